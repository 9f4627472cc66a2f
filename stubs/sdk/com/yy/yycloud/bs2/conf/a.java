// Stand-in for the closed YY cloud storage SDK (com.yy.yycloud.bs2): uploads to the replacement server by HTTP PUT.
package com.yy.yycloud.bs2.conf;

/**
 * The SDK's obfuscated config: a(String) access key, b(String) secret key, c(String) service
 * name, a(int) a mode flag. They are kept; the replacement server needs none of them.
 */
public class a {

    private static volatile String accessKey;
    private static volatile String secretKey;
    private static volatile String serviceName;
    private static volatile int mode;

    public static void a(String key) {
        accessKey = key;
    }

    public static void b(String secret) {
        secretKey = secret;
    }

    public static void c(String service) {
        serviceName = service;
    }

    public static void a(int value) {
        mode = value;
    }
}
