// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.e;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.yycloud.bs2.upload.UploadTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The SDK's obfuscated uploader. a(bucket, name, stream, resolver) sets what to upload,
 * a(long) the part size, a(a) the callback, a(String) the MIME type, and a() starts it: the
 * stream is sent by HTTP PUT to {base}/bs2/{bucket}/{name}, base being the system property
 * "replacement.http.base" (e.g. "http://127.0.0.1:PORT"), with the resolver's token as the
 * Authorization header. A 2xx answer reports the URL {base}/bs2/{bucket}/{name}; any other
 * answer reports its HTTP status, and no server or a failed transfer reports -1. The
 * callbacks run on the main thread.
 */
public class a_2 extends UploadTask {

    private static final String TAG = "BS2Uploader";
    private static final String HTTP_BASE_PROPERTY = "replacement.http.base";

    /**
     * Upload callbacks: start, progress (fraction 0..1, bytes sent, bytes in all), success with
     * the file's URL, error with a code.
     */
    public interface a {

        void a(a_2 request);

        void a(a_2 request, float percent, long current, long total);

        void a(a_2 request, String url);

        void a(a_2 request, int errorCode);
    }

    /**
     * Gives the token for an upload from the object name, its size in bytes and the attempt
     * number (0 first).
     */
    public interface TokenResolver {
        String resolve(String name, long size, int attempt);
    }

    private static Handler mainHandler;

    private String bucket;
    private String name;
    private InputStream stream;
    private TokenResolver resolver;
    private long partSize = 1024 * 1024L;
    private a callback;
    private String mimeType = "";

    public void a(String bucket, String name, InputStream stream, TokenResolver resolver) {
        this.bucket = bucket;
        this.name = name;
        this.stream = stream;
        this.resolver = resolver;
    }

    public void a(long partSize) {
        if (partSize > 0) {
            this.partSize = partSize;
        }
    }

    public void a(a callback) {
        this.callback = callback;
    }

    public void a(String mimeType) {
        this.mimeType = mimeType == null ? "" : mimeType;
    }

    /**
     * Starts the upload on its own thread.
     */
    public void a() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        }, TAG).start();
    }

    private void upload() {
        final a cb = callback;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb != null) {
                    cb.a(a_2.this);
                }
            }
        });
        int error = -1;
        String url = null;
        HttpURLConnection conn = null;
        try {
            String base = System.getProperty(HTTP_BASE_PROPERTY);
            if (base == null || base.length() == 0 || stream == null) {
                Log.w(TAG, "no storage server (replacement.http.base) or nothing to upload");
            } else {
                final long total = stream instanceof FileInputStream
                        ? ((FileInputStream) stream).getChannel().size() : stream.available();
                url = base + "/bs2/" + URLEncoder.encode(bucket, "UTF-8").replace("+", "%20") + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(60000);
                conn.setDoOutput(true);
                conn.setRequestMethod("PUT");
                conn.setFixedLengthStreamingMode(total);
                if (mimeType.length() > 0) {
                    conn.setRequestProperty("Content-Type", mimeType);
                }
                String token = resolver == null ? null : resolver.resolve(name, total, 0);
                if (token != null) {
                    conn.setRequestProperty("Authorization", token);
                }
                OutputStream out = conn.getOutputStream();
                byte[] buf = new byte[(int) Math.min(partSize, 64 * 1024L)];
                long sent = 0;
                int n;
                while (sent < total && (n = stream.read(buf, 0, (int) Math.min(buf.length, total - sent))) != -1) {
                    out.write(buf, 0, n);
                    sent += n;
                    final long current = sent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.a(a_2.this, total == 0 ? 1f : (float) current / total, current, total);
                            }
                        }
                    });
                }
                out.close();
                int code = conn.getResponseCode();
                if (code / 100 == 2) {
                    error = 0;
                } else {
                    error = code;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "upload failed: " + e);
            error = -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
                Log.w(TAG, "close failed: " + e);
            }
        }
        final int errorCode = error;
        final String fileUrl = url;
        post(new Runnable() {
            @Override
            public void run() {
                if (cb == null) {
                    return;
                }
                if (errorCode == 0) {
                    cb.a(a_2.this, fileUrl);
                } else {
                    cb.a(a_2.this, errorCode);
                }
            }
        });
    }

    private static synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
