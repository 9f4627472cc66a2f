/*
 * Resolves host names for OkHttp by asking a GSLB HTTP DNS service first and falling back to the
 * system resolver. getInstance lazily creates one shared instance, whose constructor configures
 * the service with the app context, a GSLB executor and the device IMEI. lookup consults the
 * service only for hosts that DnsParser.needsConvertOnly accepts, and uses its answer only when it
 * returns at least one address.
 */
package com.yy.mobile.http;

import com.yy.gslbsdk.DnsResultInfo;
import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.smartdns.GSLBDnsExecutor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {
    private static final String Tag = "OkHttpDns";

    private static OkHttpDns instance = null;

    private final String AccountID = "YOUR_GSLB_ACCOUNT_ID";
    private HttpDnsService mHttpDnsService = null;

    /**
     * Creates the instance on the first call, and every later call returns the same object; each
     * call writes a log line.
     */
    public static OkHttpDns getInstance() {
        if (instance == null)
            instance = new OkHttpDns();
        MLog.info(Tag, "getInstance");
        return instance;
    }

    private OkHttpDns() {
        initHttpDns();
    }

    private void initHttpDns() {
        mHttpDnsService = HttpDnsService.getService(BasicConfig.getInstance().getAppContext(), AccountID, new GSLBDnsExecutor(), TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()));
        mHttpDnsService.setEnabled(true);
        mHttpDnsService.setGslbEventListener(new GslbEvent.GslbEventListener() {
            @Override
            public void onMessage(String msg) {
                MLog.info(Tag, "HttpDnsService " + msg);
            }
        });
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        MLog.info(Tag, "lookup getByName.hostname:" + hostname);
        // Hosts rejected here skip the HTTP DNS service and go straight to the system resolver.
        if (DnsParser.needsConvertOnly(hostname)) {
            DnsResultInfo res = mHttpDnsService.getIpsByHost(hostname);
            if (res.mIps.length > 0) {
                List<InetAddress> ips = new ArrayList<>();
                for (int i = 0; i < res.mIps.length; ++i) {
                    // The address strings are converted in the order the service returned them; if
                    // InetAddress.getByName throws UnknownHostException, it leaves lookup instead
                    // of falling back to the system resolver.
                    ips.add(InetAddress.getByName(res.mIps[i]));
                }
                MLog.info(Tag, "hostname:" + hostname + " mDataSource:" + res.mDataSource
                        + " mErrorCode:" + res.mErrorCode
                        + " res.IPList:" + Arrays.asList(res.mIps));
                return ips;
            } else {
                MLog.info(Tag, "getIpsByHost error.hostname:" + hostname + " mErrorCode:" + res.mErrorCode);
            }
        }
        // Reached when the host was not accepted or the service returned no addresses.
        return SYSTEM.lookup(hostname);
    }
}
