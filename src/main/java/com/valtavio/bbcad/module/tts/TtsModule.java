/*
 * Weex module that exposes TextToSpeechUtil to scripts. init builds a Locale from the options and
 * reports engine readiness as success 0, failure -1, or -2 for a locale it could not build. The
 * first speak form only queues the text. The second also relays progress as objects holding
 * utteranceId, type and optional params. stop and shutdown delegate directly. Because the utility
 * is static, all module instances share one engine.
 */
package com.valtavio.bbcad.module.tts;

import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Locale;

public class TtsModule extends WXModule {

    @JSMethod(uiThread = true)
    public void init(JSONObject options , final JSCallback callback) {
        try {
            // Kept when options are null or the Locale cannot be built.
            Locale locale = Locale.CHINA;
            if (options != null) {
                String lang = options.getString("lang");
                String country = options.getString("country");
                try {
                    // A missing lang or country gives null, and the Locale constructor throws on
                    // null. The catch block below reports -2 and initialization continues with
                    // China.
                    locale = new Locale(lang, country);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error_bbc", "error local:" + options.toJSONString());
                    if (callback != null) {
                        JSONObject ret = new JSONObject();
                        ret.put("success", -2);
                        ret.put("errmsg", "不支持的地区，使用默认地区：China初始化");
                        // The callback is kept alive, so after a -2 message it still receives the
                        // later init result.
                        callback.invokeAndKeepAlive(ret);
                    }
                }
            }
            TextToSpeechUtil.init(mWXSDKInstance.getContext(), locale, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    try {
                        if (callback != null) {
                            JSONObject ret = new JSONObject();
                            // Any status other than SUCCESS maps to -1, including the ERROR set
                            // for an unsupported language.
                            ret.put("success", status == TextToSpeech.SUCCESS ? 0 : -1);
                            ret.put("errmsg", "");
                            callback.invokeAndKeepAlive(ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("error_bbc", e.getMessage());
                        if (callback != null) {
                            JSONObject ret = new JSONObject();
                            ret.put("success", -1);
                            ret.put("errmsg", e.getMessage());
                            callback.invokeAndKeepAlive(ret);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Handles synchronous failures while creating the engine, such as a missing context.
            e.printStackTrace();
            Log.e("error_bbc", e.getMessage());
            if (callback != null) {
                JSONObject ret = new JSONObject();
                ret.put("success", -1);
                ret.put("errmsg", e.getMessage());
                callback.invokeAndKeepAlive(ret);
            }
        }
    }

    @JSMethod(uiThread = false)
    public boolean speak(String msg){
        // Retry is enabled, but there are no options and no progress listener.
        return TextToSpeechUtil.speak(mWXSDKInstance.getContext(), msg);
    }

    @JSMethod(uiThread = false)
    public boolean speak(String msg, JSONObject options, final JSCallback callback){
        // A true return can mean only that a retry is pending; failures then arrive as onError
        // events.
        return TextToSpeechUtil.speak(mWXSDKInstance.getContext(), true, msg, options, new UtteranceProgressListener(){

            @Override
            public void onStart(String utteranceId){
                callback(utteranceId, "onStart", null);
            }

            @Override
            public void onDone(String utteranceId) {
                callback(utteranceId, "onDone", null);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                final JSONObject params = new JSONObject();
                params.put("interrupted", interrupted);
                callback(utteranceId, "onStop", params);
            }

            @Override
            public void onError(String utteranceId) {
                callback(utteranceId, "onError", null);
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                final JSONObject params = new JSONObject();
                params.put("errorCode", errorCode);
                callback(utteranceId, "onError", params);
            }

            // Builds the event object, for example utteranceId, type "onStop" and params holding
            // interrupted, and adds params only when present.
            private void callback(String utteranceId, String type, final JSONObject params) {
                if (callback != null) {
                    JSONObject ret = new JSONObject();
                    ret.put("utteranceId", utteranceId);
                    ret.put("type", type);
                    if (params != null) {
                        ret.put("params", params);
                    }
                    callback.invokeAndKeepAlive(ret);
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public int stop(){
        // Returns 0 when nothing is speaking.
        return TextToSpeechUtil.stop();
    }

    @JSMethod(uiThread = false)
    public void shutdown(){
        // speak returns false after this until init runs again.
        TextToSpeechUtil.shutdown();
    }
}
