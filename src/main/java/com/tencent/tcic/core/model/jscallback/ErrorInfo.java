/*
 * Holds one error report made of a module name, a numeric code and a message, which Gson turns
 * into JSON. The code and message are written under the keys "errcode" and "errmsg", while module
 * keeps its field name as its key.
 */
package com.tencent.tcic.core.model.jscallback;

import com.google.gson.annotations.SerializedName;

public class ErrorInfo {

    private String module;
    @SerializedName("errcode")
    private int errCode;
    @SerializedName("errmsg")
    private String errMsg;

    public ErrorInfo(String module, int errCode, String errMsg) {
        this.module = module;
        this.errCode = errCode;
        this.errMsg = errMsg;
    }


    public int getErrCode() {
        return errCode;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getModule() {
        return module;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
