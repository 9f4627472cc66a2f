// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): the metrics HTTP client; it sends nothing.
package com.yy.hiidostatis.inner.util.http;

public class MetricsHttpEncryptUtil {

    public MetricsHttpEncryptUtil(String host, String urlAddress) {
    }
}
