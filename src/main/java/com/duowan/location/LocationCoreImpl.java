/*
 * Supplies the device location through an AMap client, with a system location helper as fallback,
 * and keeps the last fix in memory and in preferences. Callers either read the cached fix through
 * getLocation, or request a fresh one through getLocationWithin, which queues their id in
 * pendingTaskIds and starts a one-shot AMap request. A successful AMap or system callback stores
 * the fix and posts one LocationSnapshot per queued id, carrying that id as its timestamp.
 * Failures retry the AMap client and then fall back to the system helper. A 15 s timeout runnable
 * makes sure queued ids are eventually posted, with whatever fix is cached. A scheduled task
 * repeats the whole cycle every 15 minutes.
 */
package com.duowan.location;

import android.os.SystemClock;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationCachePoi;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.baseapi.location.LocationSnapshot;
import com.duowan.basesdk.EventCenter;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.prefs.LocationPrefs;
import com.duowan.basesdk.util.IdGenerator;
import com.duowan.basesdk.util.scheduler.TaskScheduler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@DartsRegister(dependent = LocationProvider.class)
public class LocationCoreImpl extends ProtocolComponent implements LocationProvider {
    /**
     * Shared by every caller of the static formatUTC, which re-applies its pattern on each call.
     */
    private static SimpleDateFormat dateFormat = null;
    private AMapLocationClient locationClient;
    //零时缓存
    private LocationCache curLocation;
    /**
     * elapsedRealtime of the last AMap request actually started; it is used to drop requests that
     * follow within 3 s.
     */
    private long startLocationTime ;
    private Gson gson = new Gson();
    private long taskId;
    /**
     * elapsedRealtime of the last accepted fix. It stays 0 until the first fix, so a fix restored
     * from preferences is treated as old once the device has been up for more than 8 minutes.
     */
    private long lastLocationTime = 0;

    /**
     * The listener and options are set before any request can start. The stored fix is loaded so
     * that getLocation can answer before the first callback, and the first periodic request runs 1
     * s after construction.
     */
    public LocationCoreImpl() {
        MLog.info("LocationCoreImpl", "init");
        locationClient =  new AMapLocationClient(BasicConfig.getInstance().getAppContext());
        locationClient.setLocationListener(amapListener);
        initOption();
        curLocation = readCurLocation();
        SystemLocationHelper.getInstance().setCallback(systemLocationListener);
        //定时获取定位
        TaskScheduler.getInstance().schedule(defaultTypeTask,1000);
    }

    /**
     * Once-location mode makes each startLocation yield a single result. This is why the success
     * path only stops the client and every new attempt calls startLocation again.
     */
    private void initOption() {
        AMapLocationClientOption option = new AMapLocationClientOption(); //初始化定位参数
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        option.setOnceLocation(true);//设置是否只定位一次,默认为false
        option.setOnceLocationLatest(true);//设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
        option.setInterval(1000L);//设置定位间隔 1s
        option.setNeedAddress(true);//设置是否需要汇地址，默认为true
        option.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        option.setMockEnable(false);
        //设置定位超时时间 单位:毫秒，默认30000毫秒 set service timeout time, in milliseconds,default is 30s
        option.setHttpTimeOut(20 * 1000);
        //关闭缓存机制
        option.setLocationCacheEnable(false);
        //调用方法让选项生效
        locationClient.setLocationOption(option);// 设置定位参数
    }

    //接收AMapLocationListener的状态置位
    private boolean locationReceived = true;

    private boolean appOnBackground = false;

    /**
     * Ids of callers waiting for a fix. Each id is removed as it is posted, so every id gets
     * exactly one snapshot per flush.
     */
    private List<Long> pendingTaskIds = Collections.synchronizedList(new ArrayList<Long>());

    /**
     * Posts the current curLocation, which may be the old cached one when called from the timeout,
     * to every waiting id. Removing each id through the iterator keeps an id from being posted
     * twice.
     */
    private void flushPendingTasks() {
        Iterator<Long> it = pendingTaskIds.iterator();
        while (it.hasNext()) {
            long id = it.next();
            it.remove();
            LocationSnapshot s = new LocationSnapshot();
            s.timestamp = id;
            s.location = curLocation;
            EventCenter.getInstance().post(s);
        }
    }

    public AMapLocationListener amapListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(final AMapLocation amapLocation) {
            locationReceived = true;
            // Error code 0 is the only AMap outcome treated as success here.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Resetting retryTime and cancelling the timeout before storing means that a late
                // timeout cannot re-post or start the system fallback for this request.
                retryTime = 0;
                cancelTimeout();
                curLocation = toLocationCache(amapLocation);
                try {
                    flushPendingTasks();
                    saveCurLocation();
                } catch (Throwable e) {
                    MLog.error("LocationCoreImpl", e);
                }
                lastLocationTime =SystemClock.elapsedRealtime();
                // The request is finished once a fix arrives; lastLocationTime now starts the 8
                // minute freshness window of getLocationWithin.
                stopAMapLocation();
            } else {
                if (null != amapLocation) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("定位失败: \n");
                    int errCode = amapLocation.getErrorCode();
                    sb.append("错误码: " + errCode + "\n");
                    sb.append("错误信息: " + amapLocation.getErrorInfo() + "\n");
                    sb.append("错误描述: " + amapLocation.getLocationDetail());
                    MLog.info("LocationCoreImpl", "AMapLocationListener onReceiveLocation =" + sb.toString());
                }

                // Example: the periodic task passes a retryTime of 1. The first failure restarts
                // the client and leaves 0, and a second failure stops AMap and starts the system
                // helper.
                if (retryTime > 0) {
                    retryTime--;
                    // restarted here: startAMapLocation would drop it within 3 s of the start it retries
                    locationClient.startLocation();
                    return;
                }
                stopAMapLocation();
                // With no AMap result at all, 667 is what gets passed to the system helper.
                int aMapSdkErrorType = amapLocation != null ? amapLocation.getErrorCode() : 667;
                MLog.info("LocationCoreImpl", "AMapLocationListener startSysLocation aMapSdkErrorType =" + aMapSdkErrorType);
                SystemLocationHelper.getInstance().startLocate(BasicConfig.getInstance().getAppContext(), aMapSdkErrorType);
            }
        }
    };

    private SystemLocationHelper.LocationCallback systemLocationListener = new SystemLocationHelper.LocationCallback() {
        @Override
        public void onLocationResult(LocationCache loc) {
            if (null != loc) {
                MLog.info("LocationCoreImpl", "SystemLocationManager onReceiveLocation =" + loc);
                locationReceived = true;
                // Only a system result whose type is 666 replaces curLocation and flushes waiting
                // ids. Other types are just logged, though locationReceived is still set.
                if (loc.type == 666) {
                    cancelTimeout();
                    curLocation = loc;
                    try {
                        flushPendingTasks();
                        saveCurLocation();
                    } catch (Throwable e) {
                        MLog.error("LocationCoreImpl", e);
                    }
                    lastLocationTime = SystemClock.elapsedRealtime();
                } else {
                    MLog.info("LocationCoreImpl", "onReceiveLocation error type =  " + loc.type + " errorcode = " + loc.errorCode);
                }
            }
        }
    };

    /**
     * True while an AMap request is in flight and its timeout is armed; cancelTimeout clears it,
     * so a run that starts after a success does nothing.
     */
    private boolean timeoutFlag = false;

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.info("LocationCoreImpl", "mLocationTimeOutRunnable mOnReceiveLocationTimeoutFlag = " + timeoutFlag + " isOnLocationListenerReceive = " + locationReceived);

            // First run with no callback: arms one more 15 s wait, starts the system helper and
            // marks locationReceived, so the second run flushes. Waiting ids are therefore posted
            // at the latest about 30 s after the start, with whatever fix is cached by then.
            if (timeoutFlag) {
                cancelTimeout();
                if (!locationReceived) {
                    locationReceived = true;
                    timeoutFlag = true;
                    TaskScheduler.getInstance().schedule(timeoutRunnable, 15 * 1000);
                    SystemLocationHelper.getInstance().startLocate(BasicConfig.getInstance().getAppContext(), 667);
                } else {
                    flushPendingTasks();
                }
            }
        }
    };
    /**
     * Clearing the flag as well as unscheduling covers a run that was already dequeued when cancel
     * was called.
     */
    private void cancelTimeout() {
        timeoutFlag = false;
        TaskScheduler.getInstance().cancel(timeoutRunnable);
    }

    private void startAMapLocation(long taskid, int retryTime) {
        // In the background no request starts, and any id already queued waits for a later
        // request.
        if (appOnBackground) {
            MLog.info("LocationCoreImpl", "startAMapLocation isAppOnBackground = true");
            return;
        } else {
            long nowTime = SystemClock.elapsedRealtime();
            // Example: a request starts at 10,000 ms and another call arrives at 12,500 ms. The
            // difference of 2,500 ms is below 3,000, so the call returns and its queued id is
            // served when the running request finishes. A negative difference does not block.
            if (nowTime - startLocationTime < 3000 && nowTime - startLocationTime >= 0) {
                if (curLocation != null && isLocationValid(curLocation.type)) {
                }
                MLog.info("LocationCoreImpl", "startAMapLocation time  < GPS_AVAIL_FAST_INTERVAL *5 startLocationTime = " + startLocationTime + " nowTime =" + nowTime + " taskId = " + taskid);
                return;
            }
            MLog.info("LocationCoreImpl", "startAMapLocation retryTime = " + retryTime + " taskId = " + taskid);
            this.taskId = taskid;
            this.retryTime = retryTime;
            startLocationTime = nowTime;
            // The flags are set before startLocation so that a callback arriving immediately sees
            // the request as started. The timeout is cancelled before rescheduling so that only
            // one copy is pending.
            timeoutFlag = true;
            locationReceived = false;
            locationClient.startLocation();
            TaskScheduler.getInstance().cancel(timeoutRunnable);
            TaskScheduler.getInstance().schedule(timeoutRunnable, 15 * 1000);
        }
    }

    private int retryTime = 0;

    private Runnable defaultTypeTask = new Runnable() {
        @Override
        public void run() {
            MLog.info("LocationCoreImpl", "mLocationDefaultTypeTask run");
            // Cancelling first guarantees at most one scheduled copy even if run is triggered
            // while another is queued. 15 * 60 * 1000 is 900,000 ms.
            TaskScheduler.getInstance().cancel(defaultTypeTask);
            // The queued id and the id passed to startAMapLocation come from two separate nextId
            // calls; the queued one is what the snapshot will carry.
            pendingTaskIds.add(IdGenerator.getInstance().nextId());
            startAMapLocation(IdGenerator.getInstance().nextId(), 1);
            TaskScheduler.getInstance().schedule(defaultTypeTask, 15 * 60 * 1000);
        }
    };

    private void stopAMapLocation() {
        try {
            if (locationClient != null) {
                MLog.info("LocationCoreImpl", "stopAMapLocation.stop()");
                locationClient.stopLocation();
            }
        } catch (Throwable th) {
            MLog.error(this, th);
        }
    }

    /**
     * Example: 0 and 667 to 671 give false, and any other value, such as 666 or 1, gives true. The
     * callers pass location types, not AMap error codes.
     */
    private boolean checkErrorCode(int errCode) {
        boolean valid = false;
        switch (errCode) {
            case 0:
            case 667:
            case 668:
            case 669:
            case 670:
            case 671:
                valid = false;
                MLog.info("isAMapLocationValid", "err code : " + errCode);
                break;
            default:
                valid = true;
                MLog.info("isAMapLocationValid", "default : " + errCode);
        }

        return valid;
    }
    public boolean isLocationValid(int errorType) {
        return checkErrorCode(errorType);
    }

    private void saveCurLocation() {
        if (curLocation != null) {
            // The JSON entry in AppPrefs is removed once the per-field keys are written;
            // readCurLocation only falls back to it when "c_loca_addr" is missing.
            if (AppPrefs.getInstance().contains("PREF_CUR_LOCATION")) {
                AppPrefs.getInstance().remove("PREF_CUR_LOCATION");
            }

            LocationPrefs pres = LocationPrefs.getInstance();
            pres.putString("c_loca_addr", curLocation.addr);
            pres.putString("c_loca_country", curLocation.country);
            pres.putString("c_loca_province", curLocation.province);
            pres.putString("c_loca_city", curLocation.city);
            pres.putString("c_loca_district", curLocation.district);
            pres.putString("c_loca_street", curLocation.street);
            pres.putDouble("c_loca_latitude", curLocation.latitude);
            pres.putDouble("c_loca_longitude", curLocation.longitude);
            pres.putInt("c_loca_type", curLocation.type);
            pres.putInt("c_loca_error", curLocation.errorCode);
            pres.putString("c_loca_timeStr", curLocation.timeStr);
            pres.putString("latelyLocationCachePoisName", curLocation.latelyLocationCachePoisName);
            // The POI list is stored as Gson JSON with an explicit ArrayList<LocationCachePoi>
            // type, so readCurLocation can rebuild the element type. A serialisation failure keeps
            // all the other fields saved.
            try {
                Type listtype = new TypeToken<ArrayList<LocationCachePoi>>() {
                }.getType();
                pres.putString("locationCachePoisList", gson.toJson(curLocation.locationCachePoisList, listtype));
            } catch (Throwable t) {
                MLog.error("LocationCoreImpl", t);
            }
        }

    }

    private LocationCache readCurLocation() {
        LocationCache locCache = null;
        LocationPrefs pres = LocationPrefs.getInstance();
        // The presence of the address key decides whether the per-field format is read; the older
        // JSON blob is read only when that key is absent.
        if (pres.contains("c_loca_addr")) {
            locCache = new LocationCache();
            locCache.addr = pres.getString("c_loca_addr");
            locCache.country = pres.getString("c_loca_country");
            locCache.province = pres.getString("c_loca_province");
            locCache.city = pres.getString("c_loca_city");
            locCache.district = pres.getString("c_loca_district");
            locCache.street = pres.getString("c_loca_street");
            locCache.latitude = pres.getDouble("c_loca_latitude");
            locCache.longitude = pres.getDouble("c_loca_longitude");
            locCache.type = pres.getInt("c_loca_type");
            locCache.timeStr = pres.getString("c_loca_timeStr");
            locCache.errorCode = pres.getInt("c_loca_error");

            if (pres.contains("latelyLocationCachePoisName")) {
                locCache.latelyLocationCachePoisName = pres.getString("latelyLocationCachePoisName");
            }

            try {
                if (pres.contains("locationCachePoisList")) {
                    String jsonStr = pres.getString("locationCachePoisList");
                    Type listtype = new TypeToken<ArrayList<LocationCachePoi>>() {
                    }.getType();
                    locCache.locationCachePoisList = gson.fromJson(jsonStr, listtype);
                }
            } catch (Throwable t) {
                MLog.error("LocationCoreImpl", t);
            }
            MLog.info("LocationCoreImpl", "readCurLocation cache " + locCache);
        } else if (AppPrefs.getInstance().contains("PREF_CUR_LOCATION")) {
            Object obj = readObject("PREF_CUR_LOCATION", LocationCache.class);
            if (obj != null && obj instanceof LocationCache) {
                locCache = (LocationCache) obj;
                MLog.info("LocationCoreImpl", "readCurLocation getObj cache =" + locCache);
            }
        }
        // The method never returns null. With nothing stored, callers get an empty LocationCache,
        // whose type then decides validity in getLocation.
        if (locCache == null) {
            MLog.info("LocationCoreImpl", "readCurLocation is null");
            locCache = new LocationCache();
        }
        return locCache;
    }

    private Object readObject(String key, Class cls) {
        String jsonstr = AppPrefs.getInstance().getString(key, "");
        return gson.fromJson(jsonstr, cls);
    }
    private LocationCache toLocationCache(final AMapLocation amapLocation) {
        LocationCache locationCache = new LocationCache();
        locationCache.addr = amapLocation.getAddress();
        locationCache.country = amapLocation.getCountry();
        locationCache.province = amapLocation.getProvince();
        locationCache.city = amapLocation.getCity();
        locationCache.district = amapLocation.getDistrict();
        locationCache.street = amapLocation.getStreet();
        locationCache.latitude = amapLocation.getLatitude();
        locationCache.longitude = amapLocation.getLongitude();
        locationCache.type = amapLocation.getLocationType();
        // The result is formatted in the formatter's default time zone, using the pattern given
        // here.
        String amapLocationTimeStr = formatUTC(amapLocation.getTime(), "yyyy-MM-dd HH:mm:ss");
        locationCache.timeStr = amapLocationTimeStr;
        locationCache.errorCode = amapLocation.getErrorCode();
        String aoiName = amapLocation.getAoiName();
        String poiName = amapLocation.getPoiName();
        // The AOI name is preferred, and the POI name is used only when the AOI name is null or
        // empty.
        if (!TextUtils.isEmpty(aoiName)) {
            locationCache.latelyLocationCachePoisName = aoiName;
        } else {
            locationCache.latelyLocationCachePoisName = poiName;
        }
        MLog.info("LocationCoreImpl", "AMapLocation toLocationCache aoiName = " + aoiName + " poiName = " + poiName + " locationInfo = " + locationCache);
        return locationCache;
    }

    /**
     * An empty pattern falls back to "yyyy-MM-dd HH:mm:ss". If building the formatter threw, the
     * method returns the literal "NULL" rather than failing.
     */
    public static String formatUTC(long timemillis, String dateFormatStr) {
        if (TextUtils.isEmpty(dateFormatStr)) {
            dateFormatStr = "yyyy-MM-dd HH:mm:ss";
        }

        if (dateFormat == null) {
            try {
                dateFormat = new SimpleDateFormat(dateFormatStr, Locale.CHINA);
            } catch (Throwable e) {

                MLog.error("LocationCoreImpl", "formatUTC error ", e);
            }
        } else {
            dateFormat.applyPattern(dateFormatStr);
        }
        return dateFormat == null ? "NULL" : dateFormat.format(timemillis);
    }

    @Override
    public LocationCache getLocation() {
        // If the in-memory type fails isLocationValid, prefs are read again; null when they hold
        // no fix either.
        if (curLocation != null && isLocationValid(curLocation.type)) {
            MLog.info("LocationCoreImpl", "getPersistCacheLocation return mCurLocationCache");
            return curLocation;
        }
        MLog.info("LocationCoreImpl", "getPersistCacheLocation return readCurLocation");
        LocationCache saved = readCurLocation();
        return isLocationValid(saved.type) ? saved : null;
    }

    @Override
    public LocationCache getLocationWithin(long timestamp, int retryTime) {
        MLog.info("LocationCoreImpl", "getRecentLocationInfo id =" + timestamp + " retryTime = " + retryTime);
        LocationCache result = null;
        // Serves the cached fix only when its type passes isLocationValid and it was accepted less
        // than 480,000 ms (8 minutes) ago. Otherwise it returns null, and the caller gets the
        // result later as a LocationSnapshot whose timestamp equals the id passed in.
        if (curLocation != null && isLocationValid(curLocation.type) && SystemClock.elapsedRealtime() - lastLocationTime < 8 * 60 * 1000) {
            MLog.info("LocationCoreImpl", "getRecentLocationInfo cache ");
            result =  curLocation;
        }else {
            // The id is queued before starting so that a result arriving synchronously still finds
            // it. Even if startAMapLocation returns early, the id stays queued for the next flush.
            pendingTaskIds.add(timestamp);
            startAMapLocation(timestamp, retryTime);

        }
        return result;
    }
}
