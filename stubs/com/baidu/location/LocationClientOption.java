/* Stand-in for Baidu's location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.baidu.location;

public class LocationClientOption {
    /** Milliseconds between fixes; under 1000 locates once. */
    int scanSpan;
    boolean openGnss;
    boolean enableSimulateGnss;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    /** The fixes stay in the platform's WGS-84: this stand-in converts to no other datum. */
    public void setCoorType(String coorType) {
    }

    public void setEnableSimulateGnss(boolean enableSimulateGnss) {
        this.enableSimulateGnss = enableSimulateGnss;
    }
}
