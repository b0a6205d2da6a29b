/*
 * Four clockwise steps in rising order, so ordinal() times 90 gives the angle in degrees.
 */
package com.tencent.tcic;

/**
 * 画面顺时针旋转角度
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270
}
