/*
 * Mutable holder of a user id and four integer margins: top, left, bottom and right.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

public class DebugViewMarginParams extends BaseParams {
    private String userId;
    /**
     * All four margins default to 0. Each is set independently, and the setters accept any int,
     * negatives included, with no range check.
     */
    private int bottom;
    private int left;
    private int top;
    private int right;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setRight(int right) {
        this.right = right;
    }
}
