/*
 * Acts as the PayPwdView's listener and forwards each finished password to the callback set
 * through setPaySuccessCallBack. onCreateView reads the content text from getArguments(), so the
 * fragment must be created with an arguments Bundle.
 */
package com.icbc.ndf.jft.sanbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.icbc.ndf.jft.R;

/** 支付密码弹框：显示金额(extra_content)，输入密码后交给 PayPwdView.InputCallBack，关闭时通知 CloseCallBack */
public class PayWxFragment extends DialogFragment implements PayPwdView.InputCallBack {
    private PayPwdView.InputCallBack paySuccessCallBack;

    public void setPaySuccessCallBack(PayPwdView.InputCallBack paySuccessCallBack) {
        this.paySuccessCallBack = paySuccessCallBack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pay_wx, container, false);
        ((TextView) view.findViewById(R.id.tv_content)).setText(getArguments().getString("extra_content"));
        ((PayPwdView) view.findViewById(R.id.pay_pwd)).setInputCallBack(this);
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the host only if it implements CloseCallBack;
                // other hosts get no notice.
                dismiss();
                if (getActivity() instanceof CloseCallBack) {
                    ((CloseCallBack) getActivity()).close("取消支付");
                }
            }
        });
        return view;
    }

    @Override
    public void onInputFinish(String password) {
        // A password entered before a callback is set is dropped, and PayPwdView has already
        // cleared the field.
        if (paySuccessCallBack != null) {
            paySuccessCallBack.onInputFinish(password);
        }
    }
}
