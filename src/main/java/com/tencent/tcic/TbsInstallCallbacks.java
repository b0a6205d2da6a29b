/*
 * Fans each install event out to every registered listener in registration order, so TbsSdkManager
 * can report through one object.
 */
package com.tencent.tcic;

import com.tencent.tcic.tbs.listener.TbsInstallListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把 X5 内核的下载/安装事件分发给所有已注册的监听
 */
public class TbsInstallCallbacks implements TbsInstallListener {
    /**
     * Copy-on-write lets listeners be added or removed while an event is being delivered; each
     * loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<TbsInstallListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 添加监听（重复的不再添加）
     */
    public void add(TbsInstallListener listener) {
        if (listener != null) {
            // Null is ignored and an equal listener is stored once, so registering the same
            // listener twice still yields one call per event.
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * setInstallListener 传入的监听
     */
    public void addManagerListener(TbsInstallListener listener) {
        // Same as add, so a listener passed again is not duplicated.
        add(listener);
    }

    public void remove(TbsInstallListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onDownloadFinish() {
        for (TbsInstallListener listener : listeners) {
            listener.onDownloadFinish();
        }
    }

    @Override
    public void onProgress(int current, int total) {
        for (TbsInstallListener listener : listeners) {
            listener.onProgress(current, total);
        }
    }

    @Override
    public void onInstallFinish() {
        for (TbsInstallListener listener : listeners) {
            listener.onInstallFinish();
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        for (TbsInstallListener listener : listeners) {
            listener.onError(errorCode, message);
        }
    }
}
