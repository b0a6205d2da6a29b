/* Stand-in for the real-time video SDK (a device and a server): answers through the listener it is given; not the real SDK (see README). */
package com.tencent.liteav.device;

/** The camera in use; there is no camera behind it. */
public class TXDeviceManager {
    private boolean frontCamera = true;

    public boolean isFrontCamera() {
        return frontCamera;
    }

    public int switchCamera(boolean front) {
        frontCamera = front;
        return 0;
    }
}
