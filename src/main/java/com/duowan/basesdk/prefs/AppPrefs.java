/*
 * Lazily created singleton over the private "CommonPref" shared preferences of the app context,
 * obtained on first getInstance; every read and write goes through BasePrefs unchanged.
 */
package com.duowan.basesdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.duowan.basesdk.LazySingleton;
import com.yy.mobile.config.BasicConfig;

public class AppPrefs extends BasePrefs {
    private static LazySingleton<AppPrefs> holder = new LazySingleton<AppPrefs>() {
        @Override
        protected AppPrefs newInstance() {
            return new AppPrefs(
                    BasicConfig.getInstance().getAppContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE));
        }
    };

    private AppPrefs(SharedPreferences preferences) {
        super(preferences);
    }

    public static AppPrefs getInstance() {
        return holder.get();
    }
}
