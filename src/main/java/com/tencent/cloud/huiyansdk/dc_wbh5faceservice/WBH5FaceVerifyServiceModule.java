/*
 * Bridges uni-app script calls to native screens: startH5FaceVerify takes the URL stored under the
 * "h5faceurl" key of the passed JSON and opens H5Activity with it as the "url" extra, while
 * destroyH5Activity hands teardown to the WebViewManager singleton.
 */
package com.tencent.cloud.huiyansdk.dc_wbh5faceservice;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.example.bdh_smart_agric_app.H5Activity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import webview.WebViewManager;

public class WBH5FaceVerifyServiceModule extends UniDestroyableModule {
    private static final String TAG = "WBOCRServiceModule";

    @Override
    public void destroy() {

    }

    @UniJSMethod(uiThread = true)
    public void startH5FaceVerify (JSONObject data){
        Log.d(TAG,"startH5FaceVerify");

        try {
            Log.d(TAG,"receive json="+(data==null?"":data.toString()));
        } catch (Exception e) { e.printStackTrace(); }

        // The hosting instance's context both builds and starts the intent, so the activity opens
        // on top of the page that called this method.
        Intent intent = new Intent(mWXSDKInstance.getContext() ,H5Activity.class);
        String h5faceurl=data.getString(H5FACE_URL);
        intent.putExtra("url",h5faceurl);
        Log.d(TAG, "receive baseUrl="+h5faceurl);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void destroyH5Activity(JSONObject data){
        Log.d(TAG,"startH5FaceVerify");

        WebViewManager.getInstance().destroyActivitys();
    }

    /**
     * Key looked up in the incoming JSON to find the page address.
     */
    public String H5FACE_URL = "h5faceurl";
}
