/* Stand-in for the ICBC pay SDK's loading view: a platform progress spinner with its own layout size, not the real SDK (see README). */
package com.icbc.paysdk.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingView {
    private final Context context;

    public LoadingView(Context context) {
        this.context = context;
    }

    public View createView() {
        ProgressBar view = new ProgressBar(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
