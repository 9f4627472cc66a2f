/*
 * Frame layout that swaps its content view for a centered progress view while loading. The
 * constructor reads a progress layout id from the ll_progress_layout_id attribute, falling back to
 * layout_progress_bar, inflates it hidden and adds it as a child; onFinishInflate then takes the
 * first other child that is not a ProgressBar as the content. showLoading hides the content and
 * shows the progress view, and hideLoading reverses this.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.duowan.minivideo.main.R;
import com.yy.mobile.memoryrecycle.views.YYFrameLayout;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

public class LoadingLayout extends YYFrameLayout {

    private static final int DEFAULT_LAYOUT_ID = R.layout.layout_progress_bar;

    private LinearLayout progressContainer;
    private List<View> contentViews;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        // 自定义progress布局
        int progressLayoutId = array.getResourceId(R.styleable.LoadingLayout_ll_progress_layout_id, DEFAULT_LAYOUT_ID);
        // The TypedArray is recycled right after reading its one id, as Android requires.
        array.recycle();
        // 初始化内容页流层布局
        contentViews = new ArrayList<>(1);
        // 初始化progress布局,默认不显示
        progressContainer = (LinearLayout) LayoutInflater.from(context).inflate(progressLayoutId, null);
        progressContainer.setVisibility(GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // Added in the constructor, so it precedes any children inflated from XML, which is why
        // onFinishInflate has to skip it.
        addView(progressContainer, params);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 默认第一个子view为内容页
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // Only one child becomes content because the loop stops at the first match: children
            // [progress container, RecyclerView, TextView] yield just the RecyclerView, and the
            // TextView stays visible while loading.
            if (child instanceof ProgressBar || child.equals(progressContainer)) {
                // 跳过当前view
                continue;
            }
            contentViews.add(child);
            break;
        }
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        // With no content child, only the progress view changes.
        if (!FP.empty(contentViews)) {
            for (View view : contentViews) {
                view.setVisibility(GONE);
            }
        }
        // 显示progress
        progressContainer.setVisibility(VISIBLE);
    }

    /**
     * 隐藏加载状态
     */
    public void hideLoading() {
        if (!FP.empty(contentViews)) {
            // Every content view is set VISIBLE, whatever its visibility was before showLoading.
            for (View view : contentViews) {
                view.setVisibility(VISIBLE);
            }
        }
        // 隐藏progress
        progressContainer.setVisibility(GONE);
    }
}
