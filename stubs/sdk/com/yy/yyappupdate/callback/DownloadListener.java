// Stand-in for the closed YY app-update SDK (com.yy.yyappupdate): asks the replacement server for an update over HTTP.
package com.yy.yyappupdate.callback;

import com.yy.yyappupdate.callback.result.DownloadResult;

public interface DownloadListener {

    /** 901: the download of apkUrl starts. */
    void onDownloadConfig(int responseCode, String apkUrl);

    /** responseCode is the HTTP status, or -1 when the download failed or was cancelled. */
    void onDownloadFinished(boolean success, int responseCode, DownloadResult result);

    void onDownloadProgress(long total, long current);
}
