/*
 * Receives the payment SDK's app-to-app result. Each intent that opens or reuses this activity
 * goes to ICBCPayApi.handleIntent, which answers through onResp or onErr. A pending
 * PayUtils.signCallBack takes priority: it gets the raw result code and is then cleared. Otherwise
 * the code is matched against the Constants payment codes, wrapped in a PayResultVO with the
 * payMethod from PhoneApplication, and sent to PayUtils.callBack. Each result finishes this
 * activity, and PayActivity is closed too, except for the two cancel codes.
 */
package com.icbc.ndf.jft.icbcPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.PayUtils;

import payapi.ICBCPayApi;
import payapi.ICBCPayListener;

import payresult.PayError;
import payresult.PayResponse;

public class PayResultHandler extends Activity implements ICBCPayListener {
    TextView result_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_handler_layout);
        result_text = findViewById(R.id.pay_result);

        Log.i("paySDK", "new ICBCPAPIFactory() ------ ");
       //解析intent
        Log.i("paySDK", "createICBCAPI()  ------  ");
		ICBCPayApi.getInstance().handleIntent(getIntent(), this);
    }

    @Override
    public void onErr(PayError error) {
        Log.i("paySDK", "onErr() ...... ");
        Log.i("TAG","APP页面工银e支付===onErr");
        // Any SDK error is reported as JFT_PAY_FAIL; no code from the PayError is passed on. Both
        // this screen and PayActivity close.
        PayResultVO vo =new PayResultVO();
        vo.tranCode =  Constants.JFT_PAY_FAIL;
        vo.payMethod = PhoneApplication.getInstance().payMethod;
        PayUtils.callBack.onError(vo);
        finish();
        PayActivity.finishPayActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery when this activity is
        // reused.
        setIntent(intent);
        //客户端响应开放平台返回信息，返回结果在ICBCPayListener的实现方法中处理
		ICBCPayApi.getInstance().handleIntent(intent, this);
    }



    @Override
    public void onResp(PayResponse response) {
        Log.i("paySDK", "onResp() ...... " + response.getResultCode());

        Log.i("TAG","APP页面工银e支付===onResp");
        //失败，取消，成功
        String code = response.getResultCode();
        response.getMessage();
        response.getData();
        PayResultVO vo =new PayResultVO();
        vo.payMethod = PhoneApplication.getInstance().payMethod;
        if(PayUtils.signCallBack!=null){
            // Code 21 only adds a toast. Every code, 21 or not, goes to signCallBack unchanged.
            if(code.equals("21")){
                Toast.makeText(PayResultHandler.this,"验证成功",Toast.LENGTH_SHORT).show() ;
            }
            PayUtils.signCallBack.onSuccess(code);
            // Clearing the callback sends the next response through the payment branches instead.
            PayUtils.signCallBack = null;
            finish();
            PayActivity.finishPayActivity();
            return;
        }

        // Each branch copies the matched constant into tranCode, so the caller gets the same code
        // back. Any unmatched code becomes JFT_PAY_FAIL.
        if(code.equals(Constants.JFT_PAY_SUCESS)){
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            vo.tranCode =  Constants.JFT_PAY_SUCESS;
            PayUtils.callBack.onSuccess(vo);
            finish();
            PayActivity.finishPayActivity();
        }else if(code.equals(Constants.JFT_PAY_CANCEL)){
            vo.tranCode =  Constants.JFT_PAY_CANCEL;
            PayUtils.callBack.onError(vo);
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            finish();
        }else if(code.equals(Constants.JFT_PAY_CANCEL2)){
            vo.tranCode =  Constants.JFT_PAY_CANCEL2;
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            PayUtils.callBack.onError(vo);
            finish();
        }else if(code.equals(Constants.JFT_PAY_ZHIFUZHONG)){
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            vo.tranCode =  Constants.JFT_PAY_ZHIFUZHONG;
            PayUtils.callBack.onError(vo);
            finish();
            PayActivity.finishPayActivity();
        }else{
            //其他
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            vo.tranCode =  Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(vo);
            finish();
            PayActivity.finishPayActivity();
        }
    }


}
