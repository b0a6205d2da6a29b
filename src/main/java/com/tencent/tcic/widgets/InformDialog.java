/*
 * Dialog with a title, a message and one or two buttons. Either button dismisses the dialog and
 * then calls the matching OnInformListener method. Dialog's own cancel settings are off, so the
 * back key and outside taps do not cancel it. onTouchEvent still dismisses it when an
 * ACTION_OUTSIDE event arrives. One setMessageAndOption overload hides Cancel, while the list
 * overload shows Cancel only when a second label exists. show fixes the height at 170dp and the
 * width at 400dp, or at 90% of the screen width when 400dp is wider than that.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tcic.R;
import com.tencent.tcic.util.DensityUtil;

import java.util.List;

public class InformDialog extends Dialog {

    private static final String TAG = "InformDialog";

    private OnInformListener onInformListener;

    protected final int xOffset;
    protected final int yOffset;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private Button btnCancel;

    public InformDialog(Context context) {
        super(context, R.style.BaseMenuDialog);
        // Only WATCH_OUTSIDE_TOUCH is set here, without the NOT_TOUCH_MODAL flag that
        // ConfirmDialog adds.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Closing therefore happens only through the buttons, a dismiss call, or ACTION_OUTSIDE in
        // onTouchEvent.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_inform_layout_2);
        tvTitle = findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = findViewById(R.id.tv_confirm_dialog_message);
        btnOk = findViewById(R.id.btn_ok);
        btnOk.setOnClickListener((v) -> {
            // Dismisses before calling the listener, so the callback runs after the dialog has
            // been asked to close.
            dismiss();
            if (onInformListener != null) {
                onInformListener.onConfirmClick();
            }
        });
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener((v) -> {
            dismiss();
            if (onInformListener != null) {
                onInformListener.onCancelClick();
            }
        });
        this.xOffset = 0;
        this.yOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE dismisses and then falls through to default, so every event returns
        // false.
        switch (event.getAction()) {
            case MotionEvent.ACTION_OUTSIDE:
                this.dismiss();
            default:
                return false;
        }
    }

    /**
     * 设置对话框的title和选项
     * @param title 标题
     * @param message 消息
     * @param optionOk ok 选项
     */
    public void setMessageAndOption(String title, String message, String optionOk) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(optionOk);
        // This overload always hides Cancel, so Cancel's click handler cannot fire until the list
        // overload makes the button visible again.
        btnCancel.setVisibility(View.GONE);
    }

    /**
     * 设置对话框的title和选项
     * @param title 标题
     * @param message 消息
     * @param options options 选项
     */
    public void setMessageAndOption(String title, String message, List<String> options) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        // A null list leaves both button labels and Cancel's visibility unchanged. A non-null list
        // must hold at least one label, because get(0) is called on it.
        if (options == null) {
            return;
        }
        btnOk.setText(options.get(0));

        // For example, ["OK"] hides Cancel, while ["OK", "Cancel", "More"] shows Cancel labelled
        // "Cancel" and ignores the third entry.
        if (options.size() > 1) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(options.get(1));
        } else {
            btnCancel.setVisibility(View.GONE);
        }
    }

    /**
     * 关联选项接口
     * @param onInformListener 选项
     */
    public void setOnInformListener(OnInformListener onInformListener) {
        this.onInformListener = onInformListener;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Converts 400dp to pixels for the current density, e.g. 1200 px at density 3.0.
        int maxDialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, displayMetrics);

        // Example on a screen 1080 px wide: at density 3.0, 1200 > 972, so the width becomes 972.
        // At density 2.0, 800 is not above 972, so the width is DensityUtil's value for 400dp.
        if (maxDialogWidth > screenWidth * 0.9) {
            p.width = (int) (screenWidth * 0.9);
        } else {
            p.width = DensityUtil.dpToPx(this.getContext(), 400);
        }
        p.height = DensityUtil.dpToPx(this.getContext(), 170);
        // Only x is applied; yOffset is not used here, so the vertical position comes from the
        // window's existing attributes.
        p.x = xOffset;
        this.getWindow().setAttributes(p);

        super.show();
    }

    /**
     * 选项的回调接口
     */
    public interface OnInformListener {

        /**
         * 点击确认
         */
        void onConfirmClick();

        /**
         * 点击取消
         */
        void onCancelClick();
    }
}
