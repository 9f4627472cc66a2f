/*
 * Downloads a request's body to its save path by writing into the path plus ".tmp" and renaming
 * that file to the target once the body has been read to the end. In resume mode the bytes already
 * in the temp file are kept and a Range header asks only for the rest. A 206 reply is appended,
 * any other 2xx reply rewrites the temp file from the start, and a 416 reply is taken to mean the
 * temp file is already complete. The url and the progress in percent are saved to a properties
 * file named from the url, which is deleted once the download completes. Timeouts, 401/403 replies
 * and socket errors that handleSocketException accepts start a new attempt; other failures end
 * with an error.
 */
package com.yy.mobile.http;

import com.yy.mobile.config.BasicConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Network of a {@link DownloadRequest}: streams the body into "&lt;path&gt;.tmp" and renames it to
 * the target when complete. When resuming, the bytes already in the temp file are kept and only
 * the rest is asked for with a Range header; the progress is saved in a
 * {@link DownloadContinueConfig} for {@link QueryFileProgressRequest}.<br>
 * 下载（支持断点续传）
 */
public class DownloadContinueNetwork extends BaseNetwork {

    private static final String TEMP_SUFFIX = ".tmp";
    private static final String CONFIG_DIR = "download_continue";
    private static final String KEY_PROGRESS = "progress";
    private static final String KEY_URL = "url";
    private static final int BUFFER_SIZE = 8192;

    private final boolean mContinue;

    /**
     * @param isContinue true resumes from the temp file left by an earlier attempt
     */
    public DownloadContinueNetwork(boolean isContinue) {
        mContinue = isContinue;
    }

    /**
     * The path of the progress file of a url, under the app's cache directory.
     */
    public static String createConfigPath(String url) {
        // Uses the same two-half hashing as the DiskCache file names, so url "abcd" maps to
        // "31053169.cfg" in the download_continue folder, and the same url always maps to the same
        // file.
        File root = BasicConfig.getInstance().getAppContext().getCacheDir();
        int half = url.length() / 2;
        String name = String.valueOf(url.substring(0, half).hashCode())
                + String.valueOf(url.substring(half).hashCode()) + ".cfg";
        return new File(new File(root, CONFIG_DIR), name).getAbsolutePath();
    }

    /** The key of the progress, in percent, in the config. */
    public static String getProgressKey() {
        return KEY_PROGRESS;
    }

    @Override
    public ResponseData performRequest(Request<?> request) throws RequestError {
        String savePath = ((DownloadRequest<?>) request).getSavePath();
        File target = new File(savePath);
        File temp = new File(savePath + TEMP_SUFFIX);
        // Without resume there is no config, so no progress is written and nothing is deleted on
        // completion.
        DownloadContinueConfig config = mContinue ? new DownloadContinueConfig(createConfigPath(request.getUrl())) : null;
        // Each pass is one attempt. The loop ends only by returning or by throwing, including
        // through the retry helpers.
        while (true) {
            Response httpResponse = null;
            try {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists() && !dir.mkdirs()) {
                    throw new RequestError("Can't create dir " + dir);
                }
                // Without resume, a temp file left by an earlier attempt is removed so the new
                // body does not build on it.
                if (!mContinue && temp.exists() && !temp.delete()) {
                    throw new RequestError("Can't delete " + temp);
                }
                // Recomputed on every attempt, so in resume mode a retry after a partial write
                // continues from what is now on disk.
                long existing = mContinue && temp.exists() ? temp.length() : 0;

                Map<String, String> headers = new HashMap<String, String>();
                if (COMMON_HEADERS != null) {
                    headers.putAll(COMMON_HEADERS);
                }
                if (existing > 0) {
                    // With 1048576 bytes on disk this sends "Range: bytes=1048576-", asking for
                    // the rest of the body.
                    headers.put("Range", "bytes=" + existing + "-");
                }
                HttpLog.i("Download url:" + request.getUrl() + " from:" + existing);
                httpResponse = executeOkHttpRequest(request, headers);
                int statusCode = httpResponse.code();
                Map<String, String> responseHeaders = convertHeaders(httpResponse.headers());
                if (statusCode == 416 && existing > 0) {
                    // the temp file already holds the whole body
                    return complete(temp, target, config, statusCode, responseHeaders);
                }
                if (statusCode < 200 || statusCode > 299) {
                    // The error body is read in full so it can be carried in the error's response
                    // data.
                    byte[] body = httpResponse.body() != null ? httpResponse.body().bytes() : new byte[0];
                    ResponseData responseData = new ResponseData(statusCode, body, responseHeaders, false);
                    if (statusCode == 401 || statusCode == 403) {
                        // 401 and 403 go to the retry policy; if it returns, a new attempt is
                        // made.
                        attemptRetryOnException("auth", request, new AuthFailureError(responseData));
                        continue;
                    }
                    HttpLog.e("Download server error code:%d url:%s", statusCode, request.getUrl());
                    throw new ServerError(responseData);
                }

                // Appends only when the server honoured the range with 206. A 200 to a ranged
                // request carries the whole body, so the temp file is truncated and done starts at
                // 0.
                boolean append = existing > 0 && statusCode == 206;
                long done = append ? existing : 0;
                long contentLength = httpResponse.body().contentLength();
                // Total is the remaining length plus the bytes kept: 1000 bytes on disk and a 206
                // length of 3000 give 4000. An unknown length of -1 leaves total at -1, and then
                // no percent is saved.
                long total = contentLength >= 0 ? contentLength + done : -1;
                if (config != null) {
                    config.putString(KEY_URL, request.getUrl());
                }
                InputStream in = httpResponse.body().byteStream();
                OutputStream out = new FileOutputStream(temp, append);
                int lastSavedPercent = -1;
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        // Checked once per buffer, so a cancel stops the copy after at most one
                        // more read.
                        if (request.isCanceled()) {
                            throw new RequestError("Download canceled");
                        }
                        out.write(buffer, 0, count);
                        done += count;
                        if (needProgress(count, total, request, done)) {
                            request.postProgress(new ProgressInfo(done, total));
                        }
                        if (config != null && total > 0) {
                            // done 1500 of total 4000 gives 37. The file is saved only when the
                            // whole percent changes, so at most once per percent value.
                            int percent = (int) (done * 100 / total);
                            if (percent != lastSavedPercent) {
                                lastSavedPercent = percent;
                                config.putInt(KEY_PROGRESS, percent);
                                config.save();
                            }
                        }
                    }
                } finally {
                    // Releases the file even on failure; in resume mode the bytes written so far
                    // stay in the temp file for the next attempt.
                    out.close();
                }
                return complete(temp, target, config, statusCode, responseHeaders);
            } catch (SocketTimeoutException e) {
                HttpLog.e("Download timeout " + e.getMessage() + ",url:" + request.getUrl());
                // A timeout goes to the retry policy. If it returns, the loop makes a new attempt,
                // which resumes from the temp file in resume mode.
                attemptRetryOnException("Socket", request, new TimeoutError(e));
            } catch (IOException e) {
                // Once the request is canceled, any I/O failure is reported as a cancel rather
                // than a network error.
                if (request.isCanceled()) {
                    throw new RequestError("Download canceled", e);
                }
                if (e instanceof java.net.SocketException
                        && handleSocketException(request, (java.net.SocketException) e)) {
                    continue;
                }
                HttpLog.e(e, "Download error url:%s", request.getUrl());
                // No response yet means the connection itself failed, so NoConnectionError; a
                // failure after the headers arrived is a NetworkError.
                throw httpResponse == null ? new NoConnectionError(e) : new NetworkError(e);
            } finally {
                // The body is closed on every path, retries included, so the response is released
                // before the next attempt.
                if (httpResponse != null && httpResponse.body() != null) {
                    httpResponse.body().close();
                }
            }
        }
    }

    private ResponseData complete(File temp, File target, DownloadContinueConfig config, int statusCode,
                                  Map<String, String> headers) throws RequestError {
        // An existing target is deleted first because File.renameTo may fail when the destination
        // exists.
        if (target.exists() && !target.delete()) {
            throw new RequestError("Can't replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new RequestError("Can't rename " + temp + " to " + target);
        }
        if (config != null) {
            // The progress file is removed only after a successful rename, and its delete result
            // is ignored.
            config.delete();
        }
        // The body is already on disk, so the returned data is empty; only the status and headers
        // are passed on.
        return new ResponseData(statusCode, new byte[0], headers, false);
    }
}
