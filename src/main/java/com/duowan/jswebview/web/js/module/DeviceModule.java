/*
 * Answers device queries from web-page JavaScript: invoke compares the method name against a fixed
 * chain of strings and runs one anonymous MethodHandler. Each handler builds a JSON string, passes
 * it in single quotes to the optional ResultCallback, and also returns it. A private constructor
 * and synchronized getInstance keep one lazily created instance, registered with ServiceLocator.
 * getLocation is the only asynchronous path: when no location is ready it parks the callback and
 * request time in shared fields. onLocationReceived, driven by DeviceModuleBinder once onEventBind
 * has run, later completes that callback when a LocationSnapshot with the same timestamp arrives.
 */
package com.duowan.jswebview.web.js.module;

import android.content.Context;
import android.location.LocationManager;

import com.duowan.baseapi.location.LocationCache;
import com.duowan.baseapi.location.LocationProvider;
import com.duowan.baseapi.location.LocationSnapshot;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.GuidUtil;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.TimeUtil;
import com.duowan.jswebview.util.JsonParser2;
import com.duowan.jswebview.web.model.ResultData;
import com.duowan.utils.TelephonyUtils2;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * DESC：JsModule，设备模块具体实现类<br/>
 */
public class DeviceModule implements JsModule,EventCompat {

    /**
     * Created by getInstance; the method is synchronized, so two threads cannot each create and
     * register a module.
     */
    private static DeviceModule instance = null;


    /**
     * Callback of the getLocation request still waiting for a location. A later waiting request
     * overwrites it, so only the latest caller is answered when the location arrives.
     * onLocationReceived sets it back to null after answering.
     */
    private ResultCallback pendingCallback; //local location
    /**
     * Timestamp of that waiting request. onLocationReceived answers only a snapshot whose
     * timestamp equals it exactly, then resets it to 0.
     */
    private long pendingRequestTime; //local location

    /**
     * Created on the first onEventBind and reused, so binding again after onEventUnBind goes
     * through the same binder, whose bound flag lets it attach again.
     */
    private EventBinder eventBinder;

    /**
     * Subscribes this module to LocationSnapshot events through DeviceModuleBinder; without this
     * call onLocationReceived is never driven and parked getLocation callbacks never complete.
     * Further calls while bound have no effect, because the binder's bound flag ignores a second
     * attach.
     */
    @Override
    public void onEventBind() {
        if (eventBinder == null) {
            eventBinder = new DeviceModuleBinder();
        }
        eventBinder.bindEvent(this);
    }

    /**
     * Disposes the location subscription; does nothing if onEventBind never ran.
     */
    @Override
    public void onEventUnBind() {
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    private DeviceModule() {
        ServiceLocator.register(this);
    }

    public static synchronized DeviceModule getInstance() {
        if (instance == null) {
            instance = new DeviceModule();
        }
        return instance;
    }

    /**
     * Key under which ModuleManager.registerModule maps this module; a null or empty name would
     * make it skip registration.
     */
    @Override
    public String getModuleName() {
        return "device";
    }

    private Context getContext() {
        return null;
    }


    //deviceInfo
    private MethodHandler deviceInfoMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "deviceInfo";
        }

        // Collects OS, app version, IMEI, hdid, Build.DEVICE, OS release, GUID and Wi-Fi MAC into
        // one JSON object. If a put throws JSONException, the reply becomes a hand-built string
        // with code "1" and the exception text as msg instead. Either way the callback gets the
        // text inside single quotes, while the return value has none.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            String res;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("os", "android");
                jsonObject.put("appVersion", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
                jsonObject.put("imei", TelephonyUtils2.getImei(BasicConfig.getInstance().getAppContext()));
                jsonObject.put("hdid", ServiceLocator.getService(StatisticService2.class).getHdid());
                jsonObject.put("machine", android.os.Build.DEVICE);
                jsonObject.put("osVersion", android.os.Build.VERSION.RELEASE);
                jsonObject.put("guid", GuidUtil.getGuid());
                jsonObject.put("mac", NetworkUtils.getWifiMacAddr(BasicConfig.getInstance().getAppContext()));
                res = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                MLog.error("DeviceModule", "getLocation error! throwable=" + e);
                res = "{" + "\"code\"" + ":" + "\"1\"" + "," + "\"msg\"" + ":" + "\"" + e.toString() + "\"" + "}";
            }
            if (callback != null) {
                // The same pattern is used by every handler except isMobileOnePiece: the callback
                // receives the JSON wrapped in single quotes, and the caller of handle receives it
                // unwrapped.
                callback.onResult("'" + res + "'");
            }
            return res;
        }
    };


    //appVersion
    private MethodHandler appVersionMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "appVersion";
        }

        // Sends the local version name from VersionUtil through JsonParser2.toJson, so the caller
        // gets a JSON string rather than raw text.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(version) + "'");
            }
            return JsonParser2.toJson(version);
        }
    };

    //appBuild
    private MethodHandler appBuildMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "appBuild";
        }

        // Returns exactly the same value as appVersion; no separate build number is read.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            String version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(version) + "'");
            }
            return JsonParser2.toJson(version);
        }
    };

    //systemName
    private MethodHandler systemNameMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "systemName";
        }

        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson("Android") + "'");
            }
            return JsonParser2.toJson("Android");
        }
    };

    //systemVersion
    private MethodHandler systemVersionMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "systemVersion";
        }

        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(android.os.Build.VERSION.RELEASE) + "'");
            }
            return JsonParser2.toJson(android.os.Build.VERSION.RELEASE);
        }
    };

    //deviceName
    private MethodHandler deviceNameMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "deviceName";
        }

        // Reports Build.DEVICE, the same value deviceInfo puts under machine. The verbose log line
        // runs only when the log level allows verbose output.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("DeviceModule", "shobal name=" + android.os.Build.DEVICE);
            }
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(android.os.Build.DEVICE) + "'");
            }
            return JsonParser2.toJson(android.os.Build.DEVICE);
        }
    };

    // isMobileSODA
    private MethodHandler isMobileSodaMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "isMobileSODA";
        }

        // Always answers the string "true" as JSON, not a JSON boolean.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson("true") + "'");
            }
            return JsonParser2.toJson("true");
        }
    };

    // networkStatus
    private MethodHandler networkStatusMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "networkStatus";
        }

        // The int from getNetworkType is concatenated onto an empty string first, so the reply is
        // a JSON string such as "2", not the number 2.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson("" + getNetworkType()) + "'");
            }
            return JsonParser2.toJson("" + getNetworkType());
        }
    };

    // carrier
    private MethodHandler carrierMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "carrier";
        }

        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson("" + getCarrierType()) + "'");
            }
            return JsonParser2.toJson("" + getCarrierType());
        }
    };

    // carrierName
    private MethodHandler carrierNameMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "carrierName";
        }

        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(getCarrierName()) + "'");
            }
            return JsonParser2.toJson(getCarrierName());
        }
    };

    // getLocation
    private MethodHandler getLocationMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "getLocation";
        }

        // Answers at once when LocationProvider has a location and a GPS or network provider is
        // on, with code 0 and the coordinates. Otherwise it returns code 1 with an empty data
        // field, and parks the callback and request time so onLocationReceived can send the
        // location later. The finally block sends whichever result string was chosen to the
        // callback, including the error string from the catch.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            MLog.info("DeviceModule", "[getLocationInfo] param=" + param);
            String result = "";
            JSONObject json = new JSONObject();
            try {
                // This time serves as the request key: it is passed to getLocationWithin and
                // stored in pendingRequestTime, and onLocationReceived compares each snapshot's
                // timestamp against it.
                long timestamp = TimeUtil.getInstance().getTime();

                // getLocationWithin is tried only when getLocation returns null.
                LocationCache locationCache = ServiceLocator.getService(LocationProvider.class).getLocation();
                if (locationCache == null) {
                    locationCache = ServiceLocator.getService(LocationProvider.class).getLocationWithin(timestamp, 3);
                    pendingRequestTime = timestamp;
                }

                // Location counts as available when either the GPS or the network provider is
                // enabled. With both off, the reply is code 1 even if a cached location exists.
                boolean isGPSOpen = isGpsOrNetworkEnabled(BasicConfig.getInstance().getAppContext());
                MLog.info("DeviceModule", "[getLocationInfo] isGPSOpen=" + isGPSOpen);

                JSONObject data;

                // This branch is also taken when providers are off, so the callback is parked then
                // too. If a matching snapshot later arrives, the same callback receives a second,
                // code 0 result after the immediate code 1 reply.
                if (locationCache == null || !isGPSOpen) {
                    pendingCallback = callback;
                    pendingRequestTime = timestamp;

                    json.put("code", 1);
                    json.put("data", "");
                    if (!isGPSOpen) {
                        json.put("msg", "device do not open gps !");
                    } else {
                        json.put("msg", "location info is loading !");
                    }

                    MLog.info("DeviceModule", "[onReceiveLocation] locationCache is null");

                    // Returning inside try still runs the finally block, which passes this same
                    // string to the callback.
                    result = json.toString();
                    return result;

                } else {
                    data = new JSONObject();
                    // Coordinates are stored as strings through concatenation, the same format
                    // onLocationReceived uses.
                    data.put("longitude", "" + locationCache.longitude);
                    data.put("latitude", "" + locationCache.latitude);
                    data.put("district", locationCache.district);
                    data.put("country", locationCache.country);
                    data.put("province", locationCache.province);
                    data.put("city", locationCache.city);
                    json.put("code", 0);
                    json.put("data", data);
                    json.put("msg", "location info is exist !");

                    MLog.info("DeviceModule", "[getLocation] locationInfo=" + json.toString());

                    result = json.toString();
                    return result;
                }

            } catch (Throwable throwable) {
                MLog.error("DeviceModule", "getLocation error! throwable=" + throwable);
                // Hand-built fallback; unlike the other replies in this handler, code here is the
                // string "1", not the number 1.
                result = "{" + "\"code\"" + ":" + "\"1\"" + "," + "\"msg\"" + ":" + "\"" + throwable.toString() + "\"" + "}";
                return result;
            } finally {
                if (callback != null) {
                    callback.onResult("'" + result + "'");
                }
            }
        }
    };


    private MethodHandler environmentMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "environment";
        }

        // Reports "Preview" when EnvUriSetting is Dev or Test, and "Online" for any other setting.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            String result = "Online";
            if (EnvUriSetting.getUriSetting() == EnvUriSetting.Dev || EnvUriSetting.getUriSetting() == EnvUriSetting.Test) {
                result = "Preview";
            } else if (EnvUriSetting.getUriSetting() == EnvUriSetting.Test) {
                result = "Test";
            }
            MLog.info("DeviceModule", "environment1:" + result);
            if (callback != null) {
                callback.onResult("'" + JsonParser2.toJson(result) + "'");
            }
            return JsonParser2.toJson(result);
        }
    };

    // isMobileOnePiece
    private MethodHandler isMobileOnePieceMethod = new MethodHandler() {
        @Override
        public String getMethodName() {
            return "isMobileOnePiece";
        }

        // Unlike the other handlers, the callback gets the toJson output without surrounding
        // single quotes.
        @Override
        public String handle(String param, ResultCallback callback, Context context) {
            if (callback != null) {
                callback.onResult(JsonParser2.toJson("false"));
            }
            return JsonParser2.toJson("false");
        }
    };

    /**
     * Dispatches on the exact, case-sensitive method name; a null name fails every equals check
     * and reaches the final branch. The names imei, imsi, deviceMac and hdid, and any unknown
     * name, return ResultData(-1) as JSON without calling the callback. Each handled branch
     * returns whatever its handler returned.
     */
    @Override
    public String invoke(String method, String param, ResultCallback callback) {
        String ret;
        if ("deviceInfo".equals(method)) {
            ret = deviceInfoMethod.handle(param, callback, getContext());
        } else if ("appVersion".equals(method)) {
            ret = appVersionMethod.handle(param, callback, getContext());
        } else if ("appBuild".equals(method)) {
            ret = appBuildMethod.handle(param, callback, getContext());
        } else if ("systemName".equals(method)) {
            ret = systemNameMethod.handle(param, callback, getContext());
        } else if ("systemVersion".equals(method)) {
            ret = systemVersionMethod.handle(param, callback, getContext());
        } else if ("deviceName".equals(method)) {
            ret = deviceNameMethod.handle(param, callback, getContext());
        } else if ("isMobileSODA".equals(method)) {
            ret = isMobileSodaMethod.handle(param, callback, getContext());
        } else if ("networkStatus".equals(method)) {
            ret = networkStatusMethod.handle(param, callback, getContext());
        } else if ("carrier".equals(method)) {
            ret = carrierMethod.handle(param, callback, getContext());
        } else if ("carrierName".equals(method)) {
            ret = carrierNameMethod.handle(param, callback, getContext());
        } else if ("imei".equals(method)) {
            ret = JsonParser2.toJson(new ResultData(-1));
        } else if ("imsi".equals(method)) {
            ret = JsonParser2.toJson(new ResultData(-1));
        } else if ("deviceMac".equals(method)) {
            ret = JsonParser2.toJson(new ResultData(-1));
        } else if ("getLocation".equals(method)) {
            ret = getLocationMethod.handle(param, callback, getContext());
        } else if ("environment".equals(method)) {
            ret = environmentMethod.handle(param, callback, getContext());
        } else if ("isMobileOnePiece".equals(method)) {
            ret = isMobileOnePieceMethod.handle(param, callback, getContext());
        } else if ("hdid".equals(method)) {
            ret = JsonParser2.toJson(new ResultData(-1));
        } else {
            MLog.warn("DeviceModule", "un-handle method " + method);
            ret = JsonParser2.toJson(new ResultData(-1));
        }
        return ret;
    }

    /**
     * Does nothing; event subscriptions are released only by onEventUnBind.
     */
    @Override
    public void destroy() {
    }


    /**
     * Returns 0 when NetworkUtil reports no network now, 2 when its connectionState field equals
     * 1, and 1 for any other connected state. For example, connected with connectionState 3 gives
     * 1.
     */
    private int getNetworkType() {
        int ret = 1;
        if (NetworkUtil.isNetworkAvailableNow()) {
            if (NetworkUtil.connectionState == 1) {
                ret = 2;
            } else {
                ret = 1;
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    private int getCarrierType() {
        return 0;
    }

    private String getCarrierName() {
        return "";
    }


    /**
     * Returns false for a null context without touching LocationManager; otherwise returns true if
     * either the GPS or the network provider is enabled.
     */
    public final boolean isGpsOrNetworkEnabled(Context context) {
        boolean flag = false;
        if (context != null) {
            LocationManager locationmanager = (LocationManager) context.
                    getSystemService(Context.LOCATION_SERVICE);
            boolean gpsProvider = locationmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkProvider = locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsProvider || networkProvider)
                flag = true;
        }
        return flag;
    }

    /**
     * Completes the parked getLocation request. It sends code 0 with the same fields as the
     * immediate path and the message "location info is loaded !", then clears both pending fields
     * so a repeated snapshot is ignored. Any exception is logged, and the pending fields are left
     * as they were.
     */
    @BusEvent
    public void onLocationReceived(final LocationSnapshot ev) {
        long timestamp = ev.timestamp;
        LocationCache locationCache = ev.location;
        MLog.info("DeviceModule", "[onReceiveLocation] locationCache=" + locationCache);
        try {
            // All three conditions must hold. For example, a request parked at time 1000 is
            // answered only by a snapshot stamped 1000, and only while its callback is still
            // stored.
            if (pendingRequestTime == timestamp && locationCache != null && pendingCallback != null) {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("longitude", "" + locationCache.longitude);
                data.put("latitude", "" + locationCache.latitude);
                data.put("district", locationCache.district);
                data.put("country", locationCache.country);
                data.put("province", locationCache.province);
                data.put("city", locationCache.city);
                json.put("code", 0);
                json.put("data", data);
                json.put("msg", "location info is loaded !");

                MLog.info("DeviceModule", "[onReceiveLocation] locationInfo=" + json.toString());

                pendingCallback.onResult("'" + json.toString() + "'");

                pendingRequestTime = 0;
                pendingCallback = null;
            }
        } catch (Throwable throwable) {
            MLog.error("DeviceModule", "[onReceiveLocation] getLocation error! throwable=" + throwable);
        }

    }

}
