package com.duowan.minivideo.subscribe;

import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fans each callback out to every client added by register, in list order; the static callback
 * entry points are package-private, so only this package fires them.
 */
public final class SubscribeClientManager {

    private List<ISubscribeClient> clients;
    private Map<ISubscribeClient, SubscribeClientProxy> proxies;

    private SubscribeClientManager() {
        clients = new ArrayList<>();
        proxies = new HashMap<>();
    }

    /**
     * The holder class creates the instance on first use, and class initialization makes that
     * happen once across threads.
     */
    private static SubscribeClientManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final SubscribeClientManager INSTANCE = new SubscribeClientManager();
    }

    /**
     * Adds the client, wrapped in a SubscribeClientProxy, to the end of the list; a client already
     * registered is not added twice. Call unregister when it no longer wants the callbacks.
     */
    public static void register(ISubscribeClient client) {
        if (!getInstance().proxies.containsKey(client)) {
            SubscribeClientProxy proxy = new SubscribeClientProxy(client);
            getInstance().proxies.put(client, proxy);
            getInstance().clients.add(proxy);
        }
    }

    public static void unregister(ISubscribeClient client) {
        SubscribeClientProxy proxy = getInstance().proxies.remove(client);
        if (proxy != null) {
            getInstance().clients.remove(proxy);
        }
    }

    static void onGetSubscribeList(long uid, List<SubscribeInfo> infoList, boolean isLastPage) {
        MLog.info("SubscribeClient", "onGetSubscribeList uid = " + uid + " list = " + infoList + " isLastPage = " + isLastPage);
        // The list must not change during this loop, or ArrayList's iterator throws
        // ConcurrentModificationException.
        for (ISubscribeClient client : getInstance().clients) {
            client.onGetSubscribeList(uid, infoList, isLastPage);
        }
    }

    static void onSubscribeResult(long anchorUid, boolean success, String errorMsg) {
        MLog.info("SubscribeClient", "onSubscribeResult anchorUid = " + anchorUid +" success = " + success + " errorMsg = " + errorMsg);
        for (ISubscribeClient client : getInstance().clients) {
            client.onSubscribeResult(anchorUid, success, errorMsg);
        }
    }

    static void onUnSubscribeResult(long anchorUid, boolean success) {
        MLog.info("SubscribeClient", "onUnSubscribeResult anchorUid = " + anchorUid + " success = " + success);
        for (ISubscribeClient client : getInstance().clients) {
            client.onUnSubscribeResult(anchorUid, success);
        }
    }

    static void onQuerySubscribeNumResult(long anchorUid, long anchorNum) {
        MLog.info("SubscribeClient", "onQuerySubscribeNumResult uid = " + anchorUid + " count = " + anchorNum);
        for (ISubscribeClient client : getInstance().clients) {
            client.onQuerySubscribeNumResult(anchorUid, anchorNum);
        }
    }


}
