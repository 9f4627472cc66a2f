package com.duowan.minivideo.smallvideov2.testui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.smallvideov2.model.PlayInfoEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class VideoMetaInfoView extends View {

    public TextView textView;
    /**
     * 只处理索引与之相同的事件
     */
    private int targetIndex;
    private Disposable metaSubscription;
    private WindowManager windowManager;

    public static VideoMetaInfoView create(Context context, int targetIndex) {
        VideoMetaInfoView view = null;
        if (Env.getInstance().isMetaInfoShowSettings()) {
            view = new VideoMetaInfoView(context);
            view.targetIndex = targetIndex;
            view.subscribeMetaEvents(context);
        }
        return view;
    }

    public VideoMetaInfoView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setVideoMetaInfo(String meta) {
        if (textView != null) {
            textView.setText(meta);
        }
    }

    private void subscribeMetaEvents(Context context) {
        metaSubscription = EventBus.getInstance().observe(PlayInfoEvent.class)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) throws Exception {
                        PlayInfoEvent metaEvent = (PlayInfoEvent) event;
                        if (targetIndex == metaEvent.index) {
                            MLog.info("VideoMetaInfoView", metaEvent.meta);
                            showMetaInfo(metaEvent.meta, metaEvent.url);
                        }
                    }
                }, (Throwable error) -> MLog.error("VideoMetaInfoView", error));
    }

    private float downRawX;
    private float downRawY;
    private float prevX, prevY, curX, curY;
    private float rawX, rawY;

    public void setTextView(TextView textView) {
        this.textView = textView;
        this.textView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = event.getRawX();
                rawY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getRawX();
                        float moveY = event.getRawY();
                        moveTextBy(moveX - downRawX, rawY - downRawY);
                        downRawX = moveX;
                        downRawY = moveY;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        downRawX = 0;
                        downRawY = 0;
                        break;
                }
                return false;
            }
        });
    }

    public void showMetaInfo(String meta, String playUrl) {
        if (textView != null) {
            if (!FP.empty(meta)) {
                // 占位的 meta 值不显示
                if (!meta.equals("  ") && !meta.equals("\u0001")) {
                    textView.setVisibility(VISIBLE);
                    resetTextPosition();
                    setVideoMetaInfo("URL:" + playUrl + "," + "META:" + meta);
                }
            } else {
                textView.setVisibility(GONE);
            }
        }
    }

    public void setNewLocation(MotionEvent event) {
        if (textView != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    prevX = event.getRawX();
                    prevY = event.getRawY();
                    break;

                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    curX = event.getRawX();
                    curY = event.getRawY();
                    float disX = curX - prevX;
                    float disY = curY - prevY;
                    moveTextBy(disX, disY);
                    prevX = curX;
                    prevY = curY;
                    break;
            }
        }
    }

    private void moveTextBy(float disX, float disY) {
        if (textView != null) {
            textView.setTranslationX(textView.getTranslationX() + disX);
            textView.setTranslationY(textView.getTranslationY() + disY);
        }
    }

    public void resetTextPosition() {
        if (textView != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);
            textView.setX(metrics.widthPixels / 24);
            textView.setY(metrics.widthPixels / 6);
        }
    }

    public void release() {
        metaSubscription.dispose();
    }
}
