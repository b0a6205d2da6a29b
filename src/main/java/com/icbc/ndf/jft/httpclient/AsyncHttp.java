/*
 * Runs a POST off the main thread and reports the outcome through a caller-supplied HttpHandler.
 * post flattens the parameter map into a query string, stores the url and handler in fields, and
 * starts a NetWorkAsyncTask. The task hands that string to the shared HttpAPIImpl instance, and
 * onPostExecute calls success or fail on the main thread.
 */
package com.icbc.ndf.jft.httpclient;

import android.net.Uri;
import android.os.AsyncTask;

import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.httpclient.impl.HttpAPI;
import com.icbc.ndf.jft.httpclient.impl.HttpAPIImpl;

import java.util.Map;

public class AsyncHttp{

    private HttpAPI httpAPI=HttpAPIImpl.getInstans(); //具体执行任务类工具
    private String url;
    private HttpHandler httpHandler;

    //回调接口
    public interface HttpHandler{
        public void success(String response);
        public void fail(String errorMsg);
    }

    //请求方式，异步
    public void post(String url, Map<String,String> params, HttpHandler httpHandler){
        // The running task reads these fields, so one AsyncHttp instance should carry one request
        // at a time.
        this.url=url;
        this.httpHandler=httpHandler;
        // Builds name=value pairs joined by "&". Only values are encoded, so {a=1, b=x y} gives
        // a=1&b=x%20y, in the map's iteration order. A null or empty map gives "".
        StringBuilder paramsBuilder=new StringBuilder();
        //生成string格式参数
        if (params!=null&&params.size()>0) {
            int index = 0;
            for (String paramName : params.keySet()) {
                if (index > 0) {
                    paramsBuilder.append("&");
                }
                paramsBuilder.append(paramName).append("=").append(Uri.encode(params.get(paramName)));
                index++;
            }
        }
        String paramsStr=paramsBuilder.toString();
        //执行任务
        new NetWorkAsyncTask().execute(paramsStr);
    }

    /**
     * 异步任务，<参数类型,onProgressUpdate方法参数类型,onPostExecute方法参数类型>
     */
    class NetWorkAsyncTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params){
            String requestData=null;
            try{
                requestData = params[0];
            }catch(Exception e){
                httpHandler.fail(Constants.JFT_PAY_ERROR_04);
                e.printStackTrace();
            }
            return httpAPI.requstPost(url, requestData);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // HttpAPIImpl returns "" for non-200 answers and exceptions, so an empty result is
            // reported as JFT_PAY_ERROR_02.
            if (result!=null&&!result.isEmpty()){
                httpHandler.success(result);
            }else {
                httpHandler.fail(Constants.JFT_PAY_ERROR_02);
            }
        }
    }
}
