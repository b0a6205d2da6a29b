/*
 * Shows a simulated WeChat-style payment page for the order held in LogUtil's static fields. The
 * confirm button opens PayWxFragment and hands it this activity as its callback; onInputFinish
 * receives a finished password, and close ends the page.
 */
package com.icbc.ndf.jft.sanbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.utils.LogUtil;

public class PayWActivity extends AppCompatActivity  implements CloseCallBack, PayPwdView.InputCallBack {

    private TextView tv_amount, tv_subname, tv_orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wxpay);
        getSupportActionBar().hide();
        tv_amount = findViewById(R.id.tv_amount);
        tv_subname = findViewById(R.id.tv_subname);
        tv_orderid = findViewById(R.id.tv_orderid);
        // String concatenation turns a null static field into the text null rather than failing.
        tv_amount.setText("￥"+ LogUtil.amount+"元");
        tv_subname.setText(""+ LogUtil.subMerName);
        tv_orderid.setText("订单编号 "+ LogUtil.orderId);

        TextView tv_channel= findViewById(R.id.tv_channel);
        tv_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the channel label only closes this page.
                finish();
            }
        });

        Button btn_confirm_wxpay = findViewById(R.id.btn_confirm_wxpay);
        btn_confirm_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                String content = "￥ " + LogUtil.amount + "元";
                bundle.putString("extra_content", content);
                PayWxFragment wxFragment = new PayWxFragment();
                wxFragment.setArguments(bundle);
                wxFragment.setPaySuccessCallBack(PayWActivity.this);
                wxFragment.show(getSupportFragmentManager(), "Pay");
            }
        });
    }


    @Override
    public void onInputFinish(String password) {
        // Only a password equal to this fixed literal counts as paid. The success page opens and
        // this page finishes, so pressing back does not return here.
        if ("111111".equals(password)) {
            Intent intent = new Intent(this, SucessWxActivity.class);
            startActivity(intent);
            finish();
        } else {
            // On a mismatch the page stays open, so the user can enter the password again.
            Toast.makeText(this, "支付失败，请重新输入密码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void close(String message) {
        // The message argument is ignored, so any close request ends the page.
        finish();
    }
}
