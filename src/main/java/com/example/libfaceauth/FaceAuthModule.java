/*
 * Bridges uni-app JavaScript calls to two face-verification flows. openFaceAuthActivity keeps the
 * JS callback in a static field, subscribes this module to EventBus and launches FaceAuthActivity.
 * The screen's result comes back as a MapEvent, which setEvent turns into a JSON reply before it
 * unsubscribes. closeActivity posts a close event on the same bus. openTencentFaceAuth starts the
 * face-verify SDK: a successful login starts verification, and each outcome is answered through
 * that call's own callback with code "0" for success or "1" for failure, then the SDK is released.
 */
package com.example.libfaceauth;

import static android.content.ContentValues.TAG;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.cloud.huiyansdkface.facelight.api.WbCloudFaceVerifySdk;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyLoginListener;
import com.tencent.cloud.huiyansdkface.facelight.api.listeners.WbCloudFaceVerifyResultListener;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceError;
import com.tencent.cloud.huiyansdkface.facelight.api.result.WbFaceVerifyResult;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceAuthModule extends UniModule {
    private JSONObject options;
    /**
     * Static, so it is shared by every module instance, and each openFaceAuthActivity call
     * replaces the callback from the one before it. setEvent reads only this field.
     */
    private static UniJSCallback callback;
    @UniJSMethod(uiThread = true)
    public void closeActivity(JSONObject option, UniJSCallback uniJSCallback) {
        options = option;
        Map<String, String> map = new HashMap<>();
        map.put("close", "1");
        // The map carries only the key "close"; the uniJSCallback passed in is never invoked here.
        EventBus.getDefault().post(new MapEvent(map));
    }

    @UniJSMethod(uiThread = true)
    public void openFaceAuthActivity(JSONObject option, UniJSCallback uniJSCallback) {
        options = option;
        callback=uniJSCallback;
        // The guard stops a second open call from registering this module twice with the bus.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Intent intent = new Intent(mUniSDKInstance.getContext(), FaceAuthActivity.class);
        // Only verifyNumber is passed on to the screen; the other option fields stay in options.
        intent.putExtra("verifyNumber",option.getString("verifyNumber"));
        mUniSDKInstance.getContext().startActivity(intent);
    }
    @UniJSMethod(uiThread = true)
    public void openTencentFaceAuth(JSONObject option, UniJSCallback uniJSCallback) {
        options = option;
        Bundle bundle = new Bundle();
        // Each positional argument is read from a same-named key of the JS options. A missing key
        // gives null from getString.
        bundle.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                option.getString("faceId"),
               option.getString("orderNo"),
                option.getString("appId"),
               option.getString("version"),
                option.getString("nonce"),
               option.getString("userId"),
                option.getString("sign"),
                FaceVerifyStatus.Mode.GRADE,
                "YOUR_KEY_LICENCE"));
        // These entries set the SDK's language, colour mode, upload, voice, orientation and
        // compare type, and turn on its logging.
        bundle.putString("WBFaceVerifyLanguage", "WBFaceVerifyLanguage_zh_cn");
        bundle.putString("colorMode", "white");
        bundle.putBoolean("videoUpload", false);
        bundle.putBoolean("playVoice", false);
        bundle.putBoolean("isLandscape", false);
        bundle.putBoolean("isFollowSystem", false);
        bundle.putString("compareType", "idCard");
        bundle.putBoolean("isEnableLog", true);

        Log.d(TAG, "WbCloudFaceVerifySdk initSdk");
        // Verification can start only after initSdk reports a successful login, so
        // startWbFaceVerifySdk sits inside onLoginSuccess.
        WbCloudFaceVerifySdk.getInstance().initSdk(mUniSDKInstance.getContext(), bundle, new WbCloudFaceVerifyLoginListener() {
            @Override
            public void onLoginSuccess() {

                Log.i(TAG, "onLoginSuccess");
                WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(mUniSDKInstance.getContext(), new WbCloudFaceVerifyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {

                        if (result != null) {

                            if (result.isSuccess()) {
                                JSONObject resData=new JSONObject();
                                // Success replies with code "0" and a message holding the sign,
                                // live rate, similarity and user image string.
                                resData.put("code","0");
                                resData.put("msg","\u5237\u8138\u6210\u529f! Sign=" + result.getSign()
                                        + "; liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity()
                                        + "userImageString="+ result.getUserImageString());
                                uniJSCallback.invoke(resData);
                                Log.d(TAG, "\u5237\u8138\u6210\u529f! liveRate=" + result.getLiveRate()
                                        + "; similarity=" + result.getSimilarity());
                                Toast.makeText(mUniSDKInstance.getContext(), "\u5237\u8138\u6210\u529f", Toast.LENGTH_SHORT).show();
                            } else {
                                WbFaceError error = result.getError();
                                if (error != null) {
                                        JSONObject resData=new JSONObject();
                                        resData.put("code","1");
                                        String msg="\u5237\u8138\u5931\u8d25\uff01desc="+error.getDesc()+"liveRate=" + result.getLiveRate()
                                                + "; similarity=" + result.getSimilarity();
                                        // An error in the compare-server domain gets a message
                                        // with only the live rate and similarity. Any other domain
                                        // gets the message built above, which also includes the
                                        // error description.
                                        resData.put("msg",error.getDomain().equals("WBFaceErrorDomainCompareServer")?"\u5bf9\u6bd4\u5931\u8d25\uff0cliveRate=" + result.getLiveRate()
                                                + "; similarity=" + result.getSimilarity():msg);

                                        uniJSCallback.invoke(resData);
                                        Toast.makeText(mUniSDKInstance.getContext(), "\u5237\u8138\u5931\u8d25!"+error.getDesc(), Toast.LENGTH_LONG).show();

                                } else {
                                    Log.e(TAG, "sdk\u8fd4\u56deerror\u4e3a\u7a7a\uff01");
                                }
                            }
                        }else{
                            Log.e(TAG, "sdk\u8fd4\u56de\u7ed3\u679c\u4e3a\u7a7a\uff01");
                        }
                        Log.d(TAG, "\u66f4\u65b0userId");
                        // The SDK is released after every finish, whether the result was a
                        // success, a failure or null.
                        WbCloudFaceVerifySdk.getInstance().release();
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {

                Log.i(TAG, "onLoginFailed!");
                if (error != null) {
                    JSONObject resData=new JSONObject();
                    resData.put("code","1");
                    resData.put("msg","\u767b\u5f55\u5931\u8d25\uff01domain=" + error.getDomain()
                            + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    uniJSCallback.invoke(resData);
                    Log.d(TAG, "\u767b\u5f55\u5931\u8d25\uff01domain=" + error.getDomain()
                            + " ;code= " + error.getCode()
                            + " ;desc=" + error.getDesc()
                            + ";reason=" + error.getReason());
                    // Parameter errors get their own toast text, and all other login errors share
                    // one.
                    if (error.getDomain().equals("WBFaceErrorDomainParams")) {
                        Toast.makeText(mUniSDKInstance.getContext(), "\u4f20\u5165\u53c2\u6570\u6709\u8bef\uff01" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mUniSDKInstance.getContext(), "\u767b\u5f55\u5237\u8138sdk\u5931\u8d25\uff01" + error.getDesc(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    JSONObject resData=new JSONObject();
                    resData.put("code","1");
                    resData.put("msg","sdk\u8fd4\u56deerror\u4e3a\u7a7a\uff01");
                    uniJSCallback.invoke(resData);
                    Log.e(TAG, "sdk\u8fd4\u56deerror\u4e3a\u7a7a\uff01");
                }
                // The SDK is released after every login failure, with or without an error object.
                WbCloudFaceVerifySdk.getInstance().release();
            }
        });
    }

    /**
     * ASYNC delivery runs this on a background thread separate from the poster's, including posts
     * from the UI thread.
     */
    @Subscribe(sticky = false, threadMode = ThreadMode.ASYNC)
    public void setEvent(MapEvent event) throws UnsupportedEncodingException {
        Map<String,String> event_data = event.getMap();
        // The module's own close events are dropped here, so they never reach the callback.
        if (event_data.containsKey("close")) {
            return; // closeActivity's own request: the screen answers it as it closes
        }

        String videoPath = event_data.get("videoPath");

        // Any non-empty videoPath counts as success: a path "/a.mp4" gives {code "0", videoPath
        // "/a.mp4"}.
        if(videoPath != null && !videoPath.isEmpty()) {
            JSONObject msg = new JSONObject();

            msg.put("code", "0");
            msg.put("msg", "\u50a8\u5b58\u6210\u529f");
            msg.put("videoPath", videoPath);
            // Unregistering before the reply means later events from the screen are not delivered
            // to this module.
            EventBus.getDefault().unregister(this);
            // The success reply keeps the JS callback alive, while the failure reply below uses
            // invoke.
            callback.invokeAndKeepAlive(msg);
        } else {
            JSONObject msg = new JSONObject();
            // A code of "2" passes the event's code and msg through unchanged. Any other code, or
            // none, becomes code "1" with a fixed failure text.
            if("2".equals(event_data.get("code"))){
                msg.put("code", event_data.get("code"));
                msg.put("msg",event_data.get("msg"));

            } else {
                msg.put("code", "1");
                msg.put("msg", "\u89c6\u9891\u5b58\u50a8\u5931\u8d25");
            }

            EventBus.getDefault().unregister(this);
            callback.invoke(msg);
        }

    }
}
