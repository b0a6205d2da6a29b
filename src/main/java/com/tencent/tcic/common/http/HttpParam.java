/*
 * Mutable holder for a request's data string and up to three command levels; each setter returns
 * this so calls can be chained.
 */
package com.tencent.tcic.common.http;

public class HttpParam {
    private String data;
    private String firstCmd;
    private String secondaryCmd;
    private String thirdCmd;

    /**
     * thirdCmd is not set here and stays null until setThirdCmd is called.
     */
    public HttpParam(String firstCmd, String secondaryCmd, String data) {
        this.firstCmd = firstCmd;
        this.secondaryCmd = secondaryCmd;
        this.data = data;
    }

    public String getData() {
        return this.data;
    }

    public String getFirstCmd() {
        return this.firstCmd;
    }

    public String getSecondaryCmd() {
        return this.secondaryCmd;
    }

    public String getThirdCmd() {
        return this.thirdCmd;
    }

    public HttpParam setData(String data) {
        this.data = data;
        return this;
    }

    public HttpParam setFirstCmd(String firstCmd) {
        this.firstCmd = firstCmd;
        return this;
    }

    public HttpParam setSecondaryCmd(String secondaryCmd) {
        this.secondaryCmd = secondaryCmd;
        return this;
    }

    public HttpParam setThirdCmd(String thirdCmd) {
        this.thirdCmd = thirdCmd;
        return this;
    }
}
