/*
 * Success screen for method code 01, the code gotoPay sends to EPayApi. onCreate builds a JSON
 * object with fixed order fields. initView shows the trade time, order id and merchant name from
 * that object and wires two controls that both report success in the same way.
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

import org.json.JSONException;
import org.json.JSONObject;

public class SucessepayActivity extends Activity {
    private Button bt_gotoshophome;
    private TextView tv_suoid;//交易时间
    private TextView tv_suoi;//订单号
    private TextView tv_sumername;//商户名
    private TextView tv_cp;//返回首页

    /**
     * optString returns an empty string for a missing key, so an absent field shows only its label
     * prefix.
     */
    private void initView(JSONObject jsonObject) {
        bt_gotoshophome = findViewById(R.id.bt_gotoshophome);
        tv_suoid = findViewById(R.id.tv_suoid);
        tv_suoi = findViewById(R.id.tv_suoi);
        tv_sumername = findViewById(R.id.tv_sumername);
        tv_cp = findViewById(R.id.tv_cp);
        String orderId = jsonObject.optString("orderId");
        String subMerName =  jsonObject.optString("subMerName");
        String orderTime =  jsonObject.optString("orderTime");
        tv_suoid.setText("交易时间:" + orderTime);
        tv_sumername.setText(""+subMerName);
        tv_suoi.setText("订单号:" + orderId);
        // The go-to-shop button and the close label run identical steps. Each reports
        // JFT_PAY_SUCESS with code 01 to PayUtils.callBack, finishes PayActivity, then finishes
        // this screen.
        bt_gotoshophome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultVO vo = new PayResultVO();
                vo.tranCode = Constants.JFT_PAY_SUCESS;
                vo.payMethod = "01";
                PayUtils.callBack.onSuccess(vo);
                PayActivity.finishPayActivity();
                finish();
            }
        });
        tv_cp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayResultVO vo = new PayResultVO();
                vo.tranCode = Constants.JFT_PAY_SUCESS;
                vo.payMethod = "01";
                PayUtils.callBack.onSuccess(vo);
                PayActivity.finishPayActivity();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sucessepayactivity);
        // The fields are fixed literals and are not read from the intent. The catch only prints
        // the error, and initView still runs with whatever keys were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", "0JFT20210128000109026381");
            jsonObject.put("subMerName", "测试商户-演示门店");
            jsonObject.put("orderTime", "2021-01-28 12:00:23");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView(jsonObject);
    }
}
