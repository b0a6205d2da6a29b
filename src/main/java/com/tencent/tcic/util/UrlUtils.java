/*
 * Computes the MD5 digest of a string and returns it as a 32-character lowercase hex string, or
 * null when MD5 is unavailable.
 */
package com.tencent.tcic.util;

import com.tencent.tcic.common.log.Logger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Url 加工工具
 */
public class UrlUtils {

    private final static String TAG = "UrlUtils";

    /**
     * 生成一个String类型原始串的md5 哈希字符串结果<br>
     * @param src 作为hash 的原始串
     * @return 生成的md5 字符串,如果发生异常,则返回的是 null
     */
    public static String md5(String src) {
        String str = null;

        try {
            MessageDigest md5Digest = MessageDigest.getInstance("md5");

            // 计算md5 值
            byte[] tmp = md5Digest.digest(src.getBytes());

            // Signum 1 keeps the value positive, so toString(16) gives no minus sign but drops
            // leading zero digits.
            BigInteger bi = new BigInteger(1, tmp);
            StringBuilder sb = new StringBuilder(bi.toString(16));
            // BigInteger.toString 可能不足32位，前面补0到32位
            while (sb.length() < 32) {
                // For example, a digest whose first byte is 0x0a yields 31 hex digits, so one 0 is
                // prepended.
                sb = sb.insert(0, "0");
            }

            str = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, "md5", src, -2,
                    "NoSuchAlgorithmException happened on md5.", e);
        }

        return str;
    }
}
