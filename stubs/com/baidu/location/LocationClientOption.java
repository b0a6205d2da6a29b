/* Stand-in for Baidu's location SDK (a device): not the real SDK; fixes come from android.location.LocationManager (see README). */
package com.baidu.location;

public class LocationClientOption {
    /** Milliseconds between fixes; under 1000 locates once. */
    int scanSpan;
    boolean openGnss;
    /** Kept as asked; the fixes stay in the platform's WGS-84. */
    String coorType;
    boolean enableSimulateGnss;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGnss(boolean openGnss) {
        this.openGnss = openGnss;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setEnableSimulateGnss(boolean enableSimulateGnss) {
        this.enableSimulateGnss = enableSimulateGnss;
    }
}
