/*
 * PayWxFragment calls close on its host activity when the dialog's close view is tapped.
 */
package com.icbc.ndf.jft.sanbox;

public interface CloseCallBack {
    void close(String message);
}
