/*
 * Reads the notch system property and sets window flags on Xiaomi devices through reflection.
 * hasNotch is true only when the property reads 1; the default is 0 and any failure returns false.
 * The layout call ignores a null window and prints any error.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;
import android.view.Window;

import java.lang.reflect.Method;

/**
 * 小米刘海屏（Android P 以下），系统属性与窗口标志经反射读写
 */
public class XiaomiNotchUtils {
    private static final int FLAG_NOTCH_IMMERSIVE = 0x00000100 | 0x00000200 | 0x00000400;

    public static boolean hasNotch(Context context) {
        try {
            Class<?> cls = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = cls.getMethod("getInt", String.class, int.class);
            // If the property is absent, the default passed in (0) is returned, which counts as no
            // notch.
            return (int) method.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        try {
            Method method = Window.class.getMethod("addExtraFlags", int.class);
            method.invoke(window, FLAG_NOTCH_IMMERSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
