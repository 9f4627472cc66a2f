/*
 * Base of a chain of URL interceptors. Each subclass tests its own rule against the URL and, if it
 * does not claim it, calls super, which passes the URL to the client set by setNextClient. TRUE or
 * FALSE from any link is returned back up unchanged. A chain that ends without a decision yields
 * NOT_CATCH.
 */
package com.duowan.jswebview.web.client;

import com.duowan.jswebview.web.WebPageInfo;
import com.tencent.smtt.sdk.WebView;

public class CommonWebViewClient {
    public enum ClientType {
        APP(1),
        BROWSER(2),
        HOSTNOTHING(3),
        SCHEMENOTHING(4);

        private int value = 0;

        private ClientType(int value) {
            this.value = value;
        }

        /**
         * Any number other than 1 to 3, such as 0 or 7, maps to SCHEMENOTHING.
         */
        public static ClientType valueOf(int value) {
            switch (value) {
                case 1:
                    return APP;
                case 2:
                    return BROWSER;
                case 3:
                    return HOSTNOTHING;
                default:
                    return SCHEMENOTHING;
            }
        }

        public int value() {
            return this.value;
        }
    }

    public enum LoadValue {
        TRUE, FALSE, NOT_CATCH
    }

    private CommonWebViewClient nextClient;
    /**
     * Set separately on each link through setConfig; subclasses skip their rule while it is null.
     */
    protected WebPageInfo config;

    public void setNextClient(CommonWebViewClient nextClient) {
        this.nextClient = nextClient;
    }

    public void setConfig(WebPageInfo config) {
        this.config = config;
    }

    /**
     * A null result from a missing next client and NOT_CATCH from the next link both come out as
     * NOT_CATCH.
     */
    public LoadValue shouldOverrideUrl(WebView view, final String url) {
        LoadValue val = null;
        if (null != nextClient)
            val = nextClient.shouldOverrideUrl(view, url);

        if (LoadValue.TRUE.equals(val) || LoadValue.FALSE.equals(val))
            return val;

        return LoadValue.NOT_CATCH;
    }

}
