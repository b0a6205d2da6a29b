/*
 * Shows and hides a modal loading dialog whose image loops through four frames. Callers keep the
 * returned Dialog and pass it to hideProgressDialog later.
 */
package com.icbc.ndf.jft.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.icbc.ndf.jft.R;

public class DialogUtils {

    public static void hideProgressDialog(Dialog dialog) {
        // A null dialog, or one no longer showing, is left alone, so repeated calls do no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static Dialog showProgressDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.payProgressDialog);
        // Back presses cannot close it, so it stays until code dismisses it, normally through
        // hideProgressDialog.
        dialog.setCancelable(false);
        dialog.show();
        View view = View.inflate(context, R.layout.payprogressdialog, null);
        dialog.setContentView(view);

        ImageView iv_loading = view.findViewById(R.id.iv_loading);
        AnimationDrawable animationDrawable=new AnimationDrawable();

        // Four frames of 400 ms each make a 1.6 s cycle, which repeats because oneShot is false.
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.loading1),400);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.loading2),400);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.loading3),400);
        animationDrawable.addFrame(context.getResources().getDrawable(R.drawable.loading4),400);
        animationDrawable.setOneShot(false);//循环播放

        iv_loading.setBackgroundDrawable(animationDrawable);

        animationDrawable.start();
        return dialog;
    }

}
