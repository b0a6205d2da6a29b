package com.tencent.tcic.core.model.params.trtc;

import com.tencent.tcic.core.model.params.BaseParams;

import r8.JsonKey;

public class ExperimentalApiParam extends BaseParams {
    @JsonKey("APIParams")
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
