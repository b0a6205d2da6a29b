/*
 * GET and POST request contract; each method returns a String, with or without params.
 */
package com.icbc.ndf.jft.httpclient.impl;

public interface HttpAPI {
    String requstGet(String url, String params);

    String requstPost(String url);

    String requstPost(String url, String params);

    String requestGet(String url);
}
