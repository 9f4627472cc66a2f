/*
 * Implements every SensitiveCallback method with an empty body, so passing it simply discards
 * every outcome of a check.
 */
package com.duowan.minivideo.shenqu.check;

public class NoOpSensitiveCallback implements SensitiveCallback {
    @Override
    public void onPass() {

    }

    @Override
    public void onFail() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onFinish() {

    }
}
