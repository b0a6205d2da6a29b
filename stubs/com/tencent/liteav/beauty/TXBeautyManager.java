/* Stand-in for the real-time video SDK (a device and a server): answers through the listener it is given; not the real SDK (see README). */
package com.tencent.liteav.beauty;

/** Holds the filter settings; no frames pass through it. */
public class TXBeautyManager {
    private int beautyStyle;
    private float beautyLevel;
    private float whitenessLevel;
    private float ruddyLevel;

    public void setBeautyStyle(int style) {
        beautyStyle = style;
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
    }

    public void setWhitenessLevel(float level) {
        whitenessLevel = level;
    }

    public void setRuddyLevel(float level) {
        ruddyLevel = level;
    }

    @Override
    public String toString() {
        return "TXBeautyManager{style=" + beautyStyle + ", beauty=" + beautyLevel + ", whiteness=" + whitenessLevel
                + ", ruddy=" + ruddyLevel + "}";
    }
}
