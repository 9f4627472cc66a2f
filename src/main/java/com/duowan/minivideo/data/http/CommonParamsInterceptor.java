/*
 * An OkHttp interceptor used by the Common repositories. It re-encodes the value of the data query
 * parameter so that JSON-like text survives, then appends hdid, channel, os, osVersion, model and
 * version query parameters. It also adds stype, version and compAppid headers before proceeding
 * with the same method and body.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;
import android.text.TextUtils;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.AppInfo2;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.VersionUtil;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 * 统一设置参数
 */
@DontProguardClass
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oriUrl = request.url();
        // queryParameter returns the decoded value, or null when the request has no data
        // parameter.
        String data = oriUrl.queryParameter("data");
        if (!TextUtils.isEmpty(data)) {
            // % has to be replaced first. If it came later, the % inside codes already produced,
            // such as %2B for +, would be re-encoded into %252B.
            data = data.replace("%", URLEncoder.encode("%", "utf-8"));
            data = data.replace("+", URLEncoder.encode("+", "utf-8"));
            data = data.replace("&", URLEncoder.encode("&", "utf-8"));
            data = data.replace("#", URLEncoder.encode("#", "utf-8"));
            // Only % + & # { } , : are percent-encoded again, and quotes stay raw. Example:
            // %7B%22a%22%3A1%7D decodes to {"a":1} and becomes %7B"a"%3A1%7D.
            data = data.replace("{", URLEncoder.encode("{", "utf-8"));
            data = data.replace("}", URLEncoder.encode("}", "utf-8"));
            data = data.replace(",", URLEncoder.encode(",", "utf-8"));
            data = data.replace(":", URLEncoder.encode(":", "utf-8"));
        }
        // setEncodedQueryParameter replaces any existing data values and inserts the string as
        // already encoded, so OkHttp does not escape the replacements again.
        HttpUrl.Builder httpUrlBuilder = oriUrl.newBuilder()
                .scheme(oriUrl.scheme())
                .host(oriUrl.host())
                .setEncodedQueryParameter("data", data)
                .addQueryParameter("hdid", ServiceLocator.getService(StatisticService2.class).getHdid())
                .addQueryParameter("channel", AppInfo2.getChannel())
                .addQueryParameter("os", "android")
                .addQueryParameter("osVersion", Build.VERSION.SDK_INT + "")
                .addQueryParameter("model", "android")
                .addQueryParameter("version", AppInfo2.getVersion());

        // The version header uses the version name without its snapshot suffix, while the version
        // query parameter comes from AppInfo2.
        VersionUtil.Ver version = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext());
        return chain.proceed(request.newBuilder()
                .method(request.method(), request.body())
                .url(httpUrlBuilder.build())
                .addHeader("stype", "1")
                .addHeader("version", version.getVersionNameWithoutSnapshot())
                .addHeader("compAppid", "COMP_APP_ID")
                .build()
        );
    }
}
