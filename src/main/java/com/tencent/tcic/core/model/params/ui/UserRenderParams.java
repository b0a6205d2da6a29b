/*
 * Identifies one user's render view by userId and viewType; equals, hashCode and getKey all derive
 * from that pair, so either the object or its string key can index a map.
 */
package com.tencent.tcic.core.model.params.ui;

import com.tencent.tcic.core.model.params.BaseParams;

import java.util.Objects;

public class UserRenderParams extends BaseParams {

    private String userId;

    private int viewType;

    /**
     * Throws NullPointerException when this userId is null, since userId.equals is called
     * directly.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserRenderParams that = (UserRenderParams) o;
        return viewType == that.viewType &&
                userId.equals(that.userId);
    }

    /**
     * Same userId_viewType format as UserLayoutParams.getKey, so "u1" with viewType 0 gives
     * "u1_0".
     */
    public String getKey() {
        return userId + "_" + viewType;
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
                '}';
    }
}
