/*
 * Footer for loading more items. It inflates its layout hidden and switches it between a loading
 * state, with text and a spinner, and a no-more state, with text only. Two flags track which state
 * is showing, so repeating the same show call changes nothing, and hide clears both flags.
 */
package com.duowan.minivideo.smallvideov2.verticalswitch.footer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.utils.DensityUtil;

public class LoadMoreFooterView implements FooterView {

    private int maxHeight;
    private int minHeight;

    private View view;
    private TextView textView;
    private ProgressBar progressBar;

    private boolean loading;
    private boolean noMore;

    public LoadMoreFooterView(ViewGroup parent) {
        Context context = parent.getContext();
        // Both bounds are given in dp (50 and 100) and converted to pixels for the device density.
        this.minHeight = DensityUtil.dip2px(context, 50.0f);
        this.maxHeight = DensityUtil.dip2px(context, 100.0f);

        initView(parent);
    }

    private void initView(ViewGroup parent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller decides where to add the view.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.default_small_video_footer, parent, false);
        textView = view.findViewById(R.id.tv_load_more_content);
        progressBar = view.findViewById(R.id.pb_loading);
        // Stays GONE until the first showLoading or showNoMore call.
        view.setVisibility(View.GONE);
    }

    @Override
    public int getMaxHeight() {
        return maxHeight;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void showLoading() {
        if (!loading) {
            view.setVisibility(View.VISIBLE);
            textView.setText(R.string.small_video_footer_loading);
            progressBar.setVisibility(View.VISIBLE);
            loading = true;
            // Clearing noMore lets a later showNoMore run again after a loading phase.
            noMore = false;
        }
    }

    @Override
    public void showNoMore() {
        if (!noMore) {
            view.setVisibility(View.VISIBLE);
            textView.setText(R.string.small_video_footer_no_more);
            progressBar.setVisibility(View.GONE);
            noMore = true;
            loading = false;
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the footer's layout space, unlike the GONE set at creation.
        view.setVisibility(View.INVISIBLE);
        noMore = false;
        loading = false;
    }
}
