/*
 * Implements LoadMoreFooter with a narrow vertical hint. Its sizes come from one 60dp base in
 * pixels: the pull can go twice that far, reaching the base starts the load, and the loading size
 * is 0. onPull switches the hint between its two texts, and the load callbacks record status for
 * getStatus.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.widget.refreshlayout.footer.LoadMoreFooter;

/**
 * End-edge part of a topic row's video strip: pulling the strip past it opens the topic page.
 */
public class TopicVideoFooterView extends LinearLayout implements LoadMoreFooter {

    private final TextView hintView;
    private final int size;
    private int status = STATUS_IDLE;

    public TopicVideoFooterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 60dp in pixels, 180 at density 3; it serves as the minimum width, the trigger distance,
        // and half the maximum pull.
        size = (int) (60 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#99ffffff"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setGravity(Gravity.CENTER);
        // One em wide, so the hint wraps to one char per line and reads top to bottom.
        hintView.setEms(1);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView.setText("查看更多");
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
    public int getDistanceToStartLoadMore() {
        return size;
    }

    @Override
    public int getLoadingSize() {
        return 0;
    }

    @Override
    public void onPull(float percent) {
        // A percent of 1 or more shows the release text; below that, the default text.
        hintView.setText(percent >= 1f ? "释放查看" : "查看更多");
    }

    @Override
    public void onLoadStart() {
        // status moves from idle to loading here and to finished in onLoadFinish; nothing in this
        // class sets it back to idle.
        status = STATUS_LOADING;
        hintView.setText("查看更多");
    }

    @Override
    public void onLoadFinish() {
        status = STATUS_FINISHED;
        hintView.setText("查看更多");
    }

    @Override
    public int getStatus() {
        return status;
    }
}
