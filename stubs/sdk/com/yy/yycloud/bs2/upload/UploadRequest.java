// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.upload;

import com.yy.yycloud.bs2.e.a_2;

/**
 * The readable name of the uploader (obfuscated e.a_2 extends it through UploadTask). Its
 * Listener is the readable form of a_2.a: each a(...) callback is passed on to the named one.
 */
public class UploadRequest {

    public interface Listener extends a_2.a {

        void onStart(UploadRequest request);

        void onProgress(UploadRequest request, float percent, long current, long total);

        void onSuccess(UploadRequest request, String url);

        void onError(UploadRequest request, int errorCode);

        @Override
        default void a(a_2 request) {
            onStart(request);
        }

        @Override
        default void a(a_2 request, float percent, long current, long total) {
            onProgress(request, percent, current, total);
        }

        @Override
        default void a(a_2 request, String url) {
            onSuccess(request, url);
        }

        @Override
        default void a(a_2 request, int errorCode) {
            onError(request, errorCode);
        }
    }
}
