/*
 * Dialog with a title, a message and OK and Cancel buttons, whose clicks are forwarded to an
 * optional OnOptionListener. The constructor inflates the layout and wires the buttons, and
 * setMessageAndOption fills in the four texts. show sizes the window to 60% of the display width
 * and places it 11% of the display height down. The buttons never dismiss the dialog themselves.
 * It closes through the back key, an outside touch, or whatever the listener does.
 */
package com.tencent.tcic.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.tcic.R;

public class ConfirmDialog extends Dialog {

    private static final String TAG = "ConfirmDialog";

    private OnOptionListener onOptionListener;

    /**
     * Fixed at 0 by the constructor; show adds them to the computed position.
     */
    protected final int xOffset;
    protected final int yOffset;

    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnOk;
    private Button btnCancel;

    public ConfirmDialog(Context context) {
        super(context, R.style.BaseMenuDialog);
        // NOT_TOUCH_MODAL lets touches outside the window reach what lies behind it.
        // WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event to this dialog for those
        // touches.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_option_layout);
        tvTitle = findViewById(R.id.tv_confirm_dialog_title);
        tvMessage = findViewById(R.id.tv_confirm_dialog_message);
        btnOk = findViewById(R.id.btn_ok);
        // With no listener set, a click does nothing and the dialog stays open.
        btnOk.setOnClickListener((v) -> {
            if (onOptionListener != null) {
                onOptionListener.onConfirmClick();
            }
        });
        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener((v) -> {
            if (onOptionListener != null) {
                onOptionListener.onCancelClick();
            }
        });
        this.xOffset = 0;
        this.yOffset = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Falls through to default, so an outside touch dismisses the dialog and still returns
            // false, like every other event.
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
     * @param optionCancel cancel 选项
     */
    public void setMessageAndOption(String title, String message,
                                    String optionOk, String optionCancel) {
        tvTitle.setText(title);
        tvMessage.setText(message);
        btnOk.setText(optionOk);
        btnCancel.setText(optionCancel);
    }

    /**
     * 关联选项接口
     * @param onOptionListener 选项
     */
    public void setOnOptionListener(OnOptionListener onOptionListener) {
        this.onOptionListener = onOptionListener;
    }

    @Override
    public void show() {
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);

        // Example on a 1080x1920 display: the width is 648, and y is 211 (11 * 1920 = 21120,
        // integer-divided by 100) plus yOffset.
        p.width = outSize.x * 6 / 10;
        p.x = xOffset;
        p.y = (11 * outSize.y) / 100 + yOffset;
        this.getWindow().setAttributes(p);

        super.show();
    }

    /**
     * 选项的回调接口
     */
    public interface OnOptionListener {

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
