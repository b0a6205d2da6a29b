/*
 * Places one user's view: userId and viewType identify it, and a nested PositionInfo gives its
 * rectangle as left, top, width and height. equals, hashCode and getKey use only userId and
 * viewType, so two instances for the same view at different positions compare equal. A move shows
 * up only when getPositionInfo() results are compared, which PositionInfo supports with its own
 * field-wise equals and hashCode.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

import java.util.Objects;

public class UserLayoutParams extends BaseParams {

    private String userId;

    private int viewType;

    /**
     * Named extInfo but exposed as getPositionInfo and setPositionInfo; it may be null, and
     * toString then prints null.
     */
    private PositionInfo extInfo;

    /**
     * Ignores the position; it throws NullPointerException if this userId is null, because
     * userId.equals is called directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserLayoutParams that = (UserLayoutParams) o;
        return viewType == that.viewType &&
                userId.equals(that.userId);
    }

    /**
     * Joins userId and viewType with an underscore, so user "u1" with viewType 2 gives "u1_2"; a
     * null userId yields "null_2".
     */
    public String getKey() {
        return userId + "_" + viewType;
    }

    public PositionInfo getPositionInfo() {
        return extInfo;
    }

    public String getUserId() {
        return userId;
    }

    public int getViewType() {
        return viewType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userId, viewType);
    }

    public void setPositionInfo(PositionInfo extInfo) {
        this.extInfo = extInfo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public String toString() {
        return "UserLayoutParams{" +
                "userId='" + userId + '\'' +
                ", viewType=" + viewType +
                ", PositionInfo=" + extInfo +
                '}';
    }

    /**
     * Compares and hashes by all four ints, so two rectangles are equal only when left, top, width
     * and height all match.
     */
    public static class PositionInfo {

        private int left;

        private int top;

        private int width;

        private int height;

        /**
         * Static form of getTop that reads the top of the given info; passing null throws
         * NullPointerException.
         */
        public static int getTop(PositionInfo info) {
            return info.top;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PositionInfo that = (PositionInfo) o;
            return left == that.left &&
                    top == that.top &&
                    width == that.width &&
                    height == that.height;
        }

        @Override
        public int hashCode() {
            return Objects.hash(left, top, width, height);
        }

        public int getLeft() {
            return left;
        }

        public int getWidth() {
            return width;
        }

        public int getTop() {
            return top;
        }

        @Override
        public String toString() {
            return "PositionInfo{" +
                    "left=" + left +
                    ", top=" + top +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }

        public int getHeight() {
            return height;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

}
