/*
 * Host-side hook through which core code requests a screen orientation change.
 */
package com.tencent.tcic.core;

public interface IActivityUtils {
    void rotateDevice(int screenOrientation);
}
