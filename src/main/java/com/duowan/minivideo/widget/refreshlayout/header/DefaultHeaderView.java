/*
 * Builds the pull-to-refresh header in code: a hidden spinner and a hint, centred in a row at
 * least 60dp square. onPull swaps the hint once percent reaches 1, onRefreshStart shows the
 * spinner and the refreshing text, and onRefreshFinish hides the spinner and restores the first
 * hint. Unlike the footer it keeps no status, so a pull during a refresh replaces the refreshing
 * text.
 */
package com.duowan.minivideo.widget.refreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.z0kai.kkrefreshlayout.IHeaderView;

/**
 * Default VHRefreshLayout header: a hint that changes once the pull is far enough, and a spinner
 * while refreshing.
 */
public class DefaultHeaderView extends LinearLayout implements IHeaderView {

    private final ProgressBar progressBar;
    private final TextView hintView;
    /**
     * 60dp in pixels, truncated; both size methods return this same value.
     */
    private final int size;

    public DefaultHeaderView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        size = (int) (60 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        setMinimumWidth(size);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        int barSize = size / 3;
        addView(progressBar, new LayoutParams(barSize, barSize));
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#99ffffff"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView.setText("下拉刷新");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getMinRefreshSize() {
        return size;
    }

    @Override
    public int getRefreshingSize() {
        return size;
    }

    @Override
    public void onPull(float percent) {
        // This runs on every pull step, so the hint flips back to the first text if the pull falls
        // below 1 again.
        hintView.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onRefreshStart() {
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在刷新...");
    }

    @Override
    public void onRefreshFinish() {
        progressBar.setVisibility(GONE);
        hintView.setText("下拉刷新");
    }
}
