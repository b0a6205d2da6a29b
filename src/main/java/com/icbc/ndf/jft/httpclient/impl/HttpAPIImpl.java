/*
 * Sends HTTP requests with HttpURLConnection and returns the body as a UTF-8 string. getInstans
 * lazily creates the single shared instance that AsyncHttp uses. requstPost puts the parameters in
 * the URL's query string and sends no body. It follows one 301/302/307 redirect by hand, carrying
 * over the Set-Cookie value, and returns "" on any other status or error. The GET methods simply
 * return "".
 */
package com.icbc.ndf.jft.httpclient.impl;

import com.icbc.ndf.jft.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpAPIImpl implements HttpAPI {

    private static HttpAPIImpl httpAPI;

    public HttpAPIImpl() {
    }

    public static HttpAPIImpl getInstans() {
        if (httpAPI == null) {
            httpAPI = new HttpAPIImpl();
        }
        return httpAPI;
    }

	@Override
	public String requstGet(String url, String params) {
		return "";
	}

	@Override
	public String requstPost(String url) {
		return requstPost(url, null);
	}

	@Override
	public String requstPost(String url, String params) {
		LogUtil.d("post请求，入参:url:" + url+"-----paramsMap:" + params);
		String response ="";
		HttpURLConnection conn=null;
		try{
			// When params is null, as requstPost(url) passes, the URL is used unchanged; otherwise
			// url u with params a=1 becomes u?a=1.
			String realUrl = params == null ? url : url+"?"+params;
			URL uri=new URL(realUrl);
			conn=(HttpURLConnection)uri.openConnection();
			// Connect and read each time out after 60 × 1000 = 60 000 ms. A timeout lands in the
			// catch and leaves the empty response.
			conn.setConnectTimeout(60*1000);
			conn.setReadTimeout(60*1000);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setInstanceFollowRedirects( true );

			conn.setRequestProperty("Accept-Charset", "uft-8");
			conn.setRequestProperty("contentType", "uft-8");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			conn.connect();

			if(conn.getResponseCode()==200){
				response = streamToString(conn.getInputStream());
				LogUtil.d("请求成功，返回值:" + response);
			}else if(conn.getResponseCode()==307 || conn.getResponseCode()==302 || conn.getResponseCode()==301){
				String  newLocation = conn.getHeaderField("Location");
				String setCookie = conn.getHeaderField("Set-Cookie");
				conn.disconnect();
				conn = (HttpURLConnection) new URL(newLocation).openConnection();
				conn.setRequestProperty("Cookie", setCookie);
				response = streamToString(conn.getInputStream());
			}else{
				LogUtil.d("请求超时"+conn.getResponseCode());
			}

		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(conn!=null){
				// conn may have been reassigned to the redirect connection, so that is the one
				// closed here.
				conn.disconnect(); //关闭HttpURLConnection，此操作会断开socket连接，慎重操作
			}
		}
		return response;
	}

	private String streamToString(InputStream in){
		ByteArrayOutputStream byteArray = null;
		try {
			byteArray = new ByteArrayOutputStream();
			byte[] buf=new byte[8192];
			int hasRead = 0;
			// Copies the stream in 8192-byte chunks until read returns -1 at end of stream.
			while ((hasRead = in.read(buf)) != -1) {
				byteArray.write(buf, 0, hasRead);
			}
			byteArray.close();
			in.close();
			return getStringByBytes(byteArray.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			// A read failure returns "", the same as an empty body, so callers cannot tell the two
			// apart.
			return "";
		} finally {
			if(byteArray!=null){
				try {
					byteArray.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getStringByBytes(byte[] byteArray){
		String result = "";
		try {
			result = new String(byteArray, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String requestGet(String url) {
		return "";
	}



}
