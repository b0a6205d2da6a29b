/*
 * Receives the outcome of an app-to-app payment. Each intent that opens or reuses this activity
 * goes to the PaySdkApi singleton, which answers through onResp. onResp turns the result code into
 * a PayResultVO, using the payMethod stored on PhoneApplication, and reports it through the shared
 * static PayUtils.callBack. It then hides PayActivity's progress dialog and closes this screen.
 */
package com.icbc.ndf.jft.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.jftapplication.PhoneApplication;
import com.icbc.ndf.jft.utils.DialogUtils;
import com.icbc.ndf.jft.utils.PayUtils;

import com.icbc.paysdk.PaySdkApi;

import payapi.PayRespListener;

public class AliPayEntryActivity extends Activity implements PayRespListener {
    TextView result_text;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result_handler_layout);
        result_text = findViewById(R.id.pay_result);
        //解析intent
        if (PaySdkApi.getInstance()!=null){
            PaySdkApi.getInstance().handleIntent(getIntent(),this);
        }else{
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest delivery when the running activity is
        // reused.
        setIntent(intent);
        //解析intent
        if (PaySdkApi.getInstance()!=null){
            PaySdkApi.getInstance().handleIntent(intent,this);
        }
    }



    @Override
    public void onResp(String resultCode) {
        PayResultVO vo =new PayResultVO();
        vo.payMethod = PhoneApplication.getInstance().payMethod;
        // Only 9000 counts as success. 6001 is cancel, and every other code, null included, takes
        // the failure branch.
        if ("9000".equals(resultCode)) {
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            vo.tranCode =  Constants.JFT_PAY_SUCESS;
            PayUtils.callBack.onSuccess(vo);
            finish();
            PayActivity.finishPayActivity();
        } else if ("6001".equals(resultCode)) {  //取消
            vo.tranCode =  Constants.JFT_PAY_CANCEL;
            PayUtils.callBack.onError(vo);
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            finish();
        } else {  //失败或其他错误
            DialogUtils.hideProgressDialog(PayActivity.progressDialog);
            vo.tranCode =  Constants.JFT_PAY_FAIL;
            PayUtils.callBack.onError(vo);
            finish();
            PayActivity.finishPayActivity();
        }
    }


}
