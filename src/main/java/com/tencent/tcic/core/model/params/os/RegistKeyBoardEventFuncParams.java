package com.tencent.tcic.core.model.params.os;

import r8.c_2;

public class RegistKeyBoardEventFuncParams {
    @c_2("kbEventRecvFunc")
    private String keyboardEventMethod;

    public String getKeyboardEventMethod() {
        return keyboardEventMethod;
    }

    @Override
    public String toString() {
        return "RegistKeyBoardEventFuncParams{" +
                "keyboardEventMethod='" + keyboardEventMethod + '\'' +
                '}';
    }

    public void setKeyboardEventMethod(String keyboardEventMethod) {
        this.keyboardEventMethod = keyboardEventMethod;
    }
}
