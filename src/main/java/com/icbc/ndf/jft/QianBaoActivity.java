package com.icbc.ndf.jft;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.icbc.ndf.jft.utils.DialogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class QianBaoActivity extends Activity {
	
	
	private WebView wv_main;
	private String payJson;
	Dialog progressDialog;
	private void initWebview() {
		wv_main.setWebViewClient(new MyWebviewClient());
		NativeWevViewProxy nativeProxy=new NativeWevViewProxy(payJson,wv_main,this);
		wv_main.addJavascriptInterface(nativeProxy, "ICBCWallet");
		wv_main.addJavascriptInterface(nativeProxy,"ICBCPay");
		WebSettings settings=wv_main.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		// Appends "; ICBCPay_Android_V1.0" to the device's default user agent instead of replacing
		// it.
		settings.setUserAgentString(settings.getUserAgentString() +"; ICBCPay_Android_V1.0");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianbaoactivity);
		progressDialog=DialogUtils.showProgressDialog(this);
		payJson=getIntent().getStringExtra("payJson");
		String payUrl=getIntent().getStringExtra("payUrl");
		wv_main = this.findViewById(R.id.wv_main);
		initWebview();
		try{
			// With a '#', the GBK encode and decode cancel out and the URL loads unchanged;
			// without one, it is only decoded, so escapes turn into characters ("a%20b" loads as
			// "a b"). A null payUrl throws NullPointerException here, which the catch for
			// UnsupportedEncodingException does not handle.
			if(payUrl.contains("#"))
			payUrl=URLEncoder.encode(payUrl,"GBK");
			String url=URLDecoder.decode(payUrl,"GBK");
			wv_main.loadUrl(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	class MyWebviewClient extends WebViewClient{

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressDialog.dismiss();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The dialog is dismissed before finish() so it does not stay showing after the
			// activity closes on a load error.
			progressDialog.dismiss();
			finish();

			
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// A URL containing this marker anywhere closes the activity, and returning true keeps
			// the WebView from loading it; all other URLs get the default handling.
			if(url.contains("native://icbc?params=")){
				finish();
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}

	
}
