/*
 * Singleton over the private "UpdatePref" shared preferences, storing the last query time and last
 * cancel time as epoch milliseconds.
 */
package com.duowan.minivideo.upgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.YSharedPref;

public class UpdatePref extends YSharedPref {

    /**
     * Synchronized so that concurrent first calls build a single instance; it needs the app
     * context from BasicConfig to be available.
     */
    public static synchronized UpdatePref getInstance() {
        if (instance == null) {
            SharedPreferences sp = BasicConfig.getInstance().getAppContext()
                    .getSharedPreferences("UpdatePref", Context.MODE_PRIVATE);
            instance = new UpdatePref(sp);
        }
        return instance;
    }

    private UpdatePref(final SharedPreferences sharedPreferences) {
        super(sharedPreferences);
    }

    private static UpdatePref instance;

    public void recordQueryTime() {
        putLong("LAST_QUERY_VERSION_TIME", System.currentTimeMillis());
    }

    public void recordCancelTime() {
        putLong("LAST_CANCEL_VERSION_TIME", System.currentTimeMillis());
    }

    public long getLastCancelTime() {
        // Returns 0 when no cancel was ever recorded, which lets any elapsed-time check against it
        // pass.
        return getLong("LAST_CANCEL_VERSION_TIME", 0);
    }
}
