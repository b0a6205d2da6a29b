/*
 * Single callback that takes one string key per reported event.
 */
package com.tencent.tcic.core.trtc;

/**
 * 音视频事件上报
 */
public interface ITCICEventListener {

    void report(String key);
}
