/*
 * Shows a bubble tip beside an anchor view and hides it automatically. showDelayed posts a show
 * after 200 ms and, once the popup is shown, posts dismissRunnable after the caller's delay. Both
 * runnables share one main-looper handler, so dismiss can cancel whichever one is still pending.
 */
package com.duowan.minivideo.smallvideov2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.duowan.minivideo.main.R;
import com.yy.mobile.ui.widget.bubblelayout.BubblePopupWindow;
import com.yy.mobile.util.log.MLog;

/**
 * 引导浮层
 */
public class InspireTipsPopup extends BubblePopupWindow {

    private Handler handler = new Handler(Looper.getMainLooper());
    private TextView tipsText;
    private Context context;
    private Runnable showRunnable;

    public InspireTipsPopup(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void setTipsText(String text){
        tipsText.setText(text);
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.inspire_remind_pop, null);
        tipsText = view.findViewById(R.id.tv_tips);
        setContentView(view);
    }

    /**
     * Each call replaces showRunnable, so dismiss can cancel only the most recent pending show.
     */
    public void showDelayed(final View anchor, final int gravity, final long dismissDelay) {
        showRunnable = new Runnable() {
            @Override
            public void run() {
                show(anchor, gravity);
                handler.postDelayed(dismissRunnable, dismissDelay);
            }
        };
        handler.postDelayed(showRunnable, 200);
    }

    @Override
    public void show(View anchor, int gravity) {
        // A missing or detached anchor cannot host the popup, so pending work is cancelled
        // instead.
        if(anchor == null || !anchor.isAttachedToWindow()){
            if(handler != null){
                dismiss();
            }
            return;
        }
        // This acts as a toggle: calling show while the popup is visible hides it.
        if (isShowing()) {
            dismiss();
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        int[] windowLocation = new int[2];
        anchor.getLocationInWindow(windowLocation);

        MLog.info("InspireTipsPopup", "screen location " + location[0] + " - " + location[1]);
        MLog.info("InspireTipsPopup", "windowLocation location " + windowLocation[0] + " - " + windowLocation[1]);
        // Coordinates are absolute screen positions. For example, TOP with an anchor at x=100,
        // width 200 and a 120-wide bubble gives x = 100 + 100 - 60 = 140, placed one bubble height
        // above the anchor. Any other gravity value shows nothing.
        switch (gravity) {
            case Gravity.LEFT:
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - getMeasuredWidth(), location[1]);
                break;
            case Gravity.RIGHT:
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1] - anchor.getHeight() / 2);
                break;
            case Gravity.TOP:
                showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - getMeasuredWidth() / 2, location[1] - getMeasureHeight());
                break;
            case Gravity.BOTTOM:
                showAsDropDown(anchor);
                break;
        }
    }

    private Runnable dismissRunnable = () -> dismiss();

    @Override
    public void dismiss() {
        // The queued show is cancelled first so it cannot reopen the popup after an explicit
        // dismiss.
        handler.removeCallbacks(dismissRunnable);
        handler.removeCallbacks(showRunnable);
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                MLog.error("InspireTipsPopup", "dismiss Exception=" + e.toString());
            }
        }
    }

}
