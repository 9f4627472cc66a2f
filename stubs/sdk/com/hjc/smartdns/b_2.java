// Stand-in for the closed SmartDNS SDK (com.hjc.smartdns), under its obfuscated resolver name: every lookup fails, so callers use the system resolver.
package com.hjc.smartdns;

import java.util.Collections;
import java.util.List;

public class b_2 {

    /**
     * Lookup result: a success flag, the addresses found, and the error text.
     */
    public static class a {
        public boolean a;
        public List<String> b = Collections.emptyList();
        public String c;
    }

    private b_2() {
    }

    /**
     * Resolver switch; nothing to switch here.
     */
    public static void a(boolean enabled) {
    }

    /**
     * Cache lifetime in ms; nothing is cached here.
     */
    public static void a(long millis) {
    }

    public static a a(String host, long timeoutMillis, int flag) {
        a result = new a();
        result.a = false;
        result.c = "smartdns not available";
        return result;
    }
}
