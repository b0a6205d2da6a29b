/*
 * Detects a notch and extends the window into the cutout on Huawei devices, reaching the vendor
 * classes through reflection. Every reflective step sits inside a try. On a device without those
 * classes, hasNotch returns false and the layout call only prints a stack trace.
 */
package com.tencent.tcic.common.notch;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * 华为刘海屏（Android P 以下），系统接口经反射调用
 */
public class HwNotchUtils {
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Context context) {
        try {
            // The class is loaded through the context's class loader; any failure, including a
            // missing class, counts as no notch.
            Class<?> cls = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = cls.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> cls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            // The flag is added through a wrapper built around the window's own attributes, and
            // then the decor view is laid out again.
            Object ex = cls.getConstructor(WindowManager.LayoutParams.class).newInstance(layoutParams);
            cls.getMethod("addHwFlags", int.class).invoke(ex, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
