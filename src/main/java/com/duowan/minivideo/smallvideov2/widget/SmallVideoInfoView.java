/*
 * A draggable floating debug panel with two text lines, kept as a lazily created singleton behind
 * a soft reference. The constructor builds the text views on the application context and wires a
 * touch listener that moves the panel by updating its WindowManager layout params. The inner
 * PlayInfoEventListener receives SmallVideoEvent through SmallVideoEventBinder and writes the
 * algorithm type and play source into the first line via setTextOnMainThread, which hands the work
 * to the main looper. removeFromStage and window detachment both reset the texts and drop pending
 * handler messages.
 */
package com.duowan.minivideo.smallvideov2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.minivideo.d.SmallVideoEvent;
import com.duowan.utils.ItemEvents;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.SoftReference;

public class SmallVideoInfoView extends LinearLayout implements EventCompat {

    /**
     * An empty array used only as the monitor for instance creation.
     */
    final static byte[] instanceLock = new byte[0];
    /**
     * The soft reference lets the panel be reclaimed under memory pressure; getInstance then
     * builds a fresh one.
     */
    private static SoftReference<SmallVideoInfoView> instanceRef;
    private WindowManager windowManager = (WindowManager) getContext().getSystemService(
            Context.WINDOW_SERVICE);
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * A main-looper handler shared by delayed staging and cross-thread text updates; resetViews
     * clears all of its messages.
     */
    private ItemEvents handler = new ItemEvents(Looper.getMainLooper());
    private TextView algorithmTypeText;
    private TextView infoText;
    private float touchOffsetX;
    private float touchOffsetY;
    private float rawX;
    private float rawY;

    private Context context = BasicConfig.getInstance().getAppContext();
    private String backgroundColor = "#D6D0D2";
    private float textSize = 10.f;

    private SmallVideoInfoView() {
        super(BasicConfig.getInstance().getAppContext());
        try {
            // The panel background is made transparent and its drawable set to alpha 200; the
            // child text views carry their own grey background.
            setBackgroundColor(0x00000000);
            getBackground().setAlpha(200);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams txtParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            algorithmTypeText = new TextView(context);
            algorithmTypeText.setTextSize(textSize);
            algorithmTypeText.setBackgroundColor(Color.parseColor(backgroundColor));
            algorithmTypeText.setTextColor(Color.BLACK);
            algorithmTypeText.setText("algorithmType:");
            algorithmTypeText.setLayoutParams(txtParam);
            linearLayout.addView(algorithmTypeText);

            infoText = new TextView(context);
            infoText.setTextSize(textSize);
            infoText.setBackgroundColor(Color.parseColor(backgroundColor));
            infoText.setTextColor(Color.BLACK);
            infoText.setText("SmallVideoInfo:");
            infoText.setLayoutParams(txtParam);
            linearLayout.addView(infoText);

            addView(linearLayout);

            // The panel starts at the origin with zero width and height; only x and y are changed
            // later, by dragging.
            layoutParams.x = 0;
            layoutParams.y = 0;
            layoutParams.width = 0;
            layoutParams.height = 0;

            setupTouchListener();

        } catch (Throwable e) {
            MLog.error("SmallVideoInfoView init error = ", e);
        }
    }

    public static SmallVideoInfoView getInstance() {
        // The panel is rebuilt when it was never created or after the soft reference was cleared.
        if (instanceRef == null || instanceRef.get() == null) {
            synchronized (instanceLock) {
                SmallVideoInfoView pageInfoView = new SmallVideoInfoView();
                instanceRef = new SoftReference<>(pageInfoView);
            }
        }
        return instanceRef.get();
    }

    private void setupTouchListener() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                // Raw y is shifted up 50 px before use. For example, a down at local (20, 10)
                // followed by a move to raw (300, 560) places the window at x = 300 - 20 = 280 and
                // y = 510 - 10 = 500, keeping the grab point under the finger.
                rawY = (event.getRawY() - 50);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The offset inside the view at the first touch is kept for the whole
                        // drag.
                        touchOffsetX = event.getX();
                        touchOffsetY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePosition();
                        break;
                    default:
                        break;
                }
                // Returning true consumes the event, so the move events that follow the down
                // event are delivered here.
                return true;
            }
        });
    }

    private void updatePosition() {
        layoutParams.x = (int) (rawX - touchOffsetX);
        layoutParams.y = (int) (rawY - touchOffsetY);
        // updateViewLayout requires this view to have been added to windowManager; the same layout
        // params object is changed in place.
        windowManager.updateViewLayout(this, layoutParams);
    }

    public void removeFromStage() {
        try {
            // The reset happens only in debuggable builds; in other builds the call has no effect.
            if (BasicConfig.getInstance().isDebuggable()) {
                releaseResources();
                resetViews();
            }
        } catch (Throwable e) {
            MLog.error("SmallVideoInfoView removeFormStage error = ", e);
        }
    }

    private void releaseResources() {

    }

    private void resetViews() {
        if (infoText != null) {
            infoText.setText("SmallVideoInfo:");
        }
        if (algorithmTypeText != null) {
            algorithmTypeText.setText("algorithmType:");
        }
        // Passing null removes every pending callback and message, including a delayed staging.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resetViews();
    }

    @TargetApi(11)
    public void addToStage() {
        try {
            // On the main thread, staging runs at once; from another thread it is posted to the
            // main looper 2 seconds later.
            if(Looper.myLooper() == Looper.getMainLooper()) {
                onAddToStage();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onAddToStage();
                    }
                }, 2000);
            }
        } catch (Throwable e) {
            MLog.error("SmallVideoInfoView addToStage error = ", e);
        }
    }


    private void onAddToStage() {
    }

    /**
     * A separate listener that carries the bus subscription; event delivery goes through it rather
     * than through the outer view.
     */
    EventCompat busListener = new PlayInfoEventListener();

    /**
     * 兼容订阅的事件处理类
     */
    class PlayInfoEventListener implements EventCompat {

        private EventBinder binder;

        PlayInfoEventListener() {
        }

        @Override
        public void onEventBind() {
            // The binder is created once and reused, so bind and unbind can alternate.
            if (binder == null) {
                binder = new SmallVideoEventBinder<>();
            }
            binder.bindEvent(this);
        }

        @Override
        public void onEventUnBind() {
            if (binder != null) {
                binder.unBindEvent();
            }
        }

        /**
         * The text is set through setTextOnMainThread so this can be called from any thread. For
         * example, type rec with playFrom 3 shows "algorithmType:rec playFrom = 3".
         */
        @BusEvent(busName = "plugin_entshenqu", busType = 1 , sync = true)
        public void onPlayInfoEvent(SmallVideoEvent event) {
            String algorithmType = event.getAlgorithmType();
            int playFrom = event.getPlayFrom();
            setTextOnMainThread(algorithmTypeText, "algorithmType:" + algorithmType + " playFrom = " + playFrom);
        }
    }

    /**
     * Empty or null text hides the view instead of showing a blank line, and non-empty text makes
     * it visible again. Off the main thread, the same logic runs later via a post to the
     * main-looper handler.
     */
    private void setTextOnMainThread(final TextView textView, final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (textView != null) {
                if (!TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(text);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (textView != null) {
                        if (!TextUtils.isEmpty(text)) {
                            textView.setVisibility(View.VISIBLE);
                            textView.setText(text);
                        } else {
                            textView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }

}
