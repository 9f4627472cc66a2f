/*
 * Shows a one-off guide bubble next to the settings button. The constructor adds a text label
 * inside the bubble layout. showArrowTo marks the guide as shown in preferences and posts an
 * automatic close two seconds later on the main looper. dismiss cancels that pending close and
 * drops the Context, and the delayed task checks the host Activity before closing so it does not
 * dismiss from a finishing or destroyed Activity.
 */
package com.duowan.minivideo.main.camera.record.setting;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.DensityUtil2;
import com.yy.mobile.util.log.MLog;

/**
 * 录制设置菜单的引导提示
 *
 */
public class RecordSettingMenuTip extends BubblePopupWindow {

    private Context mContext;

    public RecordSettingMenuTip(View contentView, BubbleStyle style, Context context) {
        super(contentView,style);
        mContext = context;
        addTipText((ViewGroup) contentView);
    }

    /**
     * The label is attached only when the container is a BubbleRelativeLayout; for any other
     * container the TextView is created but never added.
     */
    public void addTipText(ViewGroup parentContainer) {

        TextView textView = new TextView(getContentView().getContext());
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#0d0012"));
        textView.setGravity(Gravity.CENTER);
        textView.setText("美颜和高级设置在这里噢");

        RelativeLayout.LayoutParams layoutParamsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                (int) DensityUtil2.dpToPx(42, getContentView().getContext()));
        // The label is 42 dp tall, pinned to the bottom of its wrapper, with 15 dp side margins.
        layoutParamsText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParamsText.leftMargin = (int) DensityUtil2.dpToPx(15, getContentView().getContext());
        layoutParamsText.rightMargin = (int) DensityUtil2.dpToPx(15, getContentView().getContext());

        if (parentContainer instanceof BubbleRelativeLayout) {
            BubbleRelativeLayout bubbleRelativeLayout = (BubbleRelativeLayout) parentContainer;
            bubbleRelativeLayout.setFillColor(Color.parseColor("#DB00ffc0"));
            bubbleRelativeLayout.setCornerRadius(DensityUtil2.dpToPx(2, getContentView().getContext()));
            bubbleRelativeLayout.setArrowWidth(DensityUtil2.dpToPx(10, getContentView().getContext()));
            bubbleRelativeLayout.setArrowHeight(DensityUtil2.dpToPx(5, getContentView().getContext()));
            RelativeLayout relativeLayout = new RelativeLayout(getContentView().getContext());
            RelativeLayout.LayoutParams layoutParamsRel = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    (int) DensityUtil2.dpToPx(42, getContentView().getContext()));
            relativeLayout.addView(textView, layoutParamsText);
            bubbleRelativeLayout.addView(relativeLayout, layoutParamsRel);
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread 2000 ms after showing. If the context is an Activity that is
     * finishing or destroyed, it only clears the context and the callback instead of dismissing.
     * Any exception is logged and swallowed.
     */
    private Runnable mDismissRunnable = () -> {
        try {
            boolean isActivityDestroyed = mContext != null && mContext instanceof Activity
                    && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed());
            if (!isActivityDestroyed) {
                RecordSettingMenuTip.this.dismiss();
            } else {
                mContext = null;
                cancelDismiss();
            }

        } catch (Exception e) {
            MLog.error("RecordSettingMenuTip", "RecordSettingMenuTip error!!");
        }
    };

    @Override
    public void showArrowTo(View anchorView, BubbleStyle.ArrowDirection direction, int gravity) {
        super.showArrowTo(anchorView, direction, gravity);
        scheduleDismiss();
    }

    private void scheduleDismiss() {
        // The seen flag is written when the tip appears, not when it closes, so a tip closed early
        // still counts as shown.
        AppPrefs.getInstance().putBoolean("record_setting_menu_guid", true);
        mHandler = new Handler(Looper.getMainLooper());
        mHandler.postDelayed(mDismissRunnable, 2000);
    }

    private void cancelDismiss() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mDismissRunnable);
        }
    }

    /**
     * Cancelling here stops the delayed task from dismissing a second time, and clearing mContext
     * drops the Activity reference.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        cancelDismiss();
        mContext = null;
    }
}
