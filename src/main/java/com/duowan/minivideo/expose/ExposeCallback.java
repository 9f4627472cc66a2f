/*
 * Receives progress values, and integer status codes with a result bundle, from expose tasks.
 */
package com.duowan.minivideo.expose;

import android.os.Bundle;

public interface ExposeCallback {

    void onProgress(int progress);

    void onStatus(int status, Bundle result);

}
