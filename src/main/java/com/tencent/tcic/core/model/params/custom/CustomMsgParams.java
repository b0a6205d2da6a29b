/*
 * Holds the two strings a custom-message request carries and adds no parsing beyond what
 * BaseParams provides. toString quotes both values for logging, so an unset field prints as the
 * word null inside the quotes.
 */
package com.tencent.tcic.core.model.params.custom;

import com.tencent.tcic.core.model.params.BaseParams;

public class CustomMsgParams extends BaseParams {
    /**
     * 用户自定义
     */
    private String customId;
    /**
     * JavaScript用于接收自定义消息的回调函数名
     */
    private String recvCallBack;

    public String getCustomId() {
        return customId;
    }

    public String getRecvCallBack() {
        return recvCallBack;
    }

    @Override
    public String toString() {
        return "CustomMsgParams{" +
                "customId='" + customId + '\'' +
                ", recvCallBack='" + recvCallBack + '\'' +
                '}';
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setRecvCallBack(String recvCallBack) {
        this.recvCallBack = recvCallBack;
    }
}
