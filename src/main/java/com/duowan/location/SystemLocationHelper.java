/*
 * Obtains a one-shot device location through Android's LocationManager and hands a LocationCache
 * result to a single registered LocationCallback. startLocate checks permission and provider
 * state, listens on the network provider (or GPS when network is off), and schedules a 30-second
 * timeout runnable. The first fix stops listening and reverse-geocodes the coordinates through
 * LocationServiceClient; a timeout uses the last known fix or reports error code 669. The shared
 * timeoutFlag, locationManager and locationUpdatesRequested fields tie these paths together, and
 * setCallback must be called before startLocate for any result to be seen.
 */
package com.duowan.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.basesdk.util.scheduler.TaskScheduler;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class SystemLocationHelper {

    private static final String TAG = SystemLocationHelper.class.getSimpleName();

    //系统定位SDK相关工具类
    private LocationManager locationManager = null;
    // 现在是否已经开始监听定位了
    private boolean locationUpdatesRequested = false;
    /**
     * Receives every result and error; while null they are dropped, and each setCallback replaces
     * the previous receiver.
     */
    private LocationCallback callback;
    /**
     * True from the moment a timeout is scheduled until a fix arrives; the timeout runnable acts
     * only while it is still true, so it cannot report a second result after a fix.
     */
    private boolean timeoutFlag = false;
    /**
     * Copied into the error results built in this class; the reverse-geocoding result is passed on
     * as the service returns it.
     */
    private int locationType;

    private static SystemLocationHelper instance = null;
    Disposable locationSubscription;

    /**
     * Lazily created singleton; synchronized so concurrent first calls share one instance.
     */
    public synchronized static SystemLocationHelper getInstance() {
        if (instance == null) {
            instance = new SystemLocationHelper();
        }
        return instance;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * 开始原生定位
     */
    public void startLocate(Context context, int type) {
        MLog.info(TAG, "startSysLocation ");
        locationType = type;
        if (checkLocationAvailable(context,type)) {
            // The return value is not checked, so the timeout is scheduled even when registration
            // was skipped, and the caller still gets a result through the timeout path.
            startLocationUpdates();
            //记录开始获取定位信息，并注册超时任务
            timeoutFlag = true;
            // Cancelling first keeps at most one pending timeout when startLocate is called again
            // before a result.
            TaskScheduler.getInstance().cancel(mLocationTimeOutRunnable);
            TaskScheduler.getInstance().schedule(mLocationTimeOutRunnable, 30000L);
        }
    }

    /**
     * 开启监听原生定位结果
     */
    @SuppressLint("MissingPermission")
    private boolean startLocationUpdates() {
        // Skipped while already listening, so a repeated startLocate adds no second listener;
        // locationManager is null after stopLocate until checkLocationAvailable obtains it again.
        if (locationManager != null && !locationUpdatesRequested
                && hasLocationPermission(BasicConfig.getInstance().getAppContext())) {
            try {
                // Network is preferred and GPS is used only when network is disabled; zero
                // interval and distance take updates as soon as available, but the first one ends
                // listening.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, locationListener);
                } else {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, locationListener);
                }
                locationUpdatesRequested = true;
                return true;
            } catch (Throwable e) {
                MLog.error(TAG, e);
            }
        }
        return false;
    }

    /**
     * 判断是否有精确定位权限，无法判断时视为有权限
     */
    private boolean hasLocationPermission(Context context) {
        // Only a definite PERMISSION_DENIED, or a null PackageManager, gives false; a null context
        // or any exception counts as granted.
        try {
            if (context != null) {
                PackageManager manager = context.getPackageManager();
                if (manager == null || PackageManager.PERMISSION_DENIED == manager.checkPermission(
                        "android.permission.ACCESS_FINE_LOCATION", context.getPackageName())) {
                    return false;
                }
            }
            return true;
        } catch (Exception e1) {
            return true;
        }
    }

    /**
     * 取消原生定位监听
     */
    @SuppressLint("MissingPermission")
    public boolean stopLocate() {
        MLog.info(TAG, "stopLocate");
        try {
            // Returns false and does nothing when no listener is registered, so repeated calls are
            // no-ops; dropping locationManager makes the next start fetch it again.
            if (locationManager != null && locationUpdatesRequested) {
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
                locationManager = null;
                locationUpdatesRequested = false;
                return true;
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
        return false;
    }

    private Runnable mLocationTimeOutRunnable = new Runnable() {
        @SuppressLint("MissingPermission")
        @Override
        public void run() {
            MLog.info(TAG, "mLocationTimeOutRunnable mOnReceiveLocationTimeoutFlag=" + timeoutFlag);
            if (timeoutFlag) {
                Location location = null;
                try {
                    // Tries the last known network fix, then GPS; a SecurityException leaves
                    // location null and leads to error 669.
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                    if (location == null && locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                } catch (SecurityException e) {
                    MLog.error(TAG, "getLastKnownLocation " + e.toString());
                }
                // Listening stops before any callback, so the listener cannot deliver a second
                // result after the timeout.
                stopLocate();
                if (location != null) {
                    requestAddress(location);
                } else {
                    if (callback != null) {
                        LocationCache locationCache = new LocationCache();
                        locationCache.type = locationType;
                        locationCache.errorCode = 669;
                        callback.onLocationResult(locationCache);
                    }
                }
            }
        }
    };

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            MLog.info(TAG, "onStatusChanged: " + provider + ", status " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            MLog.info(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            MLog.info(TAG, "onProviderDisabled: " + provider);
        }

        @Override
        public void onLocationChanged(Location location) {
            MLog.info(TAG, "onLocationChanged ");
            //接收到定位信息，取消超时监听任务
            timeoutFlag = false;
            TaskScheduler.getInstance().cancel(mLocationTimeOutRunnable);

            // Listening stops on the first fix, which makes each startLocate a single request; a
            // null location is reported as error 667.
            stopLocate();
            if (location == null) {
                MLog.info(TAG, "onLocationChanged is null");
                if (callback != null) {
                    LocationCache locationCache = new LocationCache();
                    locationCache.type = locationType;
                    locationCache.errorCode = 667;
                    callback.onLocationResult(locationCache);
                }
            } else {
                try {
                    MLog.info(TAG, "onLocationChanged getLatitude = " + location.getLatitude() + " getLongitude = " + location.getLongitude());
                    requestAddress(location);
                } catch (Throwable e) {
                    MLog.error(TAG, e);
                }
            }
        }
    };

    /**
     * 反地理编码
     */
    private void requestAddress(Location gpsInfo) {
        // The query is "longitude,latitude": a fix at latitude 30.5, longitude 114.3 sends
        // "114.3,30.5". The request runs on the io scheduler, the callback on the main thread, any
        // failure becomes error 668, and each call overwrites the stored subscription.
        locationSubscription = LocationServiceClient.getInstance().requestAddress("jsonp_l7iywd6ch7sal", gpsInfo.getLongitude() + "," + gpsInfo.getLatitude())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LocationCache>() {
                    @Override
                    public void accept(LocationCache locationCache) throws Exception {
                        if (callback != null) {
                            callback.onLocationResult(locationCache);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        if (callback != null) {
                            LocationCache locationCache = new LocationCache();
                            locationCache.type = locationType;
                            locationCache.errorCode = 668;
                            callback.onLocationResult(locationCache);
                        }
                        MLog.error(TAG, "reqGetAddress onErrorResponse  = " + t);
                    }
                });
    }

    /**
     * 初始化SystemlocationManager
     *
     * @return SystemLocationManager是否初始化成功
     */

    private boolean initLocationManager(Context context) {
        // An existing manager is reused; a new one is fetched only when the context is non-null
        // and permission is held.
        if (locationManager == null) {
            if (context != null && hasLocationPermission(context)) {
                locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            }
        }
        if (locationManager == null) {
            MLog.info(TAG, "init SystemLocationManager failed");
            return false;
        }
        return true;
    }

    /**
     * 判断是否可以进行地图定位，优先判断是否有开启定位权限，
     * 再判断GPS定位是否开启,以及网络定位是否开启
     */
    private boolean checkLocationAvailable(Context act, int locatType) {
        // Missing permission is reported as error 670 and checked before any provider state.
        if (!hasLocationPermission(act)) {
            if (callback != null) {
                LocationCache locationCache = new LocationCache();
                locationCache.type = locatType;
                locationCache.errorCode = 670;
                callback.onLocationResult(locationCache);
            }
            return false;
        }
        // If the manager cannot be obtained the chain short-circuits and true is returned;
        // startLocationUpdates then finds locationManager null and registers nothing, so only the
        // timeout reports, with 669. With both providers disabled the result is 671.
        if (initLocationManager(act)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (callback != null) {
                LocationCache locationCache = new LocationCache();
                locationCache.type = locatType;
                locationCache.errorCode = 671;
                callback.onLocationResult(locationCache);
            }
            return false;
        }
        return true;
    }


    //定位结果回调接口
    public interface LocationCallback {
        /**
         * Gets either the geocoded result or a LocationCache holding only type and errorCode.
         */
        void onLocationResult(LocationCache info);
    }
}
