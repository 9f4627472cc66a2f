/*
 * Loads the province and city list from an asset JSON file once per process and answers name
 * lookups by province index and city id. The constructor reads and parses the file, and any
 * failure leaves an empty list, so later lookups return "" instead of throwing.
 */
package com.yy.mobile.util.provincecity;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.AssetsUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据，来自 assets/provincecity.json：
 * [{"id":"0","name":"直辖市","cities":[{"id":"110000","name":"北京市"},...]},...]。
 * 用户资料里的 province 是省在列表中的序号，city 是城市 id 的数值。
 */
public class ProvinceCityUtil {

    private static final String TAG = "ProvinceCityUtil";
    private static final String ASSET_NAME = "provincecity.json";

    /**
     * volatile for the double-checked locking in instance(Context).
     */
    private static volatile ProvinceCityUtil sInstance;
    /**
     * Never null after construction; it is empty when the asset is missing or unparsable.
     */
    private final List<Province> mProvinces;

    private ProvinceCityUtil(Context context) {
        List<Province> provinces = null;
        // A null result means the file could not be read, and the list then stays empty.
        String json = AssetsUtils.getStringFromFile(context.getAssets(), ASSET_NAME, "UTF-8");
        if (json != null) {
            try {
                // Gson needs the TypeToken to know the element type, which erasure removes from a
                // plain List class.
                provinces = new Gson().fromJson(json, new TypeToken<List<Province>>() {
                }.getType());
            } catch (Exception e) {
                MLog.error(TAG, "parse " + ASSET_NAME + " error", e);
            }
        }
        mProvinces = provinces != null ? provinces : new ArrayList<Province>();
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static ProvinceCityUtil instance(Context context) {
        if (sInstance == null) {
            synchronized (ProvinceCityUtil.class) {
                if (sInstance == null) {
                    // The application context is kept rather than the one passed in, so the
                    // singleton holds no reference to a short-lived component.
                    sInstance = new ProvinceCityUtil(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the list itself, so changes a caller makes to it are seen by every later lookup.
     */
    public List<Province> getProvinces() {
        return mProvinces;
    }

    /**
     * 序号为 provinceIndex 的省名；越界返回 ""
     */
    public String getProvince(int provinceIndex) {
        if (provinceIndex < 0 || provinceIndex >= mProvinces.size()) {
            return "";
        }
        return mProvinces.get(provinceIndex).getName();
    }

    /**
     * 该省里 id 为 cityId 的城市名；找不到返回 ""
     */
    public String getCity(int provinceIndex, int cityId) {
        if (provinceIndex < 0 || provinceIndex >= mProvinces.size()) {
            return "";
        }
        // City ids are stored as strings, so the number is turned into text first: cityId 110000
        // becomes "110000" and matches the entry with that id.
        String id = String.valueOf(cityId);
        for (City city : mProvinces.get(provinceIndex).getCityList()) {
            if (id.equals(city.getId())) {
                return city.getName();
            }
        }
        return "";
    }
}
