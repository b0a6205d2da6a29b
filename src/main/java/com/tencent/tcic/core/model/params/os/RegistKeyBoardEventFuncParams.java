/*
 * Holds the name of the function that receives keyboard events. Gson reads and writes it under the
 * JSON key "kbEventRecvFunc", even though the field is named keyboardEventMethod.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

public class RegistKeyBoardEventFuncParams {
    @SerializedName("kbEventRecvFunc")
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
