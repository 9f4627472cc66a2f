/*
 * Singleton that starts main-thread block detection once. It creates a StackSampler for the main
 * thread, then installs a LooperMonitor as the main Looper's message printer. When a message takes
 * longer than 5000 ms, the sampled stacks recorded within that span are joined and passed to the
 * listener.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Looper;

import com.yy.sdk.crashreport.Log;

import java.util.ArrayList;

public class ANRChecker {

    public static final String TAG = "ANRChecker";

    private static final int BlockThreshold = 5000;

    private boolean mMonitorStarted = false;

    StackSampler stackSampler;

    static ANRChecker s_INS = null;
    ANRChecker() {
    }
    public synchronized static ANRChecker getIns() {
        if (s_INS == null) {
            s_INS = new ANRChecker();
        }
        return s_INS;
    }

    public interface ANRListener {
        void onAppAnr(String anrContent);
    }

    long getSampleDelay(){
        return BlockThreshold;
    }

    public synchronized void start(final ANRListener anrlistener) {
        Log.i(TAG, "start mMonitorStarted:" + mMonitorStarted);
        // Repeat calls return early, so the first listener stays in effect.
        if(mMonitorStarted) return;
        mMonitorStarted = true;
        // LooperMonitor reads this field through getIns() to start and stop sampling, so it is set
        // before the printer is installed.
        stackSampler = new StackSampler(Looper.getMainLooper().getThread(), getSampleDelay());
        LooperMonitor blockListener = new LooperMonitor(new LooperMonitor.BlockListener() {
            @Override
            public void onBlockEvent(long realStartNanos, long realTimeEnd, long threadTimeStart, long threadTimeEnd) {
                ArrayList<String> stack = stackSampler.getThreadStackEntries(realStartNanos, realTimeEnd);
                if (!stack.isEmpty() && anrlistener != null) {
                    anrlistener.onAppAnr(stack.toString());
                }
            }
        }, BlockThreshold, true);
        Looper.getMainLooper().setMessageLogging(blockListener);
    }
}
