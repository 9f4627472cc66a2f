// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): the metrics sender; it sends nothing.
package com.yy.hiidostatis.defs.controller;

import com.yy.hiidostatis.inner.util.http.MetricsHttpEncryptUtil;

import java.io.File;

public class HttpSendController {

    public HttpSendController(MetricsHttpEncryptUtil sendUtil, File cacheDir, int maxCache, int retries) {
    }
}
