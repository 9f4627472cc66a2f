/*
 * Refresh callback whose onRefresh and onScroll bodies are empty, for callers needing none.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.header;

public class NoopHeaderCallback implements RefreshLayout.Callback {

    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public void onScroll(float percent) {
        // do nothing
    }
}
