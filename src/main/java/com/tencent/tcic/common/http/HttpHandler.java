/*
 * Process-wide facade over one HttpThinClient that forwards GET and POST requests and adds a file
 * download cache under the app's cache directory. init(Context) must be called before the
 * downloadFile that takes only a URL. That method derives a cache file name from the URL and
 * passes it to the path-based overload. The overload returns a non-empty existing file at once;
 * otherwise it empties the target and lets the client download it on a worker thread.
 */
package com.tencent.tcic.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.common.log.Logger;
import com.tencent.tcic.util.FileUtils;

import java.io.File;

public class HttpHandler {
    private static final String TAG = "HttpHandler";
    /**
     * Lazily created with double-checked locking on SYNC; volatile makes the constructed instance
     * visible to other threads.
     */
    private static volatile HttpHandler INSTANCE = null;
    private static final byte[] SYNC = new byte[1];

    private final HttpThinClient httpThinClient;
    private Context context;
    private String defaultFileDir;

    public HttpHandler() {
        httpThinClient = new HttpThinClient();
        httpThinClient.init(new Config());
    }

    public static HttpHandler getInstance() {
        if (INSTANCE == null) {
            synchronized (SYNC) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * On invalid input it only logs and returns without calling the callback.
     */
    public void downloadFile(String fileUrl, final Callback callback) {
        if (callback == null || TextUtils.isEmpty(fileUrl)) {
            Log.w(TAG, "downloadFile: invalid params");
            return;
        }

        if (TextUtils.isEmpty(defaultFileDir)) {
            defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
            FileUtils.createOrExistsDir(defaultFileDir);
        }

        int dotIndex = fileUrl.lastIndexOf(".");
        String suffix = dotIndex > fileUrl.lastIndexOf("/") ? fileUrl.substring(dotIndex) : "";
        if (TextUtils.isEmpty(suffix)) {
            suffix = ".png";
        }
        // hashCode can be negative, so names such as "-123456.png" are possible.
        String cacheName = fileUrl.hashCode() + suffix;
        String filePath = defaultFileDir + cacheName;
        downloadFile(fileUrl, filePath, callback);
    }

    public void init(Context context) {
        this.context = context;
        defaultFileDir = context.getCacheDir().getPath() + "/tisaas/";
    }

    public void sendGetRequest(HttpRequest httpRequest, Callback<String> callback) {
        this.httpThinClient.asyncGet(httpRequest, callback);
    }

    public void sendPostRequest(HttpRequest httpRequest, Callback<String> callback) {
        this.httpThinClient.asyncPost(httpRequest, callback);
    }

    /**
     * @param filePath 例如：/sdcard/tisaas/filename.aaa
     */
    public void downloadFile(String fileUrl, String filePath, final Callback<String> callback) {
        File file = new File(filePath);
        // A cache hit calls onSuccess synchronously on the calling thread, not on the main thread.
        if (file.exists() && FileUtils.getFileLength(file) > 0) {
            Logger.i(TAG, "downloadFile",
                    "found in cache, use cache file instead.");
            callback.onSuccess(filePath);
            return;
        }

        FileUtils.createFileByDeleteOldFile(filePath);

        this.httpThinClient.downloadFile(fileUrl, filePath, callback);
    }

    /**
     * @param filePath 例如：/sdcard/tisaas/filename.aaa
     */
    public void downloadFile(String fileUrl, String filePath, final ProgressCallback<String> callback,
            boolean isUpdate) {
        File file = new File(filePath);
        // Without isUpdate an existing file is not skipped; the client's FileOutputStream rewrites
        // it.
        if (isUpdate && file.exists()) {
            file.delete();
        }

        this.httpThinClient.downloadFile(fileUrl, filePath, callback);
    }
}
