/*
 * Builds the load-more footer in code: a hidden spinner followed by a hint text, centred in a row
 * at least 50dp square. The refresh layout calls onPull while the footer is dragged, onLoadStart
 * when loading begins and onLoadFinish when it ends. status records which of these happened last,
 * so onPull leaves the loading text alone while a load runs. Every size the footer reports comes
 * from the single size field.
 */
package com.duowan.minivideo.widget.refreshlayout.footer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.z0kai.kkrefreshlayout.IFooterView;

/**
 * Default VHRefreshLayout footer: a hint while pulled, a spinner while the next page loads.
 */
public class DefaultFooterView extends LinearLayout implements IFooterView {

    private final ProgressBar progressBar;
    private final TextView hintView;
    /**
     * 50dp in pixels, truncated; at density 2.625 that is 131. getMaxSize reports twice this
     * value, and the other two size methods report the value itself.
     */
    private final int size;
    private int status = LoadMoreFooter.STATUS_IDLE;

    public DefaultFooterView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        size = (int) (50 * context.getResources().getDisplayMetrics().density);
        setMinimumHeight(size);
        setMinimumWidth(size);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        // The spinner is a third of the footer; 131 px gives 43 px.
        int barSize = size / 3;
        addView(progressBar, new LayoutParams(barSize, barSize));
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#99ffffff"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView.setText("上拉加载更多");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getMaxSize() {
        return size * 2;
    }

    @Override
    public int getMinLoadMoreSize() {
        return size;
    }

    @Override
    public int getLoadingSize() {
        return size;
    }

    @Override
    public void onPull(float percent) {
        // While a load runs the hint shows the loading text and a pull must not replace it; after
        // onLoadFinish the pull hints work again.
        if (status != LoadMoreFooter.STATUS_LOADING) {
            // From percent 1 upward the release text shows; if the pull drops below 1 again, the
            // pull text returns.
            hintView.setText(percent >= 1f ? "释放加载更多" : "上拉加载更多");
        }
    }

    @Override
    public void onLoadStart() {
        status = LoadMoreFooter.STATUS_LOADING;
        progressBar.setVisibility(VISIBLE);
        hintView.setText("正在加载...");
    }

    @Override
    public void onLoadFinish() {
        status = LoadMoreFooter.STATUS_FINISHED;
        progressBar.setVisibility(GONE);
        hintView.setText("上拉加载更多");
    }

    @Override
    public int getStatus() {
        return status;
    }
}
