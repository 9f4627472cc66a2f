/*
 * Rewrites each outgoing OkHttp request before it is sent. It takes the decoded "data" query value
 * and re-encodes a few characters in it. It puts that value back as an already-encoded parameter
 * and appends hdid, channel, os, osVersion, model and version parameters. The rebuilt request then
 * continues down the chain.
 */
package com.duowan.basesdk.http;

import android.os.Build;

import com.duowan.basesdk.core.CoreFactory;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.AppInfoUtils;
import com.yy.mobile.util.DontProguardClass;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

@DontProguardClass
public class RecommendParamsInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The % replacement runs first; if it ran later, the %XX sequences produced by the other
        // replacements would themselves be turned into %25XX.
        Request request = chain.request();
        // Requires a "data" query parameter. Only % + & # braces, commas and colons are
        // percent-encoded again, e.g. {"a":1} becomes %7B"a"%3A1%7D.
        String data = request.url().queryParameter("data")
                .replace("%", URLEncoder.encode("%", "utf-8"))
                .replace("+", URLEncoder.encode("+", "utf-8"))
                .replace("&", URLEncoder.encode("&", "utf-8"))
                .replace("#", URLEncoder.encode("#", "utf-8"))
                .replace("{", URLEncoder.encode("{", "utf-8"))
                .replace("}", URLEncoder.encode("}", "utf-8"))
                .replace(",", URLEncoder.encode(",", "utf-8"))
                .replace(":", URLEncoder.encode(":", "utf-8"));
        // setEncodedQueryParameter swaps in the value exactly as built above, replacing any
        // existing "data". addQueryParameter encodes its value and appends, so a parameter already
        // on the URL ends up present twice.
        HttpUrl.Builder builder = request.url()
                .newBuilder()
                .scheme(request.url().scheme())
                .host(request.url().host())
                .setEncodedQueryParameter("data", data)
                .addQueryParameter("hdid", CoreFactory.getCore(StatisticService2.class).getHdid())
                .addQueryParameter("channel", AppInfoUtils.getChannel())
                .addQueryParameter("os", "android")
                .addQueryParameter("osVersion", "" + android.os.Build.VERSION.SDK_INT)
                .addQueryParameter("model", "android")
                .addQueryParameter("version", AppInfoUtils.getVersion());

        // Only the URL changes; the method, body and the headers copied by newBuilder are kept.
        Request.Builder result = request.newBuilder()
                .method(request.method(), request.body())
                .url(builder.build());
        return chain.proceed(result.build());
    }

}
