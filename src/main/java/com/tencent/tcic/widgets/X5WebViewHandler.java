/*
 * Puts a dynamic proxy in front of the X5 web kernel's common service object so selected calls can
 * be answered locally. The constructor loads the service proxy class through the kernel's own
 * class loader, takes the service interface from the parameter of setLocalSmttService, and swaps
 * the static field of that type for a proxy backed by this handler, keeping the original. invoke
 * forwards calls to the original unless registerEmbeddedWidgetHack(true) was called, in which case
 * it answers one cloud switch and drops upLoadToBeacon calls. getInstance keeps retrying the hook
 * until it succeeds.
 */
package com.tencent.tcic.widgets;

import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.tencent.tcic.common.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class X5WebViewHandler implements InvocationHandler {
    private final static String TAG = "X5WebViewHandler";
    /**
     * volatile so the double-checked locking in getInstance sees a fully built handler.
     */
    private volatile static X5WebViewHandler instance = null;
    /**
     * The original service taken from the static field; every call not answered locally is
     * forwarded to it.
     */
    private Object smttServiceCommonInstance = null;
    private boolean registerEmbeddedWidgetHackEnabled = false;
    /**
     * Set only after the static field is swapped; while false, getInstance builds a new handler.
     */
    private boolean hooked = false;

    private X5WebViewHandler(WebView webView) {
        try {

            // Without the kernel extension nothing can be hooked, so the handler returns with
            // hooked left false.
            if (webView == null || webView.getX5WebViewExtension() == null) {
                Log.e(TAG, "X5WebViewHack failed because of X5 WebView kernel unavailable!!!");
                return;
            }

            // Kernel classes live in the extension's class loader, not the app's, so Class.forName
            // and the proxy must use it.
            ClassLoader x5CoreClassLoader = webView.getX5WebViewExtension().getClass().getClassLoader();

            Class<?> clazzSmttServiceProxy = Class.forName("com.tencent.smtt.webkit.service.SmttServiceProxy", true, x5CoreClassLoader);

            Method methodSetLocalSmttService = null;
            // Takes the first method with that name; overloads are not told apart.
            for (Method method : clazzSmttServiceProxy.getMethods()) {
                if (method.getName().equals("setLocalSmttService")) {
                    methodSetLocalSmttService = method;
                    break;
                }
            }
            if (methodSetLocalSmttService == null) {
                Logger.e(TAG, "X5WebViewHandler", "method setLocalSmttService not found!");
                throw new NoSuchMethodException("method setLocalSmttService not found!");
            }

            Class<?> clazzISmttServiceCommon = methodSetLocalSmttService.getParameterTypes()[0];
            Logger.i(TAG, "X5WebViewHandler", "clazzISmttServiceCommon: " + clazzISmttServiceCommon);

            Object smttServiceCommonProxyInstance = clazzISmttServiceCommon.cast(Proxy.newProxyInstance(x5CoreClassLoader,
                    new Class[]{clazzISmttServiceCommon}, this));

            for (Field field : clazzSmttServiceProxy.getDeclaredFields()) {
                // Takes the first static field whose type is exactly the service interface.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == clazzISmttServiceCommon) {
                    field.setAccessible(true);
                    smttServiceCommonInstance = field.get(null);
                    // The original is read before the swap so invoke can still reach the real
                    // service.
                    field.set(null, smttServiceCommonProxyInstance);
                    hooked = true;
                    field.setAccessible(false);
                    Logger.i(TAG, "X5WebViewHandler", "smttServiceCommonInstance: " + field);
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "ClassNotFoundException:" + e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "NoSuchMethodException:" + e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "IllegalAccessException:" + e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "IllegalArgumentException:" + e);
        } catch (ClassCastException e) {
            e.printStackTrace();
            Logger.e(TAG, "X5WebViewHandler", "ClassCastException:" + e);
        }
    }

    /**
     * 单例
     */
    public static X5WebViewHandler getInstance(WebView webView) {

        // A handler that failed to hook is replaced on the next call using that call's webView;
        // once hooked, the argument is ignored.
        if (instance == null || !instance.hooked) {
            synchronized (X5WebViewHandler.class) {
                if (instance == null || !instance.hooked) {
                    instance = new X5WebViewHandler(webView);
                }
            }
        }

        return instance;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (registerEmbeddedWidgetHackEnabled) {
            if (method.getName().equals("getCloudSwitch")) {
                // Returns 1 only for two-argument queries naming this switch; other switches reach
                // the real service.
                if (args.length == 2 && args[0].equals("MTT_CORE_EMBEDDED_WIDGET_ENABLE")) {
                    Logger.i(TAG, "getCloudSwitch");
                    return 1;
                }
            } else if (method.getName().equals("upLoadToBeacon")) {
                Logger.i(TAG, "upLoadToBeacon");
                // Returning null means the call never reaches the real service.
                return null;
            }
        }

        try {
            return method.invoke(smttServiceCommonInstance, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so the proxy's caller sees the exception thrown by
            // the real service.
            throw e.getCause();
        }
    }

    /**
     * Read on every invoke, so a change takes effect at once on an installed proxy and has no
     * effect if hooking failed.
     */
    public void registerEmbeddedWidgetHack(boolean registerEmbeddedWidgetHackEnabled) {
        this.registerEmbeddedWidgetHackEnabled = registerEmbeddedWidgetHackEnabled;
    }
}
