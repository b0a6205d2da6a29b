/*
 * Holds the tip text to show. The SerializedName matches the field name, so the JSON key is
 * "tipText" either way.
 */
package com.tencent.tcic.core.model.params.os;

import com.google.gson.annotations.SerializedName;

public class ShowToastParams {

    @SerializedName("tipText")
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
