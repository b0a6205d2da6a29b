/*
 * Supplies the integrity check and the transfer for the X5 core file. It fetches the expected md5
 * as text, hashes the local file, and hands the download itself to HttpHandler.
 */
package com.tencent.tcic;

import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.http.HttpHandler;
import com.tencent.tcic.common.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * X5 内核文件的下载与 md5 校验
 */
public class TbsCoreDownloader {
    private static final String TAG = "TbsCoreDownloader";
    /**
     * Every TbsSdkManager shares this instance, and it holds no state.
     */
    public static final TbsCoreDownloader INSTANCE = new TbsCoreDownloader();

    /**
     * 读取 md5 地址返回的文本（远端文件的 md5）
     */
    public String getRemoteMd5(String md5Url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(md5Url).openConnection();
            // Both timeouts are fixed at 3000 ms here, independent of TbsSdkManager's timeout
            // fields.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            // Any status other than 200 yields null, which hasCoreFile treats as a failed check.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream is = conn.getInputStream()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Trimmed so a trailing newline in the response does not spoil the later
                // comparison.
                return os.toString("UTF-8").trim();
            }
        } catch (Exception e) {
            Logger.e(TAG, "getRemoteMd5", md5Url, -1, e.toString());
            return null;
        } finally {
            // Runs on success, on error and on the early return alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 本地文件的 md5（十六进制小写）
     */
    public String getLocalMd5(String path) {
        try (InputStream is = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // %02x turns each byte, negative ones included, into two hex digits, so the
                // 16-byte digest gives 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // A missing or unreadable file yields null.
            Logger.e(TAG, "getLocalMd5", path, -1, e.toString());
            return null;
        }
    }

    public void download(String url, String path, ProgressCallback<String> callback, boolean isUpdate) {
        HttpHandler.getInstance().downloadFile(url, path, callback, isUpdate);
    }
}
