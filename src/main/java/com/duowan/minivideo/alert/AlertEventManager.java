/*
 * Collects alert events per key and turns them into report batches once a key has enough of them.
 * The public add and remove calls only post runnables with zero delay through ScheduledTask, so
 * every change to the caches happens inside those runnables. An added event is either counted
 * under its key, with an expiry timer if enabled, or, if already reported, put straight into the
 * waiting batches. Whenever any key reaches triggerCount, every key at or above it is built into a
 * ReportBatch, merged into waitingReports and cleared from the caches. Each alert then re-posts
 * one shared ResetTickRunnable, timed so that it fires one report interval after the previous
 * tick.
 */
package com.duowan.minivideo.alert;

import android.os.SystemClock;
import android.text.TextUtils;

import com.duowan.baseapi.alert.AlertEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class AlertEventManager {
    private final static String TAG = "AlertEventManager";
    /**
     * Events per key at which that key is reported; with 2, the second event added under a key
     * triggers the alert.
     */
    private static int triggerCount = 2;
    private boolean initialized = true;
    /**
     * Pending events per key; an entry is dropped when its key is reported or any event with that
     * key is removed.
     */
    private Map<String, List<AlertEvent>> cachedEvents = new HashMap<>(); // cache data of key
    /**
     * Number of events counted per key, used for the threshold check and kept apart from the
     * cached list sizes.
     */
    private Map<String, Integer> eventCounts = new HashMap<>();
    /**
     * Expiry runnables per key, indexed by event start time, so they can be cancelled one by one.
     */
    private Map<String, Map<Long, Runnable>> expireRunnables = new HashMap<>();
    /**
     * Batches waiting to be sent, kept unique by eventKey through ReportBatch.equals.
     */
    private List<ReportBatch> waitingReports = new ArrayList<>();
    private Runnable alertRunnable;
    /**
     * Uptime in ms of the last ResetTickRunnable run; it is 0 until the first tick.
     */
    private long lastAlertTime;
    private AlertExpiryPolicy reportDelayPolicy = new AlertExpiryPolicy();

    public void addAlertEvent(AlertEvent alertEvent){
        MLog.info(TAG, "[Shenqu].[AlertEventManager].[addAlertEvent]  alertEvent = " +
                alertEvent);
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }
        // Work is deferred so that add and remove run in the order they were posted.
        AddAlertEventRunnable runnable = new AddAlertEventRunnable(alertEvent);
        ScheduledTask.getInstance().scheduledDelayed(runnable, 0);
    }

    public void removeAlertEvent(AlertEvent alertEvent) {
        MLog.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent] alertEvent = " +
                alertEvent);
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }
        ScheduledTask.getInstance().scheduledDelayed(new RemoveAlertEventRunnable(alertEvent), 0);
    }

    private void addAlertEventInternal(AlertEvent alertEvent) {
        // Reported events are neither cached nor counted; they go straight into waitingReports.
        if (alertEvent.isReported()) {
            triggerAlertImmediately(alertEvent);
        } else {
            String eventKey = alertEvent.getKey();
            List<AlertEvent> cacheAlertEventList = cachedEvents.get(eventKey);
            // A key's list is created lazily on its first event and stored back each time.
            if (cacheAlertEventList == null) {
                cacheAlertEventList = new ArrayList<>();
            }
            cacheAlertEventList.add(alertEvent);
            cachedEvents.put(eventKey, cacheAlertEventList);

            // First event under a key gives count 1, the second gives 2 and meets the default
            // threshold.
            int eventCount = eventCounts.containsKey(eventKey) ? eventCounts.get(eventKey) : 0;
            eventCounts.put(eventKey, ++eventCount);
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "addAlertEventInternal : eventKey = " + eventKey +
                        ", eventCount = " + eventCount);
            }
            // Only enabled events get a timeout; others stay cached until reported or removed.
            if (alertEvent.isEnabled()) {
                scheduleExpire(eventKey, alertEvent);
            }
            printCacheSize("addAlertEventInternal");
            // One key over the threshold reports all keys at threshold, not just this one.
            if (hasKeyAboveThreshold()) {
                triggerAlert();
            }
        }
    }

    private void triggerAlertImmediately(AlertEvent alertEvent) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "triggerAlertImmediately : eventKey = " + alertEvent.getKey());
        }
        // Threshold keys are flushed first, so this event is added after those batches are merged.
        List<ReportBatch> batches = doAlert();
        mergeWaitingReports(batches);
        addToWaitingReport(alertEvent);
        scheduleAlertTrigger();
    }

    private void triggerAlert() {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "triggerAlert");
        }
        List<ReportBatch> batches = doAlert();
        mergeWaitingReports(batches);
        scheduleAlertTrigger();
    }

    private void scheduleAlertTrigger() {
        // One runnable is reused, and removing it before re-posting leaves at most one pending
        // tick.
        if (alertRunnable == null) {
            alertRunnable = new ResetTickRunnable();
        }
        ScheduledTask.getInstance().removeCallbacks(alertRunnable);
        ScheduledTask.getInstance().scheduledDelayed(alertRunnable, getAlertDelay());
    }

    /**
     * Returns null when no key meets the threshold or building fails; the keys are cleared from
     * the caches even if building throws.
     */
    private List<ReportBatch> doAlert() {
        List<ReportBatch> toReportDatas = null;
        List<String> needReportKeys = getKeysToReport();
        if (BlankUtil.isBlank(needReportKeys)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "doAlert but waiting report alert event lists size 0");
            }
        } else {
            try {
                toReportDatas = buildReportData(needReportKeys);
            } catch (Exception e) {
                MLog.error(TAG, "triggerAlert : error ", e);
            }
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "triggerAlert : toReportDatas.size = " + (toReportDatas == null ? 0 : toReportDatas.size()));
            }
            removeReportedEvents(needReportKeys);
            printCacheSize("reportAlertEventInternal");
        }
        return toReportDatas;
    }

    /**
     * Builds one batch per key, with the batch key taken from the JSON of the key's first event
     * and one entry per cached event.
     */
    private List<ReportBatch> buildReportData(List<String> needReportKeys) throws JSONException {
        if (BlankUtil.isBlank(needReportKeys)) {
            return null;
        }
        // build report data by eventKey
        List<ReportBatch> toReportDatas = new ArrayList<>();
        for (String key : needReportKeys) {
            List<AlertEvent> allEvents = cachedEvents.get(key);
            // A key whose list is missing or empty, such as after a removal that left its count,
            // yields no batch.
            if (BlankUtil.isBlank(allEvents)) {
                continue;
            }
            ReportBatch batch = new ReportBatch();
            batch.eventKey = allEvents.get(0).toJson();
            for (AlertEvent alertEvent : allEvents) {
                ReportEventKey reportEventKey = new ReportEventKey();
                reportEventKey.eventId = alertEvent.description;
                reportEventKey.payload = alertEvent.getExtrasText();
                batch.addEntry(reportEventKey);
            }
            toReportDatas.add(batch);
        }
        return toReportDatas;
    }

    /**
     * Equality and hash use only eventKey, so two batches for the same key JSON count as equal
     * whatever their entries.
     */
    private static class ReportBatch {
        String eventKey;
        List<ReportEventKey> entries;

        public void addEntry(ReportEventKey entry) {
            if (entries == null) {
                entries = new ArrayList<>();
            }
            entries.add(entry);
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if (o != null) {
                if (o == this) {
                    equals = true;
                } else if (this.getClass() == o.getClass()) {
                    ReportBatch other = (ReportBatch) o;
                    equals = TextUtils.equals(this.eventKey, other.eventKey);
                }
            }
            return equals;
        }

        @Override
        public int hashCode() {
            return 31 + (this.eventKey == null ? 0 : this.eventKey.hashCode());
        }
    }

    private long getAlertDelay() {
        // With a one-minute interval and the last tick 20000 ms ago the delay is 40000; once more
        // than the interval has passed it is 0.
        long timeDiff = SystemClock.uptimeMillis() - lastAlertTime;
        long reportDelay = reportDelayPolicy.getReportInterval(BasicConfig.getInstance().getAppContext());
        return Math.max(0, reportDelay - timeDiff);
    }

    private void mergeWaitingReports(List<ReportBatch> batches) {
        // A batch equal to one already waiting is skipped whole and its entries are not copied
        // into the existing one.
        if (BlankUtil.isBlank(batches)) {
            return;
        }
        for (ReportBatch batch : batches) {
            if (!waitingReports.contains(batch)) {
                waitingReports.add(batch);
            }
        }
    }

    private void addToWaitingReport(AlertEvent alertEvent) {
        if (BlankUtil.isBlank(alertEvent)) {
            return;
        }
        try {
            // The event's JSON is the grouping key; an empty JSON skips the event, and a
            // JSONException is logged.
            String key = alertEvent.toJson();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            ReportEventKey entry = new ReportEventKey();
            entry.payload = alertEvent.getExtrasText();
            entry.eventId = alertEvent.description;
            boolean hasExists = false;
            // The entry goes into the first waiting batch with a matching key, or into a new
            // batch.
            for (ReportBatch batch : waitingReports) {
                if (TextUtils.equals(batch.eventKey, key)) {
                    hasExists = true;
                    batch.addEntry(entry);
                    break;
                }
            }
            if (!hasExists) {
                ReportBatch batch = new ReportBatch();
                batch.eventKey = key;
                batch.addEntry(entry);
                waitingReports.add(batch);
            }
        } catch (JSONException e) {
            MLog.error(TAG, "addToWaitingReportList error", e);
        }
    }

    /**
     * Clears the cached list and count of each key and cancels the expiry timers of the removed
     * events.
     */
    private void removeReportedEvents(List<String> keys) {
        if (BlankUtil.isBlank(keys)) {
            return;
        }
        for (String key : keys) {
            List<AlertEvent> removedEvents = cachedEvents.remove(key);
            eventCounts.remove(key);
            cancelExpireAll(removedEvents);
        }
    }

    private void reportWaitingAlerts() {
    }

    /**
     * Logs only at verbose level.
     */
    private void printCacheSize(String operation) {
        int cacheAlertEventSize = cachedEvents.size();
        int alertEventCountSize = eventCounts.size();
        int expireRunnableSize = expireRunnables.size();
        int waitingReportAlertSize = waitingReports.size();

        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "printCacheSize : " + operation + " : cacheAlertEventSize = " + cacheAlertEventSize +
                    ", alertEventCountSize = " + alertEventCountSize +
                    ", expireRunnableSize = " + expireRunnableSize +
                    ", waitingReportAlertSize = " + waitingReportAlertSize);
        }
    }

    private List<String> getKeysToReport() {
        List<String> keysToReport = new ArrayList<>();
        // Iterates a copy of the counts.
        Map<String, Integer> cloneCounts = new HashMap<>(eventCounts);
        for (String key : cloneCounts.keySet()) {
            Integer count = cloneCounts.get(key);
            if (count >= triggerCount) {
                keysToReport.add(key);
            }
        }
        return keysToReport;
    }

    private boolean hasKeyAboveThreshold() {
        for (String key : eventCounts.keySet()) {
            int count = eventCounts.get(key);
            if (count >= triggerCount) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a runnable that removes the event after its timeout and keeps it under the key and
     * start time for cancelling.
     */
    private void scheduleExpire(String eventKey, AlertEvent alertEvent) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "scheduleExpire() : eventKey = " + eventKey +
                    ", event.id = " + alertEvent.getStartTime());
        }
        if (!alertEvent.isEnabled()) {
            return;
        }
        RemoveExpireAlertEventRunnable runnable = new RemoveExpireAlertEventRunnable(alertEvent);
        Map<Long, Runnable> runnables = expireRunnables.get(eventKey);
        if (runnables == null) {
            runnables = new HashMap<>();
        }
        // An entry already stored under the same start time is replaced in the map.
        runnables.put(alertEvent.getStartTime(), runnable);
        expireRunnables.put(eventKey, runnables);
        ScheduledTask.getInstance().scheduledDelayed(runnable, alertEvent.getTimeoutMillis());
        printCacheSize("scheduleExpire");
    }

    private void cancelExpire(AlertEvent event) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "cancelExpire : eventKey = " + event.getKey() +
                    ", event.id = " + event.getStartTime());
        }
        String eventKey = event.getKey();
        // Unschedules this event's timer and drops the key's map once it is empty.
        if (expireRunnables.containsKey(eventKey)) {
            Map<Long, Runnable> runnables = expireRunnables.get(eventKey);
            if (runnables != null) {
                Runnable r = runnables.remove(event.getStartTime());
                if (r != null) {
                    ScheduledTask.getInstance().removeCallbacks(r);
                }
                if (runnables.size() == 0) {
                    expireRunnables.remove(eventKey);
                }
            } else {
                expireRunnables.remove(eventKey);
            }
        }
        printCacheSize("cancelExpire");
    }

    private void cancelExpireAll(List<AlertEvent> alertEvents) {
        if (BlankUtil.isBlank(alertEvents)) {
            return;
        }
        for (AlertEvent alertEvent : alertEvents) {
            cancelExpire(alertEvent);
        }
    }

    private class AddAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        AddAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            addAlertEventInternal(alertEvent);
        }
    }

    /**
     * Fires on timeout; removeAlertEvent only posts another removal, while cancelExpire here drops
     * the timer entry at once.
     */
    private class RemoveExpireAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        RemoveExpireAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "RemoveExpireAlertEventRunnable run");
            }
            removeAlertEvent(alertEvent);
            cancelExpire(alertEvent);
            printCacheSize("RemoveExpireAlertEventRunnable");
        }
    }

    /**
     * Drops the key's whole cached list but lowers its count by one only: a count of 3 becomes 2,
     * and a count of 1 removes the key.
     */
    private class RemoveAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        RemoveAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            printCacheSize("RemoveAlertEventRunnable before");
            String eventKey = alertEvent.getKey();
            cachedEvents.remove(eventKey);
            cancelExpire(alertEvent);
            if (eventCounts.containsKey(eventKey)) {
                int count = eventCounts.get(eventKey);
                if (count > 1) {
                    eventCounts.put(eventKey, --count);
                } else {
                    eventCounts.remove(eventKey);
                }
            }
            printCacheSize("RemoveAlertEventRunnable after");
        }
    }

    /**
     * Equal when eventId and payload match; the hash treats null fields as empty strings, so it
     * agrees with that equality.
     */
    private static class ReportEventKey {
        String payload;
        String eventId;

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if (o != null) {
                if (o == this) {
                    equals = true;
                } else if (this.getClass() == o.getClass()) {
                    ReportEventKey other = (ReportEventKey) o;
                    equals = TextUtils.equals(this.eventId, other.eventId) &&
                            TextUtils.equals(this.payload, other.payload);
                }
            }
            return equals;
        }

        @Override
        public int hashCode() {
            StringBuilder builder = new StringBuilder();
            builder.append("");
            String payload = this.payload == null ? "" : this.payload;
            String content = this.eventId == null ? "" : this.eventId;
            builder.append(content).append(payload);
            return 31 + builder.toString().hashCode();
        }
    }

    /**
     * Stamps the tick time that getAlertDelay measures the next interval from.
     */
    private class ResetTickRunnable implements Runnable {
        @Override
        public void run() {
            reportWaitingAlerts();
            lastAlertTime = SystemClock.uptimeMillis();
        }
    }
}
