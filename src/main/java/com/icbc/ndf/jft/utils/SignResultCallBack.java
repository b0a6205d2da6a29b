/*
 * Reports a single string code on success; no failure method is declared.
 */
package com.icbc.ndf.jft.utils;

public interface SignResultCallBack {
    void onSuccess(String code);
}
