package com.tencent.tcic.core.model.params.os;

import r8.c_2;

public class ShowToastParams {

    @c_2("tipText")
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    @Override
    public String toString() {
        return "ShowToastParams{" +
                "tipText='" + tipText + '\'' +
                '}';
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }
}
