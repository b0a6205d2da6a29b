/*
 * Hosts the payment web page in a CustomWebView: it builds a transparent loading and error
 * overlay, gives one NativeWallWebViewCommonProxy to page JavaScript under several global names,
 * and, when the "startB2CParams" extra has no token, POSTs those parameters form-encoded to
 * Start_B2C_WALLET. initViewAndData must run before the post because it assigns mWebView. Load
 * failures (an SSL error on the server URL, a general error, or an HTTP auth request) hide the
 * indicator and the web view, record error_type, show a toast and call back(). back() sends an
 * "onErr" result to the host app's PayResultHandler, but only once error_type is non-empty. The
 * title-bar return image sends an "onResp" cancel result instead.
 */
package com.icbc.ndf.jft;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.sanbox.ICBCWebChromeClient;
import com.icbc.ndf.jft.sanbox.ICBCWebViewClient;
import com.icbc.ndf.jft.sanbox.NativeWallWebViewCommonProxy;
import com.icbc.paysdk.view.LoadingView;
import com.icbc.paysdk.webview.CustomWebView;

import java.net.URLEncoder;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

public class PayWallWebView extends Activity {
	/**
	 * Parameter map from the "startB2CParams" Serializable extra; onCreate reads it again and uses
	 * its "token" entry to decide whether to post.
	 */
	private HashMap<String, String> startB2CParams;
	private String startB2CType;
	private CustomWebView mWebView;
	/**
	 * POST target for the initial page load, copied from Constants by the constructor.
	 */
	private String Start_B2C_WALLET;
	NativeWallWebViewCommonProxy nativeProxy;
	Button returnButton;
	ImageView error_image;
	TextView error_msg;
	private LinearLayout mLoadingError;
	private LinearLayout mLoadingIndicator;
	/**
	 * Stays empty until a WebView error callback sets it; back() does nothing while it is empty,
	 * so the back key and returnButtonOnClick only leave through back() after a failure.
	 */
	String error_type = "";

	public PayWallWebView(){
		Start_B2C_WALLET = Constants.Start_B2C_WALLET;
	}

	/**
	 * 校验B2C数据
	 */
	private boolean checkB2CData() {
		// Fails only when the type is "normal" and either netType is not "15"/"56" or token is not
		// "NewB2C"; missing params or any other type passes, and any exception while reading the
		// extras gives false. Example: type "normal", netType "56", token "NewB2C" gives true; the
		// same with netType "20" gives false.
		boolean bCheck = false;
		try {

			Intent intent = getIntent();
			startB2CParams = (HashMap<String, String>) intent.getSerializableExtra("startB2CParams");
			startB2CType = intent.getStringExtra("startB2CType");

			if (startB2CParams != null && startB2CType != null && "normal".equals(startB2CType)) {
				String channelInfo = startB2CParams.get("netType");
				if (!"15".equals(channelInfo) && !"56".equals(channelInfo)) {
					return false;
				}

				String payToken = startB2CParams.get("token");
				if (!"NewB2C".equals(payToken)) {
					return false;
				}
			}

			bCheck = true;
		} catch (Exception e) {
			bCheck = false;
		}
		return bCheck;
	}

	/**
	 * 初始化界面及数据
	 */
	@SuppressLint("WrongConstant") private void initViewAndData() {
		// 返回按钮
		ImageView returnB = findViewById(R.id.img_titleback);
		if(returnB!=null){
			returnB.setVisibility(View.VISIBLE);
		}
		// Unlike back(), this path ignores error_type: it always sends an explicit intent to
		// "<package>.icbcPay.PayResultHandler" with type "onResp", the cancel code, message "取消"
		// and an empty order number, then finishes.
		returnB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 向父类发送交易取消消息
				String packageName = getPackageName();
				ComponentName cn = new ComponentName(packageName, packageName + ".icbcPay.PayResultHandler");
				Intent i = new Intent();
				i.setComponent(cn);
				i.putExtra("type", "onResp");
				i.putExtra("tranCode", Constants.JFT_PAY_CANCEL2);
				i.putExtra("tranMsg", "取消");
				i.putExtra("orderNo", "");
				startActivity(i);
				finish();
			}
		});

		// 劫持页面
		LinearLayout content = findViewById(R.id.linearlayout1);
		// Transparent full-size frame that stacks the loading indicator (visible) over the error
		// panel (GONE); it is appended after the existing children of linearlayout1.
		FrameLayout loadingFrame = new FrameLayout(this);
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		flparams.gravity = Gravity.FILL_VERTICAL;
		loadingFrame.setLayoutParams(flparams);
		loadingFrame.setBackgroundColor(Color.parseColor("#00000000"));

		mLoadingIndicator = new LinearLayout(this);
		mLoadingIndicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mLoadingIndicator.setBackgroundColor(Color.parseColor("#00000000"));
		// Clickable and focusable, so taps and focus land on the indicator itself rather than
		// passing through it.
		mLoadingIndicator.setClickable(true);
		mLoadingIndicator.setFocusable(true);
		mLoadingIndicator.setFocusableInTouchMode(true);
		mLoadingIndicator.setGravity(Gravity.CENTER);
		mLoadingIndicator.setOrientation(LinearLayout.VERTICAL);
		mLoadingIndicator.setVisibility(View.VISIBLE);
		mLoadingIndicator.addView(new LoadingView(this).createView());

		// 加载错误页面的布局
		mLoadingError = new LinearLayout(this);
		mLoadingError.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		mLoadingError.setBackgroundColor(Color.parseColor("#00000000"));
		mLoadingError.setClickable(true);
		mLoadingError.setFocusable(true);
		mLoadingError.setFocusableInTouchMode(true);
		mLoadingError.setGravity(Gravity.CENTER);
		mLoadingError.setOrientation(LinearLayout.VERTICAL);
		// The error panel starts hidden and has no child views added here.
		mLoadingError.setVisibility(View.GONE);

		loadingFrame.addView(mLoadingIndicator);
		loadingFrame.addView(mLoadingError);
		content.addView(loadingFrame);

		// WebView初始化
		mWebView = findViewById(R.id.custom);
		// A single proxy instance, which also receives the loading indicator, is registered under
		// five JavaScript names, so page scripts using any of these names reach the same object.
		nativeProxy = new NativeWallWebViewCommonProxy(this, mWebView, this.mLoadingIndicator);
		ICBCWebChromeClient icc = new ICBCWebChromeClient(this,nativeProxy);
		mWebView.setWebChromeClient(icc);
		// webViewClient is initialised at its declaration, so it is already set when this line
		// runs.
		this.mWebView.setWebViewClient(this.webViewClient);		
		mWebView.addJavascriptInterface(this.nativeProxy, "RequestService");
		mWebView.addJavascriptInterface(this.nativeProxy,"Native");
		mWebView.addJavascriptInterface(this.nativeProxy,"PortalRequestService");
		mWebView.addJavascriptInterface(this.nativeProxy,"androidNativeProxy");
		mWebView.addJavascriptInterface(this.nativeProxy,"androidjftinterface");
	}

	private ICBCWebViewClient webViewClient = new ICBCWebViewClient() {
		@Override
		@TargetApi(14)
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Only SSL errors whose URL contains Constants.SERVER_URL take the failure path with
			// back("SSLError"); for any other URL the load is cancelled and the activity stays
			// open.
			if (error.getUrl().contains(Constants.SERVER_URL)) {
				mLoadingIndicator.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				error_type = "SSLError";
				Toast.makeText(PayWallWebView.this, "支付失败，请稍后再试。", Toast.LENGTH_SHORT).show();
				back(error_type);
			} else {
				handler.cancel();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error is treated as a payment failure: the indicator and web view are
			// hidden and back("ReceivedError") closes the activity.
			mLoadingIndicator.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			error_type = "ReceivedError";
			Toast.makeText(PayWallWebView.this, "支付失败，请稍后再试。", Toast.LENGTH_SHORT).show();
			back(error_type);

		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
			// An HTTP auth challenge is never answered with credentials; it is handled as a
			// failure like a load error.
			mLoadingIndicator.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			error_type = "HttpAuthRequestError";
			Toast.makeText(PayWallWebView.this, "支付失败，请稍后再试。", Toast.LENGTH_SHORT).show();
			back(error_type);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.i("paySDK", "WebView --- onPageFinished()");
			// 隐藏正在加载框
			mLoadingIndicator.setVisibility(View.GONE);				
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.i("paySDK", "WebView --- onPageStarted()" + url);
			// 显示正在加载框
			mLoadingIndicator.setVisibility(View.VISIBLE);
		}

		/**
		 * mailto: 和 tel: 链接不在WebView内部加载
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading mailto: and tel: links, and nothing
			// else is done with them here; every other URL returns false and loads inside the
			// view.
			if (url.startsWith("mailto:") || url.startsWith("tel:")) {
				return true;
			} else {
				Log.i("paySDK","WebView --- shouldOverrideUrlLoading()" + url);
				return false;
			}
		}
	};

	private View.OnClickListener returnButtonOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Forwards to back() with the current error_type, so it has no effect until an error
			// has been recorded.
			back(error_type);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面
		setContentView(R.layout.jft_activity_title);
		// 初始化页面和数据
		this.initViewAndData();

		// Read after initViewAndData; if the extra is missing, startB2CParams is null and the get
		// on the next line throws NullPointerException.
		this.startB2CParams = (HashMap<String, String>) this.getIntent().getSerializableExtra("startB2CParams");

		String token = this.startB2CParams.get("token");

		// The page is posted only when token is null or empty; with a token present, onCreate
		// loads nothing into the web view.
		if (TextUtils.isEmpty(token)) {

			Log.i("paySDK", "WebView --- startB2CParams()" + startB2CParams);

			String params = this.makeParamsStringForPortal(this.startB2CParams);
			Log.i("paySDK", "WebView --- params()" + params);

			Log.i("paySDK", "WebView --- Start_B2C_WALLET()" + Start_B2C_WALLET);

			// WebView.postUrl expects an application/x-www-form-urlencoded body, which
			// makeParamsStringForPortal builds; the string is sent as UTF-8 bytes.
			mWebView.postUrl(Start_B2C_WALLET, EncodingUtils.getBytes(params, "UTF-8"));
		}

	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Super runs first, and false is returned on every path, so the event is always reported
		// as unhandled; back() is attempted only on the first, non-repeated back press.
		super.onKeyDown(keyCode, event);

		// 返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back(error_type);
		}
		return false;
	}

	public void back(String errorT) {

		// An empty errorT does nothing; a null errorT throws NullPointerException here.
		if (!errorT.equals("")) {
			try {
				// Explicit component in the host app's package; if starting it throws (for example
				// when no such activity exists), the catch falls back to an implicit action intent
				// in a new task, and both branches finish this activity.
				String packageName = getPackageName();
				ComponentName cn = new ComponentName(packageName, packageName + ".icbcPay.PayResultHandler");
				Intent i = new Intent();
				i.setComponent(cn);
				i.putExtra("type", "onErr");
				i.putExtra("errorType", errorT);
				startActivity(i);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.setAction("com.icbc.pay.PayResultHandler.SHOW_ACTIVITY");
				intent.putExtra("type", "onErr");
				intent.putExtra("errorType", errorT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Joins key=value pairs with '&' and puts no separator after the last pair, using counter i
	 * against size(). Pair order follows HashMap iteration and is unspecified. If encoding throws
	 * (a null value makes URLEncoder.encode throw), the raw value is appended, and a null value
	 * becomes "null". Example: {a="x y", b="1"} gives "a=x+y&b=1" or "b=1&a=x+y"; an empty map
	 * gives "".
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
			if (++i != params.size())
				paramsStr += "&";
		}
		return paramsStr;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates to Activity; results are not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
