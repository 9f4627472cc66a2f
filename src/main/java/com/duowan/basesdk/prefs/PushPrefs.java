/*
 * Lazily created singleton over the private "PushPrefs" preferences named PushNotifyPref, whose
 * only change to BasePrefs is skipping string writes that would store the value already present.
 */
package com.duowan.basesdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.config.BasicConfig;

public class PushPrefs extends BasePrefs {
    private static LazySingleton<PushPrefs> holder = new LazySingleton<PushPrefs>() {
        @Override
        protected PushPrefs newInstance() {
            return new PushPrefs(BasicConfig.getInstance().getAppContext()
                    .getSharedPreferences("PushNotifyPref", Context.MODE_PRIVATE));
        }
    };

    private PushPrefs(SharedPreferences preferences) {
        super(preferences);
    }

    public static PushPrefs getInstance() {
        return holder.get();
    }

    @Override
    public void storeString(String key, String value) {
        // Writes only when StringUtils2.isEqual reports the stored and new values differ; putInt,
        // putBoolean and putLong do not pass through here.
        if (!StringUtils2.isEqual(getString(key), value)) {
            super.storeString(key, value);
        }
    }
}
