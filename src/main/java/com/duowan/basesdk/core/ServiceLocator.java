/*
 * Resolves an interface to its implementation in two stages: the Darts registry first, then
 * ServiceManager for IService subtypes. When both come up empty it logs a warning and returns
 * null. The other lookup methods only forward to get. The register family binds an object's event
 * handlers through EventCompat, and unregister unbinds them. Objects that are not EventCompat pass
 * through with no effect.
 */
package com.duowan.basesdk.core;

import com.duowan.baseapi.service.IService;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.android.sniper.api.darts.DartsApi;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

/**
 * 服务查找：按接口取实现。先查 Darts 注册表（DartsApi，各模块生成的工厂），
 * IService 类型再交给 ServiceManager。get/getCore/getService/obtain 是同一查找。
 * register/inject/attach 把对象接入事件总线（EventCompat.onEventBind），unregister 解除。
 * PlayStyleRepository、CoreFactory、ApiFactory、CoreManager、ServiceCenter、CoreRegistry、Core
 * 都是它的别名。
 */
public class ServiceLocator {

    private static final String TAG = "ServiceLocator";

    protected ServiceLocator() {
    }

    /**
     * The implementation registered for the interface, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> api) {
        if (api == null) {
            // A null interface returns null without any log line.
            return null;
        }
        T impl = DartsApi.getDarts(api);
        // The fallback runs only when Darts found nothing, so a Darts registration wins over a
        // ServiceManager one for the same interface.
        if (impl == null && IService.class.isAssignableFrom(api)) {
            impl = (T) ServiceManager.getInstance().obtain((Class<? extends IService>) api);
        }
        if (impl == null) {
            // Logged on every miss, so repeated lookups of an unregistered interface warn each
            // time.
            MLog.warn(TAG, "no implementation registered for %s", api.getName());
        }
        return impl;
    }

    public static <T> T getCore(Class<T> api) {
        return get(api);
    }

    public static <T> T getService(Class<T> api) {
        return get(api);
    }

    public static <T> T obtain(Class<T> api) {
        return get(api);
    }

    /**
     * Binds the object's @BusEvent handlers when it is an EventCompat; a null object is ignored.
     */
    public static void register(Object client) {
        if (client instanceof EventCompat) {
            ((EventCompat) client).onEventBind();
        }
    }

    public static void inject(Object client) {
        register(client);
    }

    public static void attach(Object client) {
        register(client);
    }

    /**
     * Undoes register: the object's event subscriptions are disposed. A null object is ignored.
     */
    public static void unregister(Object client) {
        if (client instanceof EventCompat) {
            ((EventCompat) client).onEventUnBind();
        }
    }
}
