/*
 * HTTP client settings with fixed defaults: 10000 for the connect and read timeouts and 3 threads;
 * there are no setters.
 */
package com.tencent.tcic.common.http;

public class Config {
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int threadNumbers = 3;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getThreadNumbers() {
        return threadNumbers;
    }
}
