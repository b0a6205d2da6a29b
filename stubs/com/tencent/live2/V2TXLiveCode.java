/* Stand-in for the live player SDK (a device and a server): answers through the observer it is given; not the real SDK (see README). */
package com.tencent.live2;

/** Return codes of the player's calls. */
public class V2TXLiveCode {
    public static final int V2TXLIVE_OK = 0;
    public static final int V2TXLIVE_ERROR_INVALID_PARAMETER = -2;
}
