/*
 * Measures the soft keyboard height with an invisible popup window and reports each change to one
 * observer. The popup is zero wide and as tall as the activity window, and it uses a resize
 * soft-input mode, so the bottom of its visible frame moves up when the keyboard opens. Each
 * layout pass of the popup view runs handleOnGlobalLayout, which subtracts that bottom from the
 * display height and notifies the observer only when the result differs from the previous one. The
 * popup is shown by start or when the content view is attached to a window. close clears the
 * observer and dismisses the popup, which also removes the attach listener.
 */
package com.tencent.tcic.widgets;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.tencent.tcic.R;
import com.tencent.tcic.common.log.Logger;

/**
 * 监听软键盘的高度（包括弹出高度和消失）
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final static String TAG = "KeyboardHeightProvider";

    /** keyboard height observer */
    private KeyboardHeightObserver observer;

    /** last reported keyboard height */
    private int lastHeight = 0;

    /**
     * Display height from the previous layout pass; any change resets dtHeight, for example after
     * a rotation.
     */
    private int lastScreenHeight = 0;

    /**
     * Offset added to each computed height so that a negative portrait reading counts as zero from
     * then on; set back to 0 when the display height changes or when a negative reading occurs in
     * landscape.
     */
    private int dtHeight = 0;


    /** context */
    private Activity activity;

    /** 弹出键盘高度 */
    private int keyboardLandscapeHeight;

    /** 弹出的键盘高度 */
    private int keyboardPortraitHeight;

    /** the popup window's view */
    private View popupView;

    /** 宿主view */
    private View parentView;

    /** 监听宿主view Attach/Detach事件 */
    private View.OnAttachStateChangeListener attachStateChangeListener = null;


    /**
     * Same value that Configuration uses for portrait, compared with the result of
     * getScreenOrientation.
     */
    private final static int ORIENTATION_PORTRAIT = 1;



    /**
     * Construct a new KeyboardHeightProvider
     *
     * @param activity The parent activity
     */
    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;

        // 加载底层view
        LayoutInflater inflator = (LayoutInflater) activity
                .getBaseContext()
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);

        // Inflated with no root, so the popup's size comes from setWidth and setHeight below
        // rather than from the layout's own params.
        this.popupView = inflator.inflate(R.layout.popupwindow, null, false);

        setContentView(popupView);

        // 键盘弹出时调整popupwindow的大小，并保持键盘可见
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // 键盘弹出时不遮挡view
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // 获取宿主view，也就是android.R.id.content
        parentView = activity.findViewById(android.R.id.content);
        Log.i(TAG, "KeyboardHeightProvider parentView: " + parentView.toString());

        // popupwindow宽度为0，高度铺满窗口
        setWidth(0);
        // Zero width keeps the popup from covering or catching anything, while full height lets
        // the keyboard's resize show up as a lower visible frame bottom.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 监听popupview的布局变化，据此计算键盘高度
        this.popupView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Logger.i(TAG, "onGlobalLayout", "");
            if (popupView != null) {
                // Every layout pass of the popup view, including the resize caused by the keyboard
                // opening or closing, recomputes the height.
                handleOnGlobalLayout();
            }
        });

        attachStateChangeListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                Logger.i(TAG, "onViewAttachedToWindow", "");
                // The popup can be shown only once the parent has a window token; while this
                // listener is registered, each attach of the parent shows the popup again.
                if (v.getWindowToken() != null) {
                    // Transparent background, the same one start sets before showing.
                    KeyboardHeightProvider.this.setBackgroundDrawable(new ColorDrawable(0));
                    KeyboardHeightProvider.this.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                Logger.i(TAG, "onViewDetachedFromWindow", "");
            }
        };
        // 增加監聽 宿主view 的attach事件
        parentView.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    /**
     * 获取当前屏幕方向
     *
     * @return orientation
     */
    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * @fn handleOnGlobalLayout
     * @briefhog 处理键盘弹出逻辑
     */
    private void handleOnGlobalLayout() {
        Logger.i(TAG, "handleOnGlobalLayout", "");

        Point screenSize = new Point();
        // Display height and visible-frame bottom are both read on every pass, so orientation and
        // size changes are picked up without separate callbacks.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);

        // 屏幕高度变化时重置补偿高度
        if (screenSize.y != lastScreenHeight) {
            lastScreenHeight = screenSize.y;
            dtHeight = 0;
        }

        //判断窗口可见区域大小
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int orientation = getScreenOrientation();

        // Example: display height 2000 and visible bottom 1200 with dtHeight 0 give 2000 - 1200 +
        // 0 = 800; with no keyboard the bottom is 2000 and the result is 0.
        int keyboardHeight = screenSize.y - rect.bottom + dtHeight;
        if (keyboardHeight < 0) {
            //unknown mKeyboardHeight, guessing it's 0;
            if (orientation == ORIENTATION_PORTRAIT) {
                // Example in portrait: display 2000 and bottom 2100 give -100, so dtHeight becomes
                // 100; a later bottom of 1300 then yields 2000 - 1300 + 100 = 800.
                dtHeight = -keyboardHeight;
            } else {
                // Landscape drops the offset, so a negative landscape reading is reported only as
                // 0.
                dtHeight = 0;
            }
            keyboardHeight = 0;
        }

        // Repeated layout passes with an unchanged height send nothing, so the observer sees only
        // changes, including the drop back to 0 when the keyboard closes.
        if (keyboardHeight != lastHeight) {
            Logger.i(TAG, "handleOnGlobalLayout", "keyboardHeight: " + keyboardHeight
                    + ", lastHeight: " + lastHeight + "/" + screenSize.y
                    + ", " + rect.bottom);
            notifyKeyboardHeightChanged(keyboardHeight, orientation);
            lastHeight = keyboardHeight;
        }
    }

    /**
     * @fn notifyKeyboardHeightChanged
     * @briefhog 通知键盘高度变化监听者去处理
     * @param height 键盘高度
     * @param orientation 手机方向
     */
    private void notifyKeyboardHeightChanged(int height, int orientation) {
        Logger.i(TAG, "notifyKeyboardHeightChanged",
                "height: " + height + ", orientation: " + orientation);
        if (observer != null) {
            observer.onKeyboardHeightChanged(height, orientation);
        }
    }

    /**
     * @fn close
     * @briefhog 设置监听回调为空，关闭popup
     */
    public void close() {
        // With the observer cleared, any later layout pass still computes a height but
        // notifyKeyboardHeightChanged passes it to no one.
        this.observer = null;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        // 移除 宿主view 的 ttachStateListener
        parentView.removeOnAttachStateChangeListener(attachStateChangeListener);
        super.dismiss();
    }

    /**
     * @fn setKeyboardHeightObserver
     * @briefhog 设置监听器
     *
     */
    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /**
     * @fn start
     * @briefhog 显示keyboardheightprovider
     */
    public void start() {
        // Does nothing if the popup is already showing or the parent has no window yet; in the
        // second case the attach listener shows it once the parent is attached.
        if (!isShowing() && parentView.getWindowToken() != null) {
            Logger.i(TAG, "start", "!isShowing() && parentView.getWindowToken() != null");
            setBackgroundDrawable(new ColorDrawable(0));
            // Popup window itself is as big as the window of the Activity. The keyboard
            // can then be calculated by extracting the popup view bottom from the activity window height
            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }
}
