/*
 * Application hook that only logs when the application is created and initializes nothing else.
 */
package com.valtavio.bbcad.module.tts;

import android.app.Application;
import android.util.Log;

import io.dcloud.weex.AppHookProxy;

public class TtsHookProxy implements AppHookProxy {
    @Override
    public void onCreate(Application application) {
        Log.e("error_bbc", "TtsHookProxy.onCreate");
    }
}
