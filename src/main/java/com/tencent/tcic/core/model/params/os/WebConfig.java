/*
 * Holds three flags, scroll, os and custom, each false until it is set and each read through an
 * is-getter. toString prints only scroll and os.
 */
package com.tencent.tcic.core.model.params.os;

public class WebConfig {
    private boolean scroll;
    private boolean os;
    private boolean custom;

    public boolean isCustom() {
        return custom;
    }

    public boolean isOs() {
        return os;
    }

    public boolean isScroll() {
        return scroll;
    }

    @Override
    public String toString() {
        return "WebConfig{" +
                "scroll=" + scroll +
                ", os=" + os +
                '}';
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public void setOs(boolean os) {
        this.os = os;
    }

    public void setScroll(boolean scroll) {
        this.scroll = scroll;
    }
}
