/*
 * Lazily builds two process-wide HTTP clients, each created once under the class lock and then
 * shared by every caller. The OkHttp client gets connect, read and write timeouts. The Apache
 * HttpClient gets connection and socket timeouts from the same constant.
 */
package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The shared http clients: the OkHttp client every request goes through, and the HttpClient whose
 * params carry the proxy settings of HttpProxyManager.<br>
 * 共享的http客户端
 */
public class BaseHttpClient {

    /** Connect, read and write timeout, in milliseconds. */
    private static final int DEFAULT_TIMEOUT_MS = 10000;

    /**
     * Both start null and are built on the first call to their getter; the synchronized getters
     * keep two threads from building one each.
     */
    private static OkHttpClient sOkHttpClient;
    private static HttpClient sHttpClient;

    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            // Each of the three timeouts is separately 10000 ms, so each phase of a call has ten
            // seconds before OkHttp fails it.
            sOkHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .build();
        }
        return sOkHttpClient;
    }

    @SuppressWarnings("deprecation")
    public static synchronized HttpClient getHttpClient() {
        if (sHttpClient == null) {
            HttpParams params = new BasicHttpParams();
            // The connection timeout limits connection setup, and the socket timeout limits how
            // long a read waits for data; both are 10 s.
            HttpConnectionParams.setConnectionTimeout(params, DEFAULT_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(params, DEFAULT_TIMEOUT_MS);
            sHttpClient = new DefaultHttpClient(params);
        }
        return sHttpClient;
    }
}
