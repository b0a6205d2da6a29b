/*
 * Holds one string, the name of the function registered to receive messages.
 */
package com.tencent.tcic.core.model.params.os;

public class RegistMsgRecvFuncParams {
    private String msgRecvFunc;

    public String getMsgRecvFunc() {
        return msgRecvFunc;
    }

    public void setMsgRecvFunc(String msgRecvFunc) {
        this.msgRecvFunc = msgRecvFunc;
    }
}
