/*
 * Registers NetWorkMonitor as a broadcast receiver for connectivity changes on the given
 * application context. registerNetWorkMonitor initialises NetworkUtils and the monitor before
 * registering it, and unRegisterNetWorkMonitor reverses both steps. It must come after a register
 * call, because netWorkMonitor stays null until then.
 */
package com.duowan.minivideo;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.duowan.basesdk.netmonitor.NetWorkMonitor;
import com.yy.mobile.util.NetworkUtils;

public class AppNetWorkMonitor {

    private NetWorkMonitor netWorkMonitor;
    private Context context;

    public AppNetWorkMonitor(Context applicationContext){
        this.context = applicationContext;
    }

    public void registerNetWorkMonitor() {
        NetworkUtils.init(context);
        netWorkMonitor = NetWorkMonitor.getNetWorkMonitorInstance(context);
        netWorkMonitor.doInit();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(netWorkMonitor, filter);

    }

    public void unRegisterNetWorkMonitor() {
        context.unregisterReceiver(netWorkMonitor);
        netWorkMonitor.unInit();
    }

}
