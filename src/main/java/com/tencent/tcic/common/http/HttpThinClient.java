/*
 * HTTP client built on HttpURLConnection that runs every request and download on an executor
 * created by init, so init must be called before any other public method. GET and POST read the
 * whole body of a 200 response into a String and pass it to the Callback on the worker thread. Any
 * other status, or an exception, becomes error 10007 from module "http". The Callback download
 * writes the body to a file and reports on the main thread. The ProgressCallback download reports
 * each chunk's running total and its result on the worker thread.
 */
package com.tencent.tcic.common.http;

import com.tencent.tcic.common.callback.Callback;
import com.tencent.tcic.common.callback.CallbackHandler;
import com.tencent.tcic.common.callback.ProgressCallback;
import com.tencent.tcic.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThinClient implements HttpEngine {

    private static final String TAG = "HttpThinClient";
    /**
     * Only this exact status counts as success; 201 or 204, for example, are reported as errors.
     */
    private static final int HTTP_OK = 200;

    private Config config;
    /**
     * Null until init runs; the async methods throw a NullPointerException if called before then.
     */
    private ExecutorService mThreadPool = null;

    /**
     * Any exception, including a malformed URL or a connect or read timeout, becomes error 10007,
     * and the connection is disconnected in every case.
     */
    private void doGetRequest(HttpRequest httpRequest, Callback<String> callback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpRequest.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            requestGet(httpRequest, conn, callback);
        } catch (Exception ex) {
            CallbackHandler.notifyError(callback, "http", 10007,
                    "http exception happened: : " + ex.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Same as doGetRequest, but it sends POST and goes through request, which also writes the
     * body.
     */
    private void doPostRequest(HttpRequest httpRequest, Callback<String> callback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(httpRequest.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");

            request(httpRequest, conn, callback);
        } catch (Exception ex) {
            CallbackHandler.notifyError(callback, "http", 10007,
                    "http exception happened: : " + ex.toString());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads in 1024-byte chunks until -1, so the whole response is held in memory; it closes the
     * passed stream itself.
     */
    private byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    private void request(HttpRequest httpRequest, HttpURLConnection conn,
            Callback<String> callback)
            throws Exception {
        // Content-Type is set before the header loop, so a caller header with the same key
        // replaces it.
        conn.setRequestProperty("Content-Type", "application/json");
        // setDoOutput allows getOutputStream to be used for the body below.
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setConnectTimeout(this.config.getConnectTimeout());
        conn.setReadTimeout(this.config.getReadTimeout());

        if (httpRequest.getHeaders() != null) {
            for (String key : httpRequest.getHeaders().keySet()) {
                conn.setRequestProperty(key, httpRequest.getHeaders().get(key));
            }
        }

        // The body is written before getResponseCode reads the reply; with null data the POST is
        // sent without a body.
        if (httpRequest.getData() != null) {
            conn.getOutputStream().write(httpRequest.getData());
        }

        int responseCode = conn.getResponseCode();
        if (responseCode == HTTP_OK) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    conn.getInputStream());
            // new String without a charset decodes with the platform default.
            String response = new String(readStream(bufferedInputStream));

            CallbackHandler.notifySuccess(callback, response);
        } else { // if status code is not 200, response responseCode as err msg
            CallbackHandler.notifyError(callback, "http", 10007,
                    "http error: " + responseCode);
        }
    }

    /**
     * Same as request but without doOutput, so a GET never writes httpRequest.getData().
     */
    private void requestGet(HttpRequest httpRequest, HttpURLConnection conn,
            Callback<String> callback)
            throws Exception {
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setConnectTimeout(this.config.getConnectTimeout());
        conn.setReadTimeout(this.config.getReadTimeout());

        // 设置header
        if (httpRequest.getHeaders() != null) {
            for (String key : httpRequest.getHeaders().keySet()) {
                conn.setRequestProperty(key, httpRequest.getHeaders().get(key));
            }
        }

        int responseCode = conn.getResponseCode();
        if (responseCode == HTTP_OK) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    conn.getInputStream());
            String response = new String(readStream(bufferedInputStream));

            CallbackHandler.notifySuccess(callback, response);
        } else { // if status code is not 200, response responseCode as err msg
            CallbackHandler.notifyError(callback, "http", 10007,
                    "http error: " + responseCode);
        }
    }

    @Override
    public void asyncGet(final HttpRequest httpRequest, final Callback<String> callback) {
        // Returns at once; the callback runs later on a pool thread.
        this.mThreadPool.execute(() -> {
            this.doGetRequest(httpRequest, callback);
        });
    }

    @Override
    public void asyncPost(HttpRequest httpRequest, Callback<String> callback) {
        this.mThreadPool.execute(() -> {
            this.doPostRequest(httpRequest, callback);
        });
    }

    /**
     * Results reach the callback on the main thread, and a non-empty file at filePath is reused
     * without a network call.
     */
    public void downloadFile(final String url, final String filePath,
            final Callback<String> callback) {
        this.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(filePath);
                if (file.exists() && FileUtils.getFileLength(file) > 0) {
                    CallbackHandler.notifyMainSuccess(callback, filePath);
                    return;
                }

                FileUtils.createFileByDeleteOldFile(filePath);

                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL downloadUrl = new URL(url);
                    // Open a connection to that source,and
                    // cast it to the proper connection,which is HttpURLConnection
                    conn = (HttpURLConnection) downloadUrl.openConnection();
                    // Only the connect timeout is set here; no read timeout is applied, unlike the
                    // progress variant, which also sets 3000 ms for reads.
                    conn.setConnectTimeout(3000);
                    // and open the input stream of that connection,Assign it to our instance of
                    // Inputstream
                    is = conn.getInputStream();
                    // Setup the file for output
                    fos = new FileOutputStream(filePath);
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // No status check is made here: HttpURLConnection's getInputStream throws an
                    // IOException for a 4xx or 5xx status, and the catch below reports it.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    fos.flush();
                    CallbackHandler.notifyMainSuccess(callback, filePath);
                } catch (IOException e) {
                    file.delete();
                    CallbackHandler.notifyMainError(callback, "HttpThinClient", -1, e.toString());
                } finally {
                    // A failure while closing is only printed, and the connection is still
                    // disconnected afterwards.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    @Override
    public void init(Config config) {
        if (config == null) {
            config = new Config();
        }
        this.config = config;
        // More than one thread gives a fixed pool of that size (for example, 4 gives four
        // workers); 0 or 1 gives a single thread, so requests then run one at a time in order of
        // submission.
        if (this.config.getThreadNumbers() > 1) {
            this.mThreadPool = Executors.newFixedThreadPool(this.config.getThreadNumbers());
        } else {
            this.mThreadPool = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * Unlike the Callback overload, this one has no cache check, leaves the file in place on
     * error, and calls the listener on the pool thread rather than the main thread.
     */
    public void downloadFile(final String fileUrl, final String filePath,
            final ProgressCallback<String> callback) {
        this.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    URL downloadUrl = new URL(fileUrl);
                    // Open a connection to that source,and
                    // cast it to the proper connection,which is HttpURLConnection
                    conn = (HttpURLConnection) downloadUrl.openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    // unknown content length is reported as 0
                    int totalLength = conn.getContentLength();
                    totalLength = totalLength == -1 ? 0 : totalLength;
                    // and open the input stream of that connection,Assign it to our instance of
                    // Inputstream
                    is = conn.getInputStream();
                    // Setup the file for output
                    fos = new FileOutputStream(filePath);
                    int len = 0;
                    byte[] buffer = new byte[4 * 1024];
                    // progress is the running byte total: a 10000-byte body read in full 4096-byte
                    // chunks reports 4096, 8192, then 10000 against max 10000.
                    int progress = 0;
                    while ((len = is.read(buffer)) != -1) {
                        progress += len;
                        fos.write(buffer, 0, len);
                        CallbackHandler.notifyProgress(callback, progress, totalLength);
                    }
                    fos.flush();
                    CallbackHandler.notifySuccess(callback, filePath);
                } catch (IOException e) {
                    CallbackHandler.notifyError(callback, "HttpThinClient", -1, e.toString());
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
