/*
 * Keeps a history of when the subscription dialog was shown, stored in CommonPref as a JSON array
 * of millisecond timestamps, newest first, trimmed to about four days.
 */
package com.duowan.minivideo.subscribe;

import android.text.TextUtils;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 弹窗提醒用户打开推送权限管理类
 */
public class SubscribedNotifyManager {

    /**
     * 记录刚刚弹出过窗口
     */
    public static void recordSubscribedDialogShow() {
        CommonPref pref = CommonPref.instance();
        int totalShowDialog = pref.getInt("total_show_subscribed_dialog", 0);
        // Nothing is recorded once the stored show count exceeds 3; this method reads that count
        // but never changes it.
        if (totalShowDialog <= 3) {
            long daysAgoStartMillis = getDaysAgoStartMillis(4);
            String prevMillisJsonStr = pref.getString("subscribed_jsonarray", "");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(System.currentTimeMillis());

            try {
                if (!TextUtils.isEmpty(prevMillisJsonStr)) {
                    JSONArray prevMillisJson = new JSONArray(prevMillisJsonStr);
                    for (int i = 0; i < prevMillisJson.length(); i++) {
                        long prevMillis = prevMillisJson.getLong(i);
                        jsonArray.put(prevMillis);

                        //遇到早于截止时间的记录后，不再保留其后的数据
                        if (prevMillis < daysAgoStartMillis) {
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // The array is still saved after this, holding the new timestamp plus any entries
                // copied before the parse failed.
                MLog.error("SubscribedNotifyOpenPushPermissionManager", e);
            }

            pref.putString("subscribed_jsonarray", jsonArray.toString());
        }
    }

    /**
     * For daysAgo 4 at 15:30 local time, this returns the time of 00:00:00 on the date four days
     * earlier.
     */
    private static long getDaysAgoStartMillis(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        return calendar.getTimeInMillis();
    }

}
