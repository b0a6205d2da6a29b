/*
 * TbsSdkManager's preinit callback forwards both QbSdk init results to this interface.
 */
package com.tencent.tcic;

/**
 * X5 内核初始化结果回调
 */
public interface TBSSdkManageCallback {

    void onViewInitFinished(boolean isX5Core);

    void onCoreInitFinished();
}
