/*
 * Holder for a request's URL, header map and body bytes; URL and body have setters.
 */
package com.tencent.tcic.common.http;

import java.util.Map;

public class HttpRequest {
    private String url;
    private Map<String, String> headers;
    private byte[] data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns the stored array itself; no copy is made.
     */
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
