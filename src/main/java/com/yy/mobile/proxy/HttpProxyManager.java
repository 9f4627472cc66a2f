/*
 * Keeps one proxy configuration and applies it to two HTTP stacks. The shared Apache client from
 * BaseHttpClient gets a default proxy route and timeouts in its params, and HttpURLConnection is
 * covered through the process-wide java.net.Authenticator. setHttpHeaderProxyAuth adds proxy
 * credentials to single Requests. HttpConfig.setProxyEnabled, or the manager's wrapper, sets the
 * config flags first and then pushes them to both stacks, so proxy and auth entries must be added
 * beforehand. The network type picks the entries that apply: WAP_HTTP (100) on 2G, NET_HTTP (200)
 * otherwise, and credentials stay Base64-encoded until they are applied.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.BaseHttpClient;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpProxyManager {
    private static final String TAG;
    private static HttpProxyManager mInstance;
    /**
     * Holds the flags, timeouts, proxy list and auth map that the manager's methods read.
     */
    public HttpConfig mGlobalHttpConfig;

    static {
        TAG = "HttpProxyManagerTag";
    }

    public HttpProxyManager() {
        this.mGlobalHttpConfig = new HttpConfig();
        this.mGlobalHttpConfig = new HttpConfig();
    }

    /**
     * Creates the instance lazily on the first call and returns that same one afterwards.
     */
    public static HttpProxyManager getInstance() {
        if(mInstance == null) {
            mInstance = new HttpProxyManager();
        }

        return mInstance;
    }

    public HttpConfig getGlobalHttpConfig() {
        return this.mGlobalHttpConfig;
    }

    /**
     * Delegates to HttpConfig.setProxyEnabled, which updates both flags and reapplies the settings
     * to both stacks; it returns true only if both succeed.
     */
    public boolean setProxyEnabled(boolean enabled) {
        MLog.info(TAG, "setProxyEnabled " + enabled);
        return this.mGlobalHttpConfig.setProxyEnabled(enabled);
    }

    /**
     * Returns true when the client ends in the requested state: enabling with a full config and a
     * proxy ip sets the route, and disabling clears it. Enabling without a full config or an ip
     * reaches !enable, which is false there. A missing client or missing params also gives false.
     */
    public boolean setHttpClientProxy(boolean enable) {
        boolean ret = false;
        HttpParams params;
        HttpProxyInfo info;
        try {
            // If getHttpClient or getParams throws, or the params are null, nothing is changed and
            // false is returned.
            params = BaseHttpClient.getHttpClient().getParams();
            if(params == null) {
                return ret;
            }
        } catch (Exception e) {
            MLog.error(TAG, "setHttpClientProxy error! " + e);
            return ret;
        }

        if(enable && this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            info = this.getProxyInfoForNetwork();
            if(info != null && !FP.empty(info.ip)) {
                // Proxy mode uses the longer connection and socket timeouts (30000 and 60000 ms
                // unless changed) instead of normalTimeout.
                HttpConnectionParams.setConnectionTimeout(params, this.mGlobalHttpConfig.getConnectionTimeout());
                HttpConnectionParams.setSoTimeout(params, this.mGlobalHttpConfig.getSocketTimeout());
                // "http.route.default-proxy" is the Apache HttpClient key for the default proxy
                // host that requests are routed through.
                params.setParameter("http.route.default-proxy", new HttpHost(info.ip, info.port));
                MLog.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + info.ip + " port = " + info.port);
                return true;
            } else {
                MLog.info(TAG, "skip set httpParams DEFAULT_PROXY");
                ret = !enable;
                return ret;
            }
        } else {
            MLog.info(TAG, "set httpParams DEFAULT_PROXY");
            // Without a proxy, both timeouts take normalTimeout (10000 ms by default), and
            // removing the route key sends requests direct.
            HttpConnectionParams.setConnectionTimeout(params, this.mGlobalHttpConfig.getNormalTimeout());
            HttpConnectionParams.setSoTimeout(params, this.mGlobalHttpConfig.getNormalTimeout());
            params.removeParameter("http.route.default-proxy");
            ret = !enable;
            return ret;
        }
    }

    /**
     * Adds proxy credentials to one request, using the auth entry keyed by the current network
     * type. It does nothing for a null request, an incomplete config, a missing entry or a null
     * header map.
     */
    public void setHttpHeaderProxyAuth(Request request) {
        // Despite its name, this holds the proxy-enabled flag, so the log lines below are written
        // only while the proxy is on.
        boolean isLogLevelAboveDebug = this.mGlobalHttpConfig.isProxyEnabled;
        if(request != null && this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            int authInfo = this.getProxyNetType();
            AuthInfo headers = this.mGlobalHttpConfig.getAuthorizationInfos().get(Integer.valueOf(authInfo));
            if(headers != null) {
                // The stored values are Base64; the flag 2 on the next line is the same NO_WRAP
                // constant.
                String userName = new String(Base64.decode(headers.userName, Base64.NO_WRAP));
                String password = new String(Base64.decode(headers.passWord, 2));
                if(request.getHeaders() != null) {
                    request.getHeaders().putAll(new UnicomAuthInfo(userName, password).getHttpProxyAuthInfo());
                    if(isLogLevelAboveDebug) {
                        MLog.debug(TAG, "add proxy header, netType = " + authInfo);
                    }
                }
            } else if(isLogLevelAboveDebug) {
                MLog.warn(TAG, "skip set authorization,can\'t find.");
            }
        } else if(isLogLevelAboveDebug) {
            MLog.info(TAG, "skip set authorization, disabled or empty info.");
        }

    }

    /**
     * Authenticator.setDefault is JVM-wide, so this affects every HttpURLConnection in the
     * process. It returns true when credentials are installed or when disabling. It returns false
     * when enabling finds no matching auth entry, and the previous Authenticator then stays in
     * place.
     */
    private boolean setHttpUrlConnectionProxyAuth(boolean enable) {
        MLog.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
        boolean result = true;
        if(enable && this.mGlobalHttpConfig.isProxyWithAuthEnabled()) {
            int authInfo = this.getProxyNetType();
            AuthInfo _authInfo = this.mGlobalHttpConfig.getAuthorizationInfos().get(Integer.valueOf(authInfo));
            if(_authInfo != null) {
                final String username = new String(Base64.decode(_authInfo.userName.getBytes(), 2));
                final String password = new String(Base64.decode(_authInfo.passWord.getBytes(), 2));
                Authenticator.setDefault(new Authenticator() {
                    protected PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(username, password.toCharArray());
                    }
                });
            } else {
                result = false;
                MLog.warn(TAG, "fail to set HttpUrlConnection basic auth. can\'t get authInfo.");
            }
        } else {
            // Reached on disable or on an incomplete config; the result is true only for disable.
            // The empty Authenticator keeps the base getPasswordAuthentication, which returns
            // null, so no credentials are offered.
            result = enable == false;
            Authenticator.setDefault(new Authenticator() {
            });
        }

        return result;
    }

    /**
     * Keys both the proxy lookup and the auth lookup: 2G maps to WAP_HTTP (100), and any other
     * type maps to NET_HTTP (200).
     */
    private int getProxyNetType() {
        return NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == NetworkUtils.NET_2G?ProxyNetType.WAP_HTTP:ProxyNetType.NET_HTTP;
    }

    /**
     * Returns the first entry in list order whose ipType fits. On 2G a WAP_HTTP entry is tried
     * first, and every network then falls back to the first NET_HTTP entry.
     */
    private HttpProxyInfo getProxyInfoForNetwork() {
        Iterator result;
        HttpProxyInfo info;
        if(NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()) == NetworkUtils.NET_2G) {
            result = this.mGlobalHttpConfig.getProxyInfos().iterator();

            while(result.hasNext()) {
                info = (HttpProxyInfo)result.next();
                if(info.ipType == ProxyNetType.WAP_HTTP) {
                    return info;
                }
            }
        }

        // no WAP entry found (or not on WAP): fall back to the HTTP entry
        result = this.mGlobalHttpConfig.getProxyInfos().iterator();

        while(result.hasNext()) {
            info = (HttpProxyInfo)result.next();
            if(info.ipType == ProxyNetType.NET_HTTP) {
                return info;
            }
        }

        // Never returns null: with no match the result is a blank entry with ip "" and port 0,
        // which setHttpClientProxy checks through info.ip.
        return new HttpProxyInfo();
    }

    /**
     * Codes stored in HttpProxyInfo.ipType and used as keys of the auth map; only the two HTTP
     * codes are looked up in this class.
     */
    public class ProxyNetType {
        public static final int NET_HTTP = 200;
        public static final int NET_TCP = 201;
        public static final int WAP_HTTP = 100;
        public static final int WAP_TCP = 101;

    }

    public class AuthInfo {
        public String userName = "";
        public String passWord = "";

        public AuthInfo() {
        }
    }

    /**
     * Non-static inner class whose setProxyEnabled calls back into the owning manager. Timeouts
     * are in milliseconds and reach the client only when setHttpClientProxy runs again.
     */
    public class HttpConfig {
        private boolean isProxyEnabled = false;
        private boolean isAuthorizationEnabled = false;
        private int connectionTimeout = 30000;
        private int socketTimeout = 60000;
        private int normalTimeout = 10000;
        private Map<Integer, AuthInfo> authorizationInfos = new HashMap();
        private List<HttpProxyInfo> proxyInfos = new ArrayList();

        /**
         * Needs both flags on, at least one auth entry and at least one proxy entry; an empty map
         * or list turns the proxy path off even while the flags are on.
         */
        public boolean isProxyWithAuthEnabled() {
            return this.isProxyEnabled && this.isAuthorizationEnabled && this.authorizationInfos.size() > 0 && this.proxyInfos.size() > 0;
        }

        /**
         * The flags are set before the two apply calls because both of them check
         * isProxyWithAuthEnabled. Both calls always run, even when the first fails, and their
         * results are combined only at the end.
         */
        public boolean setProxyEnabled(boolean isProxyEnabled) {
            MLog.info(HttpProxyManager.TAG, "setProxyEnabled enable = " + isProxyEnabled);
            this.isProxyEnabled = isProxyEnabled;
            this.setAuthorizationEnabled(isProxyEnabled);
            boolean urlConnectionResult = HttpProxyManager.this.setHttpUrlConnectionProxyAuth(isProxyEnabled);
            MLog.info(HttpProxyManager.TAG, "setProxyEnabled result = " + urlConnectionResult);
            boolean httpClientResult = HttpProxyManager.this.setHttpClientProxy(isProxyEnabled);
            return httpClientResult && urlConnectionResult;
        }

        /**
         * Returns the live map; edits are seen on the next header or apply call, not pushed at
         * once to the client or the Authenticator.
         */
        public Map<Integer, AuthInfo> getAuthorizationInfos() {
            return this.authorizationInfos;
        }

        /**
         * A later call with the same netType replaces the earlier entry; userName and passWord
         * must already be Base64-encoded.
         */
        public void addAuthorizationInfo(int netType, String userName, String passWord) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.userName = userName;
            authInfo.passWord = passWord;
            this.authorizationInfos.put(Integer.valueOf(netType), authInfo);
        }

        /**
         * Live list; order matters because the first entry of a fitting type wins.
         */
        public List<HttpProxyInfo> getProxyInfos() {
            return this.proxyInfos;
        }

        public boolean isProxyEnabled() {
            return this.isProxyEnabled;
        }

        /**
         * Called only from setProxyEnabled, so authorization always follows the proxy flag.
         */
        private void setAuthorizationEnabled(boolean isAuthorizationEnabled) {
            this.isAuthorizationEnabled = isAuthorizationEnabled;
        }

        public boolean isAuthorizationEnabled() {
            return this.isAuthorizationEnabled;
        }

        public int getConnectionTimeout() {
            return this.connectionTimeout;
        }

        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }

        public int getSocketTimeout() {
            return this.socketTimeout;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public int getNormalTimeout() {
            return this.normalTimeout;
        }

        public void setNormalTimeout(int normalTimeout) {
            this.normalTimeout = normalTimeout;
        }

        public HttpConfig() {
        }
    }

    /**
     * ipType holds a ProxyNetType code; the no-arg constructor gives the blank fallback entry.
     */
    public static class HttpProxyInfo {
        public String ip = "";
        public int ipType = 0;
        public int port = 0;

        public HttpProxyInfo(String ip, int ipType, int port) {
            this.ip = ip;
            this.ipType = ipType;
            this.port = port;
        }

        public HttpProxyInfo() {
        }
    }

    public static class ProxyInfo implements Serializable {
        public String ip = "";
        public String password = "";
        public int ipType = 0;
        public int port = 0;
        public String username = "";

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;
        }

        public ProxyInfo() {
        }

        /**
         * Username and password are left out of the text.
         */
        public String toString() {
            return "ProxyInfo{ip:" + this.ip + ";port:" + this.port + ";ipType:" + this.ipType + ";}";
        }
    }
}
