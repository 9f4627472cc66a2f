/*
 * Click listener that ignores every click, usable wherever one is required.
 */
package com.duowan.baseapi.service.share.wrapper;

import android.view.View;

public class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // noop
    }
}
