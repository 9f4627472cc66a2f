/*
 * Captures the monitored thread's stack as text each time the sampler base class calls doSample,
 * and keeps recent captures in a map keyed by capture time in wall-clock milliseconds.
 * getThreadStackEntries formats every capture whose key falls strictly between the given start and
 * end times into a trace-like report block. The map is static, so all instances share it, and
 * access is guarded by synchronizing on it.
 */
package com.yy.sdk.crashreport.anr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

class StackSampler extends AbstractSampler {
    public static final String SEPARATOR = "\n";
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    private static final int DEFAULT_MAX_ENTRY_COUNT = 1;

    /**
     * Insertion-ordered, so the first key is the oldest capture, which doSample evicts.
     */
    private static final LinkedHashMap<Long, String> sStackMap = new LinkedHashMap<>();
    private Thread mCurrentThread;
    private int mMaxEntryCount = DEFAULT_MAX_ENTRY_COUNT;

    StackSampler(Thread thread, int maxEntryCount, long sampleInterval) {
        super(sampleInterval);
        mCurrentThread = thread;
        mMaxEntryCount = maxEntryCount;
    }

    StackSampler(Thread thread, long sampleInterval) {
        this(thread, DEFAULT_MAX_ENTRY_COUNT, sampleInterval);
    }

    /**
     * Through ANRChecker, LooperMonitor passes wall-clock millisecond times that match the map
     * keys; Cost is their difference, so a span from 1000 to 6500 gives 5500ms.
     */
    public ArrayList<String> getThreadStackEntries(long startNanos, long endNanos) {
        ArrayList<String> result = new ArrayList<>();

        synchronized (sStackMap) {
            for (Long entryEnd : sStackMap.keySet()) {
                if (startNanos < entryEnd && entryEnd < endNanos) {
                    int lastPid = android.os.Process.myPid();
                    StringBuilder anrInfo = new StringBuilder();
                    anrInfo.append("----- pid ").append(lastPid)
                            .append(" ")
                            .append(TIME_FORMATTER.format(entryEnd))
                            .append(SEPARATOR);
                    anrInfo.append("Cmd line: ")
                            .append("com.duowan.mobile")
                            .append(SEPARATOR);;
                    anrInfo.append("Cost:").append(endNanos - startNanos).append("ms").append(SEPARATOR);
                    anrInfo.append("").append(" tid=")
                            .append("1").append(" ")
                            .append(SEPARATOR);
                    anrInfo.append(" sysTid=").append(lastPid)
                            .append(" ").append(SEPARATOR);

                    anrInfo.append(sStackMap.get(entryEnd)).append(SEPARATOR);
                    anrInfo.append("----- end ").append(lastPid)
                            .append(SEPARATOR);
                    result.add(anrInfo.toString());
                }
            }
        }
        return result;
    }

    @Override
    protected void doSample() {
        StringBuilder stringBuilder = new StringBuilder();

        for (StackTraceElement stackTraceElement : mCurrentThread.getStackTrace()) {
            stringBuilder.append("at ")
                    .append(stackTraceElement.toString()).append(SEPARATOR);
        }

        synchronized (sStackMap) {
            // fifo ...
            if (sStackMap.size() == mMaxEntryCount && mMaxEntryCount > 0) {
                sStackMap.remove(sStackMap.keySet().iterator().next());
            }
            sStackMap.put(System.currentTimeMillis(), stringBuilder.toString());
        }
    }
}
