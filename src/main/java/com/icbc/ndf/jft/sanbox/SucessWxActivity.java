/*
 * Success screen reached from PayWActivity after a matching password. Its btn_close_wxpay control
 * reports success with method code 02, the code gotoPay sends to WxPayApi, then closes the payment
 * activity and this screen.
 */
package com.icbc.ndf.jft.sanbox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.contants.Constants;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.utils.PayUtils;

public class SucessWxActivity extends Activity {
    private Button bt_gotoshophome;
    private TextView tv_suoid;//交易时间
    private TextView tv_suoi;//订单号
    private TextView tv_sumername;//商户名
    private TextView tv_cp;//返回首页
    private String payJson;

    private void initView() {
        tv_cp =  findViewById(R.id.btn_close_wxpay);
        tv_cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayResultVO vo = new PayResultVO();
                vo.tranCode = Constants.JFT_PAY_SUCESS;
                vo.payMethod = "02";
                // The callback is notified first; only then do the payment activity and this
                // screen close, in that order.
                PayUtils.callBack.onSuccess(vo);
                PayActivity.finishPayActivity();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sucesswxactivity);
         payJson = this.getIntent().getStringExtra("payJson");
        initView();
    }
}
