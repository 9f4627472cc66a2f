// Stand-in for the closed SmartDNS SDK (com.hjc.smartdns): there is no lookup to run, so the executor is only kept.
package com.hjc.smartdns;

import java.util.concurrent.Executor;

public class SmartDns {

    private static Executor executor;

    private SmartDns() {
    }

    public static void setExecutor(Executor executor) {
        SmartDns.executor = executor;
    }
}
