/*
 * Receives the outcome of a sensitive-word check: a pass or fail verdict, an error, and a final
 * finish signal.
 */
package com.duowan.minivideo.shenqu.check;

public interface SensitiveCallback {

    void onPass();

    void onFail();

    void onError(Throwable e);

    void onFinish();
}
