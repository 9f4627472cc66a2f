/*
 * Base for a full-size overlay that holds a panel pinned to its bottom. Construction inflates the
 * frame, reads the panel height and content layout from XML attributes, falls back to subclass
 * defaults, sizes the panel, inflates the content into it and starts hidden. A tap on the overlay
 * hides it, and show and hide only toggle visibility.
 */
package com.duowan.minivideo.smallvideov2.subview.commentview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.duowan.basesdk.util.DensityUtils;
import com.duowan.minivideo.main.R;
import com.yy.mobile.util.log.Logger;

/**
 * 底部弹窗View
 */
public abstract class BottomPopupView extends FrameLayout {

    protected int popupHeight;

    protected int popupContentLayoutId;

    protected FrameLayout popupContainer;

    private Context context;

    public BottomPopupView(Context context) {
        this(context, null);
    }

    public BottomPopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomPopupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init calls the abstract default getters from the constructor, so subclass overrides run
        // before the subclass's own fields are initialized.
        init(context, attrs);
    }

    /**
     * 获取默认弹窗高度
     * @return 高度dp
     */
    protected abstract int getDefaultPopupLayoutHeightDp();

    /**
     * 获取默认的PopupLayout id
     * @return 布局id
     */
    protected abstract int getDefaultPopupContentLayoutId();

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.layout_bottom_popup_view, this);

        popupContainer = (FrameLayout) findViewById(R.id.fl_popup_view);
        bindDismissClick();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomPopupView);

        // Without bpv_popup_height, the subclass's dp default is converted to pixels.
        popupHeight = typedArray.getDimensionPixelSize(R.styleable.BottomPopupView_bpv_popup_height, DensityUtils.dpToPx(this.context, getDefaultPopupLayoutHeightDp()));
        popupContentLayoutId = typedArray.getResourceId(R.styleable.BottomPopupView_bpv_popup_content_layout, getDefaultPopupContentLayoutId());

        // The values are already stored in fields, so recycling here loses nothing.
        typedArray.recycle();

        applyPopupLayoutParams();
        // Content goes in after the container is sized; a bad layout id is only logged, leaving an
        // empty panel.
        addContentLayout();
        setVisibility(GONE);
    }

    private void bindDismissClick() {
        // The listener is on the whole overlay, so a tap outside the panel dismisses it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void applyPopupLayoutParams() {
        // The cast needs the container's parent to be a FrameLayout.
        LayoutParams layoutParams = (LayoutParams) popupContainer.getLayoutParams();
        layoutParams.height = popupHeight;
        layoutParams.gravity = Gravity.BOTTOM;
        popupContainer.setLayoutParams(layoutParams);
    }

    private void addContentLayout() {
        try {
            LayoutInflater.from(context)
                    .inflate(popupContentLayoutId, popupContainer);
        } catch (Exception e) {
            Logger.error("BottomPopupView", "addPopupContentLayout ", e);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
