/*
 * Pull-to-refresh container whose content is a LightenWebView. Pulling down reloads the page, and
 * the chrome client ends the refresh when loading reports 100 percent. Pull gestures are allowed
 * only at the top or bottom of the scaled page. From GINGERBREAD on, the inner view also forwards
 * overscroll to OverscrollHelper so the container reacts to scrolling past the edge. The web
 * view's state is saved and restored together with the base state.
 */
package com.duowan.jswebview.lighten.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;

import com.duowan.jswebview.R;
import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class PullToRefreshLightenWebView extends PullToRefreshBase<WebView> {
    /**
     * Static because it holds no reference to a container; it reloads whichever view raised the
     * refresh.
     */
    private static final OnRefreshListener<WebView> reloadListener = new OnRefreshListener<WebView>() {
        @Override
        public void onRefresh(PullToRefreshBase<WebView> refreshView) {
            refreshView.getRefreshableView().reload();
        }
    };
    @SuppressWarnings("deprecation")
    private final WebChromeClient progressClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                PullToRefreshLightenWebView.this.onRefreshComplete();
            }
        }
    };;
    public PullToRefreshLightenWebView(Context context) {
        super(context);
        setOnRefreshListener(reloadListener);
        mRefreshableView.setWebChromeClient(progressClient);
    }

    public PullToRefreshLightenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(reloadListener);
        mRefreshableView.setWebChromeClient(progressClient);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected WebView createRefreshableView(Context context, AttributeSet attrs) {
        WebView webView;
        // From GINGERBREAD on, the subclass adds overscroll forwarding; older versions get a plain
        // LightenWebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new InternalLightenWebView(context, attrs);
        } else {
            webView = new LightenWebView(context, attrs);
        }
        webView.setId(R.id.webview);
        return webView;
    }
    // true when the page is scrolled to its top
    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getWebScrollY() == 0;
    }
    // true when the page is scrolled to its bottom
    @Override
    protected boolean isReadyForPullEnd() {
        float exactContentHeight = mRefreshableView.getContentHeight() ;
        // getContentHeight is in unscaled units, so it is multiplied by the scale and floored.
        // Content of 1000 at scale 1.5 gives 1500, and an 800-high view is ready once scrolled to
        // 700 or more.
        float contentHeight = (float) Math.floor(exactContentHeight* mRefreshableView.getScale());
        return mRefreshableView.getWebScrollY() >= contentHeight -mRefreshableView.getHeight();
    }
    // restores the web view state together with the base state
    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);
        mRefreshableView.restoreState(savedInstanceState);
    }

    // saves the web view state together with the base state
    @Override
    protected void onPtrSaveInstanceState(Bundle outState) {
        super.onPtrSaveInstanceState(outState);
        mRefreshableView.saveState(outState);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class InternalLightenWebView extends LightenWebView {
        InternalLightenWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                boolean isTouchEvent) {
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            // The base result is returned unchanged; the helper takes its range from
            // getScrollRange.
            OverscrollHelper.overScrollBy(PullToRefreshLightenWebView.this, deltaX, scrollX, deltaY,scrollY, getScrollRange(), 2, 1.5f, isTouchEvent);
            return returnValue;
        }
        private int getScrollRange(){
            float exactContentHeight = PullToRefreshLightenWebView.this.mRefreshableView.getContentHeight() ;
            // Scaled content height minus the inner height. 1500 scaled with an 800-high view and
            // no padding gives 700, and content shorter than the view gives 0.
            return (int) Math.max(0, Math.floor(PullToRefreshLightenWebView.this.mRefreshableView.getScale() * exactContentHeight) - (getHeight() - getPaddingBottom() - getPaddingTop())); 
        }
    }
    
}
