// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.yyappupdate.callback.DownloadListener;
import com.yy.yyappupdate.callback.InstallListener;
import com.yy.yyappupdate.callback.QueryListener;
import com.yy.yyappupdate.callback.result.DownloadResult;
import com.yy.yyappupdate.callback.result.InstallResult;
import com.yy.yyappupdate.callback.result.QueryResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Queries GET {base}/update/query?version={versionName}, which answers JSON
 * {hasUpdate, version, note, apkUrl}; base is the system property "replacement.http.base"
 * (e.g. "http://127.0.0.1:PORT"), and without it there is never an update. downloadApk fetches
 * the apkUrl of the last update found into the configured download dir. Installing is not
 * available. Every callback runs on the main thread.
 */
public enum AppUpdateService {
    INSTANCE;

    private static final String TAG = "AppUpdateService";
    private static final String HTTP_BASE_PROPERTY = "replacement.http.base";
    private static final int DOWNLOAD_START = 901;

    private volatile UpdateConfig config;
    private volatile String apkUrl;
    private volatile String apkVersion;
    private volatile File apkFile;
    private volatile boolean downloadCancelled;
    private Handler mainHandler;

    public void init(UpdateConfig config) {
        this.config = config;
    }

    /** False before init; the result comes to listener. */
    public boolean appUpdateQuery(long uid, long cid, QueryListener listener) {
        return query(listener);
    }

    /** False before init; the result comes to listener. */
    public boolean forceUpdateQuery(QueryListener listener) {
        return query(listener);
    }

    /** Nothing to stop: a query runs once. */
    public void cancelUpdate() {
    }

    public void cancelDownload() {
        downloadCancelled = true;
    }

    /** False when no update with an apk has been found. */
    public boolean downloadApk(final DownloadListener listener) {
        final UpdateConfig cfg = config;
        final String url = apkUrl;
        if (cfg == null || url == null || url.length() == 0 || listener == null) {
            return false;
        }
        downloadCancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(cfg, url, listener);
            }
        }, TAG).start();
        return true;
    }

    /** False when nothing was downloaded; otherwise the listener hears -1: no installer here. */
    public boolean installApk(final InstallListener listener) {
        if (apkFile == null || listener == null) {
            return false;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallResult(-1, new InstallResult());
            }
        });
        return true;
    }

    private boolean query(final QueryListener listener) {
        final UpdateConfig cfg = config;
        if (cfg == null || listener == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String note = null;
                String base = System.getProperty(HTTP_BASE_PROPERTY);
                if (base == null || base.length() == 0) {
                    code = 204;
                    apkUrl = null;
                } else {
                    HttpURLConnection conn = null;
                    try {
                        String version = cfg.version == null ? "" : cfg.version;
                        conn = open(base + "/update/query?version=" + URLEncoder.encode(version, "UTF-8"));
                        code = conn.getResponseCode();
                        if (code == 200) {
                            JSONObject json = new JSONObject(readAll(conn.getInputStream()));
                            if (json.optBoolean("hasUpdate", false)) {
                                note = json.optString("note", "");
                                String url = json.optString("apkUrl", "");
                                apkUrl = url.startsWith("/") ? base + url : url;
                                apkVersion = json.optString("version", "");
                            } else {
                                code = 204;
                                apkUrl = null;
                            }
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "update query failed: " + e);
                        code = -1;
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                final int responseCode = code;
                final QueryResult result = new QueryResult(note);
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryResult(responseCode, result);
                    }
                });
            }
        }, TAG).start();
        return true;
    }

    private void download(UpdateConfig cfg, final String url, final DownloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadConfig(DOWNLOAD_START, url);
            }
        });
        int code = -1;
        boolean success = false;
        HttpURLConnection conn = null;
        File file = new File(cfg.downloadDir, "update_" + (apkVersion == null ? "" : apkVersion) + ".apk");
        try {
            conn = open(url);
            code = conn.getResponseCode();
            if (code == 200) {
                final long total = conn.getContentLength();
                file.getParentFile().mkdirs();
                InputStream in = conn.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[16 * 1024];
                    long current = 0;
                    long lastPercent = -1;
                    int n;
                    while (!downloadCancelled && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        current += n;
                        long percent = total > 0 ? current * 100 / total : -1;
                        if (total > 0 && percent != lastPercent) {
                            lastPercent = percent;
                            final long done = current;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onDownloadProgress(total, done);
                                }
                            });
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                success = !downloadCancelled;
            }
        } catch (Exception e) {
            Log.w(TAG, "apk download failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (success) {
            apkFile = file;
        } else {
            file.delete();
            if (code == 200) {
                code = -1;
            }
        }
        final boolean ok = success;
        final int responseCode = code;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFinished(ok, responseCode, new DownloadResult());
            }
        });
    }

    private static HttpURLConnection open(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        return conn;
    }

    private static String readAll(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private synchronized void post(Runnable r) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(r);
    }
}
