package com.tencent.tcic.tbs.listener;

public interface TbsInstallListener {
    /**
     * 下载完成
     */
    void onDownloadFinish();

    /**
     * 进度
     * @param current 当前
     * @param total 总数
     */
    void onProgress(int current, int total);

    /**
     * 安装完成
     */
    void onInstallFinish();

    /**
     * 出错
     * @param errorCode 错误码
     * @param message 错误信息
     */
    void onError(int errorCode, String message);
}
