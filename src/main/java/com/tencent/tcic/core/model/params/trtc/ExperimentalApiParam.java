/*
 * Wraps one string of experimental API parameters, with a getter, a setter and toString.
 */
package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

import com.google.gson.annotations.SerializedName;

public class ExperimentalApiParam extends BaseParams {
    /**
     * Gson binds this field to the JSON key "APIParams", so incoming JSON must use that exact
     * casing for the value to be read.
     */
    @SerializedName("APIParams")
    private String apiParams;

    public String getApiParams() {
        return apiParams;
    }

    @Override
    public String toString() {
        return "ExperimentalAPIParam{" +
                "APIParams='" + apiParams + '\'' +
                '}';
    }

    public void setApiParams(String apiParams) {
        this.apiParams = apiParams;
    }
}
