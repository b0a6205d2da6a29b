/*
 * Holds a single int home value, which is 0 unless set. toString prints the value in quotes for
 * logging.
 */
package com.tencent.tcic.core.model.params.os;

public class RotateDeviceParams {
    int home;

    public int getHome() {
        return home;
    }

    @Override
    public String toString() {
        return "HostParams{" +
                "home='" + home + '\'' +
                '}';
    }

    public void setHome(int home) {
        this.home = home;
    }
}
