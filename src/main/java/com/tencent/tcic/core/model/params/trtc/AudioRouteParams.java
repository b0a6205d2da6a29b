/*
 * Mutable holder of one integer audio route, which is 0 until set.
 */
package com.tencent.tcic.core.model.params.trtc;

public class AudioRouteParams {
    //0是扬声器，1是听筒
    private int route;

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }
}
