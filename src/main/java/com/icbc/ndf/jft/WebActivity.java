/*
 * Reads the "params" extra as JSON and loads its "url" field into a JavaScript-enabled
 * CustomWebView, with a NativeWebViewCommonProxy exposed to the page as "androidjftinterface". The
 * button tv reloads the view with a cloud registration or modification servlet path whose query
 * string is built from the JSON fields. Every SSL error cancels the load, and the back key gets no
 * handling beyond Activity's own.
 */
package com.icbc.ndf.jft;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.icbc.ndf.jft.sanbox.CustomWebChromeClient;
import com.icbc.ndf.jft.sanbox.ICBCWebChromeClient;
import com.icbc.ndf.jft.sanbox.NativeWebViewCommonProxy;
import com.icbc.paysdk.webview.CustomWebView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {

	CustomWebView wv;
	/**
	 * Parsed "params" extra; onCreate sets it, and the button listener reads it on each click.
	 */
	JSONObject jsonObject;
	private CustomWebChromeClient mClient;

	/**
	 * Joins key=URL-encoded value pairs with '&' and puts no separator after the last pair; pair
	 * order follows HashMap iteration. If encoding throws, the raw value is used. Example:
	 * {k="a&b"} gives "k=a%26b".
	 */
	public String makeParamsStringForPortal(HashMap<String, String> params) {
		String paramsStr = "";
		int i = 0;
		for (String key : params.keySet()) {
			try {
				paramsStr += key + "=" + URLEncoder.encode(params.get(key), "UTF-8");
			} catch (Exception e) {
				paramsStr += key + "=" + params.get(key);
			}
			if (++i != params.size()) paramsStr += "&";
		}
		return paramsStr;
	}

	@TargetApi(7)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		 this.wv = this.findViewById(R.id.wv);

		Button btn=this.findViewById(R.id.tv);
		// Unlike PayWallWebView, the proxy gets null as its third argument rather than a loading
		// view.
		NativeWebViewCommonProxy nativeProxy=new NativeWebViewCommonProxy(this,wv,null);
		
		wv.addJavascriptInterface(nativeProxy,"androidjftinterface");
		
		// 设定支持javascript
		this.wv.getSettings().setJavaScriptEnabled(true);
		this.wv.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.wv.getSettings().setSavePassword(false);
		this.wv.getSettings().setSaveFormData(false);
		// Appends "; Android" to the default user agent string.
		this.wv.getSettings().setUserAgentString(this.wv.getSettings().getUserAgentString()+"; Android");

		this.wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		this.wv.getSettings().setDatabaseEnabled(true);
		this.wv.getSettings().setDomStorageEnabled(true);
		this.wv.getSettings().setGeolocationEnabled(true);
		this.wv.getSettings().setAllowFileAccess(true);
		this.wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		
		ICBCWebChromeClient chromeClient = new ICBCWebChromeClient(this,nativeProxy);
		// The field is typed CustomWebChromeClient, so this assignment compiles only because
		// ICBCWebChromeClient is assignable to that type.
		mClient = chromeClient;

		this.wv.setWebChromeClient(chromeClient);

		this.wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// 证书校验失败时取消加载
				handler.cancel();
			}
		});

		String params=getIntent().getStringExtra("params");
		
		try {
			// If parsing fails, jsonObject stays null and the optString call below throws
			// NullPointerException.
			jsonObject=new JSONObject(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url=jsonObject.optString("url");
		
		this.wv.loadUrl(url);

		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				// Each field is read from jsonObject at click time, and missing keys come back as
				// "".
				String appId=jsonObject.optString("appId");
				String outVendorId=jsonObject.optString("outVendorId");
				String outUserId=jsonObject.optString("outUserId");
				String outUpperVendorId=jsonObject.optString("outUpperVendorId");
				String signType=jsonObject.optString("signType");
				String url=jsonObject.optString("url");
				
				String	params;
				// A non-empty outUpperVendorId selects the regist servlet and includes it in the
				// query; otherwise the modify servlet is used without it. Values are concatenated
				// without URL encoding. Example: url "BASE", appId "A", outVendorId "V", outUserId
				// "U", signType "S", empty outUpperVendorId gives
				// "BASE/cloud/m4_cloud_modify_Servlet?appId=A&outVendorId=V&outUserId=U&signType=S".
				if(!TextUtils.isEmpty(outUpperVendorId)){
					params="/cloud/m4_cloud_regist_Servlet?appId="+appId+"&outVendorId="+outVendorId+"&outUserId="+outUserId+"&outUpperVendorId="+outUpperVendorId+"&signType="+signType;
				}else{
					params="/cloud/m4_cloud_modify_Servlet?appId="+appId+"&outVendorId="+outVendorId+"&outUserId="+outUserId+"&signType="+signType;
				}
				wv.loadUrl(url+params);
				
			}
		});
	}

	// 处理返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press runs no extra code here; behaviour comes only from
			// super.onKeyDown, and false is returned either way.
			if (event.getRepeatCount() == 0) {

			}
		}
		return false;
	}
}
