/*
 * Holds a single url string. toString wraps it as OpenBrowerParams{url='...'} for logging.
 */
package com.tencent.tcic.core.model.params.os;

public class OpenBrowerParams {
    String url;

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "OpenBrowerParams{" +
                "url='" + url + '\'' +
                '}';
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
