/*
 * Process-wide registry of subscription listeners, reached only through the static subscribe and
 * unsubscribe methods. By default each listener is wrapped in a SubscribeClientProxy built by
 * reflection. The list holds the wrappers, and the map records which wrapper belongs to which
 * listener so unsubscribe can find it. A listener added with a null class goes into the list as it
 * is.
 */
package com.duowan.jswebview.web.client;

import com.yy.mobile.util.log.MLog;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Js订阅发生变化回调JS
 */
public final class SubscribeClient {
    private List<SubscribeListener> clientList = new ArrayList<SubscribeListener>();
    private Map<SubscribeListener, SubscribeClientProxy> proxyMap = new HashMap<>();


    /**
     * The single instance is created when the holder class is first initialised on the first
     * getInstance call, and the JVM runs that initialisation only once.
     */
    private static class InstanceHolder {
        private static final SubscribeClient INSTANCE = new SubscribeClient();
    }

    private SubscribeClient() {
    }

    private static SubscribeClient getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static void subscribe(SubscribeListener listener) {
        subscribe(listener, SubscribeClientProxy.class);
    }

    /**
     * Looks up the constructor that takes one SubscribeListener. If the lookup or construction
     * fails, the error is logged and the listener is not registered at all. Subscribing the same
     * listener twice puts two proxies in the list, while the map keeps only the second.
     */
    public static void subscribe(SubscribeListener listener, Class<SubscribeClientProxy> clazz) {
        if (null != listener) {
            if (null != clazz) {
                try {
                    SubscribeClientProxy proxy = clazz.getConstructor(SubscribeListener.class).newInstance(listener);
                    getInstance().proxyMap.put(listener, proxy);
                    getInstance().clientList.add(proxy);
                } catch (IllegalAccessException e) {
                    MLog.error("SubscribeClient", e);
                } catch (InstantiationException e) {
                    MLog.error("SubscribeClient", e);
                } catch (InvocationTargetException e) {
                    MLog.error("SubscribeClient", e);
                } catch (NoSuchMethodException e) {
                    MLog.error("SubscribeClient", e);
                }
            } else {
                getInstance().clientList.add(listener);
            }

            MLog.debug("SubscribeClient", "add proxyMap(" + getInstance().proxyMap.size() + ") = " + getInstance().proxyMap);
            MLog.debug("SubscribeClient", "add clientList(" + getInstance().clientList.size() + ") = " + getInstance().clientList);
        }
    }

    /**
     * The map is checked first so that a wrapped listener is removed through its proxy. A listener
     * with no proxy entry is removed from the list directly, which does nothing if it was never
     * added.
     */
    public static void unsubscribe(SubscribeListener listener) {
        if (null != listener) {
            SubscribeClientProxy proxy = getInstance().proxyMap.get(listener);
            if (null != proxy) {
                getInstance().proxyMap.remove(listener);
                getInstance().clientList.remove(proxy);
            } else {
                getInstance().clientList.remove(listener);
            }
            MLog.debug("SubscribeClient", "remove proxyMap(" + getInstance().proxyMap.size() + ") = " + getInstance().proxyMap);
            MLog.debug("SubscribeClient", "remove clientList(" + getInstance().clientList.size() + ") = " + getInstance().clientList);
        }
    }

}
