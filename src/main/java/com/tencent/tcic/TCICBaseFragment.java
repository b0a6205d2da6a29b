package com.tencent.tcic;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * 课堂 Fragment 的基类：保存 context 与根 View，并把返回键交给子类
 */
public class TCICBaseFragment extends Fragment {
    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * 记录 onCreateView 得到的根 View
     */
    public void setRootView(View view) {
        this.rootView = view;
    }

    /**
     * 返回 true 表示已处理返回键
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Activity 收到返回键时调用
     */
    public void handleBackPressed() {
        onBackPressed();
    }
}
