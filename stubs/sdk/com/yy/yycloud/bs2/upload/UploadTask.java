// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.upload;

import com.yy.yycloud.bs2.e.a_2;

/**
 * An older readable name of the uploader (obfuscated e.a_2, which extends it). Its Listener is
 * the older readable form of a_2.a: each a(...) callback is passed on to the named one.
 */
public class UploadTask extends UploadRequest {

    public interface Listener extends a_2.a {

        void onStart(UploadTask task);

        void onProgress(UploadTask task, float percent, long current, long total);

        void onSuccess(UploadTask task, String url);

        void onFailure(UploadTask task, int errorCode);

        @Override
        default void a(a_2 task) {
            onStart(task);
        }

        @Override
        default void a(a_2 task, float percent, long current, long total) {
            onProgress(task, percent, current, total);
        }

        @Override
        default void a(a_2 task, String url) {
            onSuccess(task, url);
        }

        @Override
        default void a(a_2 task, int errorCode) {
            onFailure(task, errorCode);
        }
    }
}
