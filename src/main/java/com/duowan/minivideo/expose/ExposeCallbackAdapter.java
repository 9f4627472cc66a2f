/*
 * Empty ExposeCallback, so anonymous subclasses override just the methods they need and the rest
 * do nothing.
 */
package com.duowan.minivideo.expose;

import android.os.Bundle;

public class ExposeCallbackAdapter implements ExposeCallback {

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStatus(int status, Bundle result) {

    }

}
