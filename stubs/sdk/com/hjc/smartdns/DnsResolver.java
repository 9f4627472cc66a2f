// Stand-in for the closed SmartDNS SDK (com.hjc.smartdns): every lookup fails, so callers use the system resolver.
package com.hjc.smartdns;

import java.util.Collections;
import java.util.List;

public class DnsResolver {

    public static class Result {
        public boolean success;
        public List<String> addresses = Collections.emptyList();
    }

    private DnsResolver() {
    }

    public static Result resolve(String host, int timeoutMillis, int flag) {
        return new Result();
    }
}
