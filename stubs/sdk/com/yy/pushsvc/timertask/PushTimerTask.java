// Stand-in for the closed YY push SDK (com.yy.pushsvc): a retry task for the push server; there is none, so it never runs.
package com.yy.pushsvc.timertask;

public abstract class PushTimerTask {

    protected final long mInterval;
    protected final boolean mRepeat;

    protected PushTimerTask(long interval, boolean repeat) {
        mInterval = interval;
        mRepeat = repeat;
    }
}
