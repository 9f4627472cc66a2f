/*
 * Lazily created singleton over the private "MyLocation" preferences. Its string and int writes
 * skip the store when the current value already matches, and doubles are kept as their string form
 * through the same checked path.
 */
package com.duowan.basesdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.util.StringUtils2;
import com.yy.mobile.config.BasicConfig;

public class LocationPrefs extends BasePrefs {
    private static LazySingleton<LocationPrefs> holder = new LazySingleton<LocationPrefs>() {

        @Override
        protected LocationPrefs newInstance() {
            return new LocationPrefs(
                    BasicConfig.getInstance().getAppContext().getSharedPreferences("MyLocation", Context.MODE_PRIVATE));
        }
    };

    private LocationPrefs(SharedPreferences preferences) {
        super(preferences);
    }

    public static LocationPrefs getInstance() {
        return holder.get();
    }

    @Override
    public void storeString(String key, String value) {
        if (!StringUtils2.isEqual(getString(key), value)) {
            super.storeString(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        // Compares against getInt, which gives -1 for a missing key, so putInt(key, -1) on a
        // missing key writes nothing.
        if (getInt(key) != value) {
            super.putInt(key, value);
        }
    }

    public void putDouble(String key, double value) {
        // Routes through storeString, so an unchanged value is not written again.
        storeString(key, String.valueOf(value));
    }

    public double getDouble(String key) {
        String string = getString(key);
        // Missing or empty text gives 0; other text is parsed with Double.valueOf, which throws
        // NumberFormatException if it is not a number.
        return TextUtils.isEmpty(string) ? 0 : Double.valueOf(string);
    }

}
