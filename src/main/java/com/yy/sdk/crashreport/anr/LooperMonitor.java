/*
 * Detects slow main-thread messages by acting as the Looper's message-logging Printer. The Looper
 * prints once before and once after dispatching each message, so println alternates between two
 * branches. The first records start times and starts the stack sampler; the second checks the
 * elapsed wall-clock time and stops the sampler. A block is reported to the listener with
 * wall-clock and thread-time start and end values.
 */
package com.yy.sdk.crashreport.anr;

import android.os.Debug;
import android.os.SystemClock;
import android.util.Printer;

class LooperMonitor implements Printer {

    private static final String TAG = "LooperMonitor";

    private static final int DEFAULT_BLOCK_THRESHOLD_MILLIS = 5000;

    private long mBlockThresholdMillis = DEFAULT_BLOCK_THRESHOLD_MILLIS;

    private long mStartTimestamp = 0;
    private long mStartThreadTimestamp = 0;
    private BlockListener mBlockListener = null;
    private boolean mPrintingStarted = false;
    private final boolean mStopWhenDebugging;

    public interface BlockListener {
        void onBlockEvent(long realStartNanos, long realTimeEnd,
                          long threadTimeStart, long threadTimeEnd);
    }

    LooperMonitor(BlockListener blockListener, long blockThresholdMillis, boolean stopWhenDebugging) {
        mBlockListener = blockListener;
        mBlockThresholdMillis = blockThresholdMillis;
        mStopWhenDebugging = stopWhenDebugging;
    }

    @Override
    public void println(String x) {
        // While a debugger is attached every call returns early, so neither the start/end toggle
        // nor the sampler changes.
        if (mStopWhenDebugging && Debug.isDebuggerConnected()) {
            return;
        }
        if (!mPrintingStarted) {
            mStartTimestamp = System.currentTimeMillis();
            mStartThreadTimestamp = SystemClock.currentThreadTimeMillis();
            mPrintingStarted = true;
            startDump();
        } else {
            final long endTime = System.currentTimeMillis();
            mPrintingStarted = false;
            // With the 5000 ms threshold, a message running from 1000 to 6500 ms (5500 elapsed) is
            // reported; exactly 5000 ms is not.
            if (isBlock(endTime)) {
                notifyBlockEvent(endTime);
            }
            stopDump();
        }
    }

    /**
     * Both values are wall-clock milliseconds.
     */
    private boolean isBlock(long endTime) {
        return endTime - mStartTimestamp > mBlockThresholdMillis;
    }

    private void notifyBlockEvent(final long endTime) {
        final long startTime = mStartTimestamp;
        final long startThreadTime = mStartThreadTimestamp;
        // Read on the looper thread as the message ends, so it can be compared against the thread
        // time taken at the start.
        final long endThreadTime = SystemClock.currentThreadTimeMillis();
        if (mBlockListener != null) {
            mBlockListener.onBlockEvent(startTime, endTime, startThreadTime, endThreadTime);
        }
    }

    private void startDump() {
        if (null != ANRChecker.getIns().stackSampler) {
            ANRChecker.getIns().stackSampler.start();
        }
    }

    private void stopDump() {
        if (null != ANRChecker.getIns().stackSampler) {
            ANRChecker.getIns().stackSampler.stop();
        }
    }

}
