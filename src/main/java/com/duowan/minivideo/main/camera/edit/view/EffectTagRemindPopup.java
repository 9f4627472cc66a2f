/*
 * Shows a bubble popup holding a short tip next to an anchor view and closes it automatically
 * after 3 seconds. show() works as a toggle: if the popup is already showing, the call dismisses
 * it instead. Both branches record a shown flag in AppPrefs and post the delayed dismiss on a
 * main-looper Handler. dismiss() first removes any pending task, so a closed popup is not closed
 * again later.
 */
package com.duowan.minivideo.main.camera.edit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.log.MLog;

public class EffectTagRemindPopup extends BubblePopupWindow {

    private TextView tipText;
    private Context context;

    private String tipContent = "为视频盖上你的专属烙印";
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Dismisses only while the tip view is still attached, so a task that fires after the window
     * is gone does nothing.
     */
    private Runnable dismissTask = () -> {
        if (tipText != null && tipText.isAttachedToWindow()) {
            dismiss();
        }
    };

    public EffectTagRemindPopup(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    /**
     * Safe to call any time after construction, because the constructor always inflates the tip
     * view first.
     */
    public void setTipText(String tipText) {
        this.tipContent = tipText;
        this.tipText.setText(tipContent);
    }

    private void initView() {
        View anchorView = LayoutInflater.from(context).inflate(R.layout.edit_tag_remind_pop, null);
        tipText = anchorView.findViewById(R.id.edit_tag_remind_pop_tv);
        setContentView(anchorView);
    }

    @Override
    public void show(View anchorView, int gravity) {

        if (!isShowing()) {
            //screenLocation是控件在手机屏幕中的坐标信息。（相对于屏幕）
            int[] screenLocation = new int[2];
            anchorView.getLocationOnScreen(screenLocation);

            //windowLocation相对于窗口左上角的坐标位置
            int[] windowLocation = new int[2];
            anchorView.getLocationInWindow(windowLocation);

            MLog.info("EffectTipsPopup", "screen location " + screenLocation[0] + " - " + screenLocation[1]);
            MLog.info("EffectTipsPopup", "windowLocation location " + windowLocation[0] + " - " + windowLocation[1]);

            // Offsets are computed from the anchor's screen position. For TOP with the anchor at
            // x=100 and width 60 and a popup 200 wide, x = 100 + 30 - 100 = 30, centring the
            // bubble above the anchor by one popup height.
            switch (gravity) {
                case Gravity.LEFT:
                    // The popup's right edge meets the anchor's left edge, with the tops aligned.
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, screenLocation[0] - getMeasuredWidth(), screenLocation[1]);
                    break;
                case Gravity.RIGHT:
                    // Placed against the anchor's right edge and raised by half the anchor's
                    // height.
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, screenLocation[0] + anchorView.getWidth(), screenLocation[1] - anchorView.getHeight() / 2);
                    break;
                case Gravity.TOP:
                    showAtLocation(anchorView, Gravity.NO_GRAVITY, screenLocation[0] + anchorView.getWidth() / 2 - getMeasuredWidth() / 2, screenLocation[1] - getMeasureHeight());
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(anchorView);
                    break;
                // Other gravities show nothing, but the auto-dismiss below is still scheduled.
                default:
                    break;
            }

        } else {
            dismiss();
        }

        // Runs on both branches, so toggling the popup closed also writes the pref and posts a new
        // dismiss task.
        scheduleAutoDismiss();
    }

    private void scheduleAutoDismiss() { //3s 后注销提示
        AppPrefs.getInstance().putBoolean("pref_edit_tag_remind_popup_state", true);
        handler.postDelayed(dismissTask, 3 * 1000);
    }

    public void cancelAutoDismiss() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.dismissTask);
        }
    }

    @Override
    public void dismiss() {
        // Removing the pending task first keeps it from firing after a manual dismiss;
        // super.dismiss is called only while the popup is showing.
        handler.removeCallbacks(dismissTask);
        if (isShowing()) {
            super.dismiss();
        }
    }
}
