/*
 * Turns one JSON message into a typed action. parse keeps the raw head, params, ext, jscontext and
 * nativecb strings, decodes head into a Head with Gson, and then lets the head's action decide how
 * params is typed. A few actions use their own params classes filled by initFromJson, and the
 * encoder action gets a hand-patched TRTCVideoEncParam. Any other action is looked up in
 * TcicMethodRegistry.methodParamClasses and decoded by a Gson whose int adapter turns empty
 * strings into 0.
 */
package com.tencent.tcic.core.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.tcic.core.model.params.BaseParams;
import com.tencent.tcic.core.model.params.RegisterCallbackParams;
import com.tencent.tcic.core.model.params.custom.SendCustomMsgParams;
import com.tencent.tcic.core.model.params.os.SaveFinishedResultParams;
import com.tencent.tcic.core.model.params.os.SendMsgToWebViewParams;
import com.tencent.tcic.core.model.params.qlive.PlayerParams;
import com.tencent.tcic.TcicMethodRegistry;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractiveAction {
    private static final String TAG = "InteractiveAction";
    Gson gson;
    Head head;
    private String headString;
    private String jsContextString;
    private String jsExtString;
    private String nativecb;
    Object params;
    String paramsString;

    /**
     * Only head is required: getString throws JSONException when it is missing, while the
     * optString reads return an empty string for absent keys. The head must also carry an action,
     * because switching on a null string throws NullPointerException.
     */
    public InteractiveAction parse(JSONObject jsonObject) throws JSONException {
        this.gson = new Gson();
        this.headString = jsonObject.getString("head");
        this.paramsString = jsonObject.optString("params");
        this.jsExtString = jsonObject.optString("ext");
        this.jsContextString = jsonObject.optString("jscontext");
        this.head = this.gson.fromJson(this.headString, Head.class);

        String action = this.head.getAction();
        switch (action) {
            case "createAndStartPlay":
            case "newPlayer":
                PlayerParams playerParams = new PlayerParams();
                playerParams.initFromJson(this.paramsString);
                this.params = playerParams;
                break;
            case "registerCallBacks":
                BaseParams callbackParams = new RegisterCallbackParams();
                callbackParams.initFromJson(this.paramsString);
                this.params = callbackParams;
                break;
            case "saveFinishedResult":
                BaseParams resultParams = new SaveFinishedResultParams();
                resultParams.initFromJson(this.paramsString);
                this.params = resultParams;
                break;
            case "sendCustomMsg":
                BaseParams customMsgParams = new SendCustomMsgParams();
                customMsgParams.initFromJson(this.paramsString);
                this.params = customMsgParams;
                break;
            case "sendMsgToWebView":
                BaseParams webViewMsgParams = new SendMsgToWebViewParams();
                webViewMsgParams.initFromJson(this.paramsString);
                this.params = webViewMsgParams;
                break;
            case "setVideoEncoderParam":
                // The registry class is cast to TRTCVideoEncParam, so whatever class the registry
                // maps this action to must be that type.
                this.gson = new GsonBuilder().registerTypeAdapter(Integer.TYPE, new IntDefaultAdapter()).create();
                Class encParamClass = TcicMethodRegistry.methodParamClasses.get(this.head.getAction());
                if (encParamClass != null) {
                    TRTCCloudDef.TRTCVideoEncParam param = (TRTCCloudDef.TRTCVideoEncParam) this.gson.fromJson(this.paramsString, encParamClass);
                    JSONObject obj = new JSONObject(this.paramsString);
                    // resMode is copied by hand because the JSON key does not match the
                    // videoResolutionMode field name; for example, {"resMode":1} ends with
                    // videoResolutionMode set to 1.
                    if (obj.has("resMode")) {
                        param.videoResolutionMode = obj.getInt("resMode");
                    }
                    this.params = param;
                    break;
                }
                break;
            default:
                this.gson = new GsonBuilder().registerTypeAdapter(Integer.TYPE, new IntDefaultAdapter()).create();
                Class paramClass = TcicMethodRegistry.methodParamClasses.get(this.head.getAction());

                // An action missing from the registry leaves params unset, so getParams returns
                // null on a fresh instance.
                if (paramClass != null) {
                    this.params = this.gson.fromJson(this.paramsString, paramClass);
                    break;
                }

                break;

        }
        // Read after the params branch, and empty when the message has no nativecb key.
        this.nativecb = jsonObject.optString("nativecb");
        return this;
    }

    public String getHeadString() {
        return this.headString;
    }

    public String getJsExtString() {
        return this.jsExtString;
    }

    public String getJsContextString() {
        return this.jsContextString;
    }

    public String getNativecb() {
        return this.nativecb;
    }

    public Object getParams() {
        return this.params;
    }

    public String getParamsString() {
        return this.paramsString;
    }

    public String toString() {
        return "InteractiveAction{paramsString='" + this.paramsString + '\'' + ", head=" + this.head + ", headString='" + this.headString + '\'' + ", jsContextString='" + this.jsContextString + '\'' + ", jsExtString='" + this.jsExtString + '\'' + ", nativecb='" + this.nativecb + '\'' + '}';
    }

    public Head getHead() {
        return this.head;
    }
    /**
     * Registered only for primitive int, so an int field given "" decodes to 0 instead of failing;
     * for example, {"n":""} gives n = 0. Other values go through getAsInt, and boxed Integer
     * fields keep Gson's default handling.
     */
    public class IntDefaultAdapter implements JsonDeserializer<Integer> {
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.getAsString().equals("")) {
                return 0;
            }
            return json.getAsInt();
        }
    }
}
