/*
 * Implements RefreshHeader with the same layout as the footer: a one-char-wide vertical hint in a
 * view at least 60dp wide. Pulling the full 60dp starts the refresh, and the refreshing size is 0.
 * The hint switches to its release text once onPull reports 1 or more, and goes back to the
 * default text on start and on finish.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.widget.refreshlayout.header.RefreshHeader;

/**
 * Start-edge part of a topic row's video strip: pulling the strip past it asks to shoot a video
 * for the topic.
 */
public class TopicVideoHeaderView extends LinearLayout implements RefreshHeader {

    private final TextView hintView;
    private final int size;

    public TopicVideoHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 60dp in pixels, used both as the minimum width and as the distance that starts a
        // refresh.
        size = (int) (60 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        hintView = new TextView(context);
        hintView.setTextColor(Color.parseColor("#99ffffff"));
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setGravity(Gravity.CENTER);
        hintView.setEms(1);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView.setText("右滑参与");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public int getDistanceToStartRefresh() {
        return size;
    }

    @Override
    public int getRefreshingSize() {
        return 0;
    }

    @Override
    public void onPull(float percent) {
        // At 1 or more the pull has reached getDistanceToStartRefresh's share, so the release text
        // shows.
        hintView.setText(percent >= 1f ? "释放参与" : "右滑参与");
    }

    @Override
    public void onRefreshStart() {
        // Start and finish both restore the default hint, ready for the next pull.
        hintView.setText("右滑参与");
    }

    @Override
    public void onRefreshFinish() {
        hintView.setText("右滑参与");
    }
}
