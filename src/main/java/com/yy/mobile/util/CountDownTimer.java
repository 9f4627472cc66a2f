/*
 * Runs the countdown by reposting one Runnable, mTick, on a Handler bound to the main Looper.
 * start() records an absolute deadline on the elapsedRealtime clock and posts mTick. Each run
 * computes the time left, calls onTick, and schedules itself again aligned to the interval, until
 * the deadline passes and onFinish fires. cancel() and start() share the object's lock with mTick,
 * and mCancelled makes a run that is already dequeued return without calling back.
 */
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 倒计时：每 countDownInterval 毫秒回调一次 onTick，到点回调 onFinish。
 * 回调都在主线程，可以在任意线程创建和 start。
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    /**
     * Absolute deadline in elapsedRealtime milliseconds, set by start(); the time left is always
     * measured against it, so late ticks do not add up to drift.
     */
    private long mStopTimeInFuture;
    private boolean mCancelled;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    long delay;
                    // Near the end, the timer waits exactly the remainder so onFinish runs on
                    // time; for example, 300 ms left with a 1000 ms interval gives a 300 ms delay.
                    if (millisLeft < mCountdownInterval) {
                        delay = millisLeft;
                    } else {
                        // The time onTick itself took is subtracted so ticks stay on the interval
                        // grid, and whole intervals are added back if onTick overran; with
                        // interval 1000 and onTick taking 2300 ms, the delay goes -1300, then
                        // -300, then 700.
                        delay = mCountdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                        while (delay < 0) {
                            delay += mCountdownInterval;
                        }
                    }
                    mHandler.postDelayed(this, delay);
                }
            }
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }

    public final synchronized CountDownTimer start() {
        mCancelled = false;
        // Any pending tick is cleared so that a restart never leaves two tick chains running.
        mHandler.removeCallbacks(mTick);
        // A zero or negative duration skips ticking and only posts onFinish.
        if (mMillisInFuture <= 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onFinish();
                }
            });
            return this;
        }
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.post(mTick);
        return this;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
