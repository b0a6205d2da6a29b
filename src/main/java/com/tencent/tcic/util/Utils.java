/*
 * Small helpers: stream tags, a process-wide increasing sequence, a time-based id and base64url
 * decoding.
 */
package com.tencent.tcic.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    /**
     * Shared by all callers; incrementAndGet keeps numbers unique across threads, and the first
     * one is 1.
     */
    private static final AtomicLong sequence = new AtomicLong(0);

    /**
     * 流的标识，例如 userId "u1" 与 streamType 0 得到 "u1_0"
     */
    public static String getTag(String userId, int streamType) {
        return userId + "_" + streamType;
    }

    public static long generateSequence() {
        return sequence.incrementAndGet();
    }

    public static long getExceptionId() {
        // Milliseconds since the epoch, so two calls within the same millisecond return the same
        // id.
        return System.currentTimeMillis();
    }

    /**
     * 解码 base64url（如 JWT 的 payload 段）为字符串
     */
    public static String base64ToString(String data) {
        // The flags accept '-' and '_' and no trailing '=' padding; malformed input makes
        // Base64.decode throw IllegalArgumentException.
        byte[] bytes = Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
