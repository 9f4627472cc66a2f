// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): no Hiido server is configured here.
package com.yy.hiidostatis.inner;

public class AbstractConfig {

    /** No metrics host: "". */
    public String getMetricsHost() {
        return "";
    }

    /** No report address: "". */
    public String getUrlAddress() {
        return "";
    }
}
