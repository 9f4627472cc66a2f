/*
 * Listens for connectivity broadcasts and posts a NetWorkEvent on EventBus for each change, also
 * copying the values into NetworkUtil's static fields. A broadcast with no active network does not
 * post at once: it schedules an error event after DELAY_TIME. Any later broadcast with an active
 * network cancels that event and posts an immediate one instead. doInit must run before broadcasts
 * arrive, because the handler it creates is used on every change, and unInit drops pending events.
 */
package com.duowan.basesdk.netmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.util.NetworkUtil;
import com.yy.mobile.util.log.MLog;

public class NetWorkMonitor extends BroadcastReceiver {

    /**
     * Created by the first getNetWorkMonitorInstance call; later calls return it and ignore their
     * context.
     */
    private static NetWorkMonitor sInstance = null;

    /**
     * These codes are posted as NetWorkEvent.state. NetWorkEvent compares against the literals -1
     * and 2, and NetworkUtil.isConnectionUsable against 0, so they must stay in sync.
     */
    private static final int NETWORK_ERROR = -1;
    private static final int NETWORK_CONTECTTING = 1;
    private static final int NETWORK_AVAILABLE = 0;
    private static final int NETWORK_DISCONTECT = 2;
    /**
     * 2000 ms: a network absence shorter than this, ended by a broadcast with an active network,
     * posts no error event.
     */
    private static final int DELAY_TIME = 2 * 1000;
    private Runnable postRunnable;

    private Handler handler;
    private ConnectivityManager connectivityManager;
    /**
     * Previous network type, reported as preNetWorkType. It starts as NETWORK_ERROR, so the first
     * event has -1 as its previous type.
     */
    private int lastNetWorkType = NETWORK_ERROR;
    /**
     * Sequence number for posted events: the first gets 0 and each post adds one, including
     * delayed error events.
     */
    private int eventOrder = 0;

    public NetWorkMonitor(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetWorkMonitor getNetWorkMonitorInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetWorkMonitor(context);
        }
        return sInstance;
    }

    public void doInit() {
        handler = new Handler();
        // The lambda reads lastNetWorkType when it runs, not when it is scheduled. The disconnect
        // path has already set it to NETWORK_ERROR by then, so the delayed event carries -1 as
        // both previous and current type.
        postRunnable = () -> postNetWorkEvent(NETWORK_ERROR, lastNetWorkType, NETWORK_ERROR);

    }

    /**
     * Cancels a pending delayed error event. Broadcasts handled afterwards would dereference the
     * null handler, so the receiver should be unregistered first.
     */
    public void unInit() {
        handler.removeCallbacks(postRunnable);
        handler = null;

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            doChangeNetworkView();

        }
    }

    public void doChangeNetworkView() {
        if (connectivityManager == null) {
            MLog.error("NetWorkMonitor", "connectivityManager null");
            return;
        }
        // 获取网络连接管理器的当前网络对象 ,当没有网络连接时返回null
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            MLog.info("NetWorkMonitor", "onReceive network state changed activeNetworkInfo == null");
            handleDisConnectEvent();
            lastNetWorkType = NETWORK_ERROR;

        } else {
            int netWorkType = getNetWorkType(activeNetworkInfo);
            int state = getNetWorkState(activeNetworkInfo);
            MLog.info("NetWorkMonitor", "onReceive network state changed activeNetworkInfo state:" + state);
            handleOtherNetWorkEvent(state, lastNetWorkType, netWorkType);
            lastNetWorkType = netWorkType;

        }
    }


    private int getNetWorkType(NetworkInfo activeNetworkInfo) {
        return activeNetworkInfo.getType();
    }


    /**
     * The checks run in order: unavailable gives 2, connected 0, connecting 1, and anything else
     * 2. For example, an available network that is still connecting gives 1.
     */
    private int getNetWorkState(NetworkInfo activeNetworkInfo) {
        if (!activeNetworkInfo.isAvailable()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo is not available");
            return NETWORK_DISCONTECT;
        }
        if (activeNetworkInfo.isConnected()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo isConnected");
            return NETWORK_AVAILABLE;
        }
        if (activeNetworkInfo.isConnectedOrConnecting()) {
            MLog.info("NetWorkMonitor", "activeNetworkInfo isConnecting");
            return NETWORK_CONTECTTING;
        }
        MLog.info("NetWorkMonitor", "activeNetworkInfo disConnected");
        return NETWORK_DISCONTECT;

    }

    private void handleDisConnectEvent() {
        handler.removeCallbacks(postRunnable);
        handler.postDelayed(postRunnable, DELAY_TIME);

    }

    /**
     * Removing the pending runnable first means that a return to a network within DELAY_TIME
     * cancels the error event before this immediate one is posted.
     */
    private void handleOtherNetWorkEvent(int state, int preNetWorkType, int netWorkType) {
        handler.removeCallbacks(postRunnable);
        postNetWorkEvent(state, preNetWorkType, netWorkType);

    }

    private void postNetWorkEvent(int state, int preNetWorkType, int netWorkType) {
        NetWorkEvent netWorkEvent = new NetWorkEvent();
        netWorkEvent.state = state;
        netWorkEvent.preNetWorkType = preNetWorkType;
        netWorkEvent.netWorkType = netWorkType;
        netWorkEvent.order = eventOrder;
        NetworkUtil.connectionMode = state;
        NetworkUtil.connectionType = preNetWorkType;
        NetworkUtil.connectionState = netWorkType;
        MLog.info("NetWorkMonitor", "postNetWorkEvent event:" + netWorkEvent);
        EventBus.getInstance().post(netWorkEvent);

        eventOrder++;
    }
}
