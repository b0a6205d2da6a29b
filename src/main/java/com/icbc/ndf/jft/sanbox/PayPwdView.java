/*
 * A numeric password field capped at PASSWORD_LENGTH by a LengthFilter; when the text reaches that
 * length, the watcher copies it, clears the field and passes the copy to the registered
 * InputCallBack, leaving the field ready for the next entry.
 */
package com.icbc.ndf.jft.sanbox;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/** 6位支付密码输入框，输满6位后回调 */
public class PayPwdView extends EditText {
    public static final int PASSWORD_LENGTH = 6;
    private InputCallBack inputCallBack;

    public interface InputCallBack {
        void onInputFinish(String password);
    }

    public PayPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no callback set, the field just stays full, since the filter rejects
                // further input.
                if (s.length() == PASSWORD_LENGTH && inputCallBack != null) {
                    String password = s.toString();
                    // The text is copied before clear; clear fires afterTextChanged again with
                    // length 0, which does nothing.
                    s.clear();
                    inputCallBack.onInputFinish(password);
                }
            }
        });
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }
}
