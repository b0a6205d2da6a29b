/*
 * Static wrapper around one shared Android TextToSpeech engine. init discards any previous engine,
 * applies the locale once the engine reports ready, and reports ERROR if that language is
 * unsupported. speak needs a prior init and returns false while no engine exists. It applies
 * per-call pitch, rate, queue mode and utterance id, then forwards progress to the caller's
 * listener. If enqueuing fails and retry is set, speak rebuilds the engine with the cached locale
 * and tries once more without retry. stop and shutdown act on the same engine field.
 */
package com.valtavio.bbcad.module.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class TextToSpeechUtil {
    /**
     * The retry rebuild has no locale argument, so it reads the locale of the last init from here.
     */
    private static Locale locale_cache = Locale.CHINA;
    /**
     * Null before init and after shutdown; every public method checks it first.
     */
    private static TextToSpeech speech;
    private static TextToSpeech.OnInitListener initListener;
    public static void init(Context context, TextToSpeech.OnInitListener listener) {
        init(context, Locale.CHINA, listener);
    }

    public static void init(Context context, Locale locale, TextToSpeech.OnInitListener listener) {
        locale_cache = locale;
        // Releases the previous engine before the field is replaced.
        shutdown();
        speech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    //设置朗读语言
                    int supported = speech.setLanguage(locale);
                    if (supported < TextToSpeech.LANG_AVAILABLE) {
                        Log.e("error_bbc", "不支持当前语言");
                        // The status is overwritten so the caller's listener sees ERROR even
                        // though the engine itself started.
                        status = TextToSpeech.ERROR;
                    }
                }
                Log.e("error_bbc", "onInit status=" + status);
                if (listener != null) {
                    listener.onInit(status);
                }
            }
        });
    }

    public static boolean speak(Context context, final String msg) {
        return speak(context, true, msg, null, null);
    }

    public static boolean speak(Context context, final boolean retry, final String msg, JSONObject options, final UtteranceProgressListener listener) {
        if (speech == null) {
            return false;
        }
        // Null or empty text is rejected before the listener is touched.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        // The engine holds a single progress listener, so events for utterances still queued from
        // earlier calls reach the listener of the newest call.
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Log.e("error_bbc", "speech onStart:" + utteranceId);
                if (listener != null) {
                    listener.onStart(utteranceId);
                }

            }

            @Override
            public void onDone(String utteranceId) {
                Log.e("error_bbc", "speech onDone:" + utteranceId);
                if (listener != null) {
                    listener.onDone(utteranceId);
                }
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                Log.e("error_bbc", "speech onStop:" + utteranceId + " interrupted=" + interrupted);
                if (listener != null) {
                    listener.onStop(utteranceId, interrupted);
                }
            }

            @Override
            public void onError(final String utteranceId, int errorCode) {
                Log.e("error_bbc", "speech onError:" + utteranceId + "  errorcode=" + errorCode);
                if (listener != null) {
                    listener.onError(utteranceId, errorCode);
                }
            }

            @Override
            public void onError(String utteranceId) {
                Log.e("error_bbc", "speech onError:" + utteranceId);
                if (listener != null) {
                    listener.onError(utteranceId);
                }
            }
        });
        float pitch = 1.0f;
        float speechRate = 1.0f;
        int queueMode = TextToSpeech.QUEUE_ADD;
        // A random ten-character upper-case hex id, used unless the options supply utteranceId.
        String utteranceId = RandomUtil.getRandomHex(10);
        if (options != null) {
            Log.e("error_bbc", " speak options:" + options.toJSONString());
            if (options.containsKey("pitch")) {
                pitch = options.getFloat("pitch");
            }
            if (options.containsKey("speechRate")) {
                speechRate = options.getFloat("speechRate");
            }
            if (options.containsKey("queueMode")) {
                queueMode = options.getInteger("queueMode");
                // 播音队列 0冲刷，1添加
            }
            if (options.containsKey("utteranceId")) {
                utteranceId = options.getString("utteranceId");
            }
        }
        speech.setPitch(pitch);
        speech.setSpeechRate(speechRate);
        // Passes no parameter bundle; the utterance id is the fourth argument.
        int ret = speech.speak(msg, queueMode, null, utteranceId);
        Log.e("error_bbc", " speech result =" + ret + "  msg=" + msg + "  utteranceId=" + utteranceId);
        if (ret != speech.SUCCESS) {
            if (retry) {
                Log.e("error_bbc", " try respeech  msg=" + msg);
                // Captured so every failure on the rebuilt engine reports the id the caller passed
                // or saw.
                final String retryUtteranceId = utteranceId;
                speech.shutdown();
                // The field is reassigned before onInit runs, so speech inside the callback refers
                // to the new engine.
                speech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        // 初始化成功之后朗读
                        if (status == TextToSpeech.SUCCESS) {
                            //设置朗读语言
                            int supported = speech.setLanguage(locale_cache);
                            if (supported < TextToSpeech.LANG_AVAILABLE) {
                                Log.e("error_bbc", "不支持当前语言");
                                if (listener != null) {
                                    listener.onError(retryUtteranceId, supported);
                                }
                            } else {
                                // retry false means a second failure is reported rather than
                                // triggering another rebuild.
                                boolean success = speak(context, false, msg, options, listener);
                                if (!success) {
                                    Log.e("error_bbc", "respeech onError");
                                    if (listener != null) {
                                        // -1 marks a failed second attempt, as distinct from
                                        // engine or language codes.
                                        listener.onError(retryUtteranceId, -1);
                                    }
                                }
                            }
                        } else {
                            Log.e("error_bbc", "respeech onError, reinit faild. error=" + status);
                            if (listener != null) {
                                listener.onError(retryUtteranceId, status);
                            }
                        }
                        Log.e("error_bbc", "onInit status=" + status);
                    }
                });
                // true here means a retry was scheduled, not that the text was queued. The real
                // outcome arrives through the listener.
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 when there is no engine or nothing is playing.
     */
    public static int stop() {
        if (speech != null && speech.isSpeaking()) {
            return speech.stop();
        }
        return 0;
    }

    /**
     * After this, speak returns false until init is called again.
     */
    public static void shutdown() {
        if (speech != null) {
            speech.shutdown();
            speech = null;
        }
    }

    private static boolean speech(String msg, int retry) {
        if (speech == null) {
            return false;
        }
        if (!TextUtils.isEmpty(msg)) {
            String utteranceId = RandomUtil.getRandomHex(10);
            int ret = speech.speak(msg, TextToSpeech.QUEUE_ADD, null, utteranceId);
            Log.e("error_bbc", " speech result =" + ret + "  msg=" + msg);
            if (ret != speech.SUCCESS) {
                if (retry > 0) {
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return speech(msg, --retry);
                }
                return false;
            }
        } else {
            Log.e("error_bbc", " speech faild speech is null");
        }
        return true;
    }
}
