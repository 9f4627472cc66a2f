/*
 * Shows a countdown from countNum down to 1 as images, then hides the fragment and reports
 * onFinished to its listener. Each number plays a 200 ms shrink animation. When it ends,
 * onAnimationEnd lowers countNum and posts changeNumberRunnable 650 ms later on the main thread,
 * and that runnable either shows the next image or, at zero, finishes. onStop cancels the pending
 * step and reports onInterrupted unless the countdown has finished, and a later onResume restarts
 * from the current number. hasShownFinished and wasStopped carry the run's state between these
 * callbacks.
 */
package com.duowan.minivideo.main.camera.record.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.duowan.minivideo.main.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

public class ShortVideoCountdown extends Fragment implements Animation.AnimationListener {
    private ViewGroup container;

    private RecycleImageView countImage;
    private Animation scaleAnimation;
    private int countNum;

    /**
     * The image for number n is at index n - 1. For example, newInstance(3) shows count3, count2
     * and count1 in turn.
     */
    private int[] countImageIds = new int[]{R.drawable.shortvideo_count1, R.drawable.shortvideo_count2, R.drawable.shortvideo_count3,
            R.drawable.shortvideo_count4, R.drawable.shortvideo_count5, R.drawable.shortvideo_count6, R.drawable.shortvideo_count7,
            R.drawable.shortvideo_count8, R.drawable.shortvideo_count9};
    private CountdownListener listener;

    private boolean hasShownFinished = false;
    private boolean wasStopped = false;

    /**
     * Main-thread handler that holds the 650 ms gap between numbers; onStop and onDestroyView
     * remove its pending runnable.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable changeNumberRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("ShortVideoCountdown", "[mChangNumberRunnable] setReadyNumbers=" + countNum);
            // countNum reaches 0 once the image for 1 has animated, because its onAnimationEnd
            // schedules 0.
            if (countNum == 0) {
                countImage.setVisibility(View.GONE);
                hideFragment();
                // When the fragment is not resumed, nothing is reported here; the onResume after
                // the stop reports onFinished instead, since countNum is then 0.
                if (listener != null && isResumed()) {
                    hasShownFinished = true;
                    listener.onFinished();
                }
            } else {
                countImage.setImageResource(countImageIds[countNum - 1]);
                countImage.startAnimation(scaleAnimation);
            }
        }
    };

    /**
     * Only the count goes into the arguments. The listener must be set separately through
     * setCountdownListener.
     */
    public static ShortVideoCountdown newInstance(int countNum) {
        ShortVideoCountdown fragment = new ShortVideoCountdown();
        Bundle args = new Bundle();
        args.putInt("SHORT_VIDEO_COUNT_DOWN_NUM", countNum);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the field stays 0; with arguments but no key, getInt returns the
            // default 0.
            countNum = getArguments().getInt("SHORT_VIDEO_COUNT_DOWN_NUM", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (ViewGroup) inflater.inflate(R.layout.fragment_shortvideo_count_down, container, false);

        countImage = this.container.findViewById(R.id.count_down);

        // Shrinks from full size to 20% around the view's centre. fillAfter holds the shrunken
        // frame until the next image restarts the animation.
        scaleAnimation = new ScaleAnimation(1, 0.2f, 1, 0.2f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scaleAnimation.setDuration(200);
        // The fragment listens to its own animation, so the end of each animation drives the next
        // step.
        scaleAnimation.setAnimationListener(this);
        scaleAnimation.setFillAfter(true);

        // set the number visible
        countImage.setVisibility(View.VISIBLE);
        // countNum must be between 1 and 9 before the view is created, because it indexes
        // countImageIds at countNum - 1.
        countImage.setImageResource(countImageIds[countNum - 1]);
        countImage.startAnimation(scaleAnimation);

        // A new view starts a new run and clears the flags left by any earlier run.
        hasShownFinished = false;
        wasStopped = false;

        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a run that was stopped before finishing is restarted. On the first resume
        // wasStopped is false, so the animation started in onCreateView is not doubled.
        if (wasStopped & !hasShownFinished) {
            // the countdown was backgrounded half way, so seek to the last number
            if (countNum > 0) {
                countImage.setImageResource(countImageIds[countNum - 1]);
                countImage.startAnimation(scaleAnimation);
            } else if (listener != null) {
                hasShownFinished = true;
                listener.onFinished();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes a pending number change, so no image or finish step runs while the fragment is
        // stopped.
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            // Animation.cancel reports onAnimationEnd to its listener, which would lower countNum
            // and schedule a step. The listener is detached for the cancel and reattached so that
            // onResume can animate again.
            scaleAnimation.setAnimationListener(null);
            scaleAnimation.cancel();
            scaleAnimation.setAnimationListener(this);
        }
        // onInterrupted is reported for every stop before onFinished has been sent, even when
        // countNum has already reached 0.
        if (!hasShownFinished && listener != null) {
            listener.onInterrupted();
        }
        // Tells onResume that this run was cut short.
        wasStopped = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.info("ShortVideoCountdown", "[onDestroyView] hasShownFinished=" + hasShownFinished);
        handler.removeCallbacks(changeNumberRunnable);
        if (scaleAnimation != null) {
            scaleAnimation.cancel();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * countNum is lowered here rather than in the runnable, so the value the runnable logs and
     * shows is already the next number.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // move to the next number
        scheduleNumber(countNum - 1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    private void scheduleNumber(int numberToSchedule) {
        // countNum changes at once but the image waits 650 ms. A stop inside that gap leaves the
        // next number in countNum, and onResume shows it.
        countNum = numberToSchedule;
        handler.postDelayed(changeNumberRunnable, 650);
    }

    /**
     * Returns this, so it can be chained after newInstance.
     */
    public ShortVideoCountdown setCountdownListener(CountdownListener listener) {
        this.listener = listener;
        return this;
    }

    public interface CountdownListener {
        void onFinished();

        void onInterrupted();
    }

    /**
     * commitAllowingStateLoss does not throw if the host's state has already been saved. The hide
     * is skipped when there is no fragment manager or it has been destroyed.
     */
    private void hideFragment() {
        if (getFragmentManager() != null) {
            if (!getFragmentManager().isDestroyed()) {
                getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
            }
        }
    }
}
