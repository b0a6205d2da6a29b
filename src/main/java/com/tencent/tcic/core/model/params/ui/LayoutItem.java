/*
 * Describes one user's entry in a layout: type, userId, whRatio, userNick and an int isTeacher.
 * Identity rests on userId alone, so items for the same user with a different type or nickname are
 * equal and hash alike.
 */
package com.tencent.tcic.core.model.params.ui;

import java.util.Objects;

public class LayoutItem {

    public LayoutItem() {
    }

    private int type;

    private String userId;

    private double whRatio;

    private String userNick;

    private int isTeacher;

    /**
     * Compares only userId; it throws NullPointerException when this item's userId is null, while
     * a null userId on the other item just gives false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LayoutItem)) return false;
        LayoutItem that = (LayoutItem) o;
        return userId.equals(that.userId);
    }

    /**
     * Objects.hash on userId alone keeps hashCode consistent with equals and tolerates a null id.
     */
    @Override
    public int hashCode() {
        return Objects.hash(userId);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getUserId() {
        return userId;
    }

    public double getWhRatio() {
        return whRatio;
    }

    @Override
    public String toString() {
        return "LayoutItem{" +
                "type=" + type +
                ", userId='" + userId + '\'' +
                ", whRatio=" + whRatio +
                ", userNick='" + userNick + '\'' +
                ", isTeacher=" + isTeacher +
                '}';
    }

    public void setWhRatio(double whRatio) {
        this.whRatio = whRatio;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsTeacher() {
        return isTeacher;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }

}
