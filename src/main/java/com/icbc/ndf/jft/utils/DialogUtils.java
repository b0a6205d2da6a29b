package com.icbc.ndf.jft.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.icbc.ndf.jft.R;

public class DialogUtils {

    public static void hideProgressDialog(Dialog m_Dialog) {
        if (m_Dialog != null && m_Dialog.isShowing()) {
            m_Dialog.dismiss();
        }
    }

    public static Dialog showProgressDialog(Context paramContext) {
        Dialog m_Dialog = new Dialog(paramContext, R.style.payProgressDialog);
        m_Dialog.setCancelable(false);
        m_Dialog.show();
        View view = View.inflate(paramContext, R.layout.payprogressdialog, null);
        m_Dialog.setContentView(view);

        ImageView iv_loading = view.findViewById(R.id.iv_loading);
        AnimationDrawable animationDrawable=new AnimationDrawable();

        animationDrawable.addFrame(paramContext.getResources().getDrawable(R.drawable.loading1),400);
        animationDrawable.addFrame(paramContext.getResources().getDrawable(R.drawable.loading2),400);
        animationDrawable.addFrame(paramContext.getResources().getDrawable(R.drawable.loading3),400);
        animationDrawable.addFrame(paramContext.getResources().getDrawable(R.drawable.loading4),400);
        animationDrawable.setOneShot(false);//循环播放

        iv_loading.setBackgroundDrawable(animationDrawable);

        animationDrawable.start();
        return m_Dialog;
    }

}
