/*
 * An OkHttp interceptor that rewrites each request before passing it on. It appends hdId,
 * deviceId, sysModel and sysVer query parameters and adds stype, version and compAppid headers.
 * The method and body are kept as they were. The anchor repositories install it in place of
 * CommonParamsInterceptor.
 */
package com.duowan.minivideo.data.http;

import android.os.Build;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.AppInfo2;
import com.duowan.basesdk.util.AppInfoUtil;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求拦截器
 * 统一设置参数
 */
@DontProguardClass
public class AnchorParamsInterceptor implements Interceptor {

    public static final String TAG = AnchorParamsInterceptor.class.getSimpleName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl oriUrl = request.url();
        // addQueryParameter appends values, so a request that already carries one of these names
        // ends up with two values for it. Scheme and host are set to their current values, which
        // leaves them unchanged.
        HttpUrl.Builder httpUrlBuilder = oriUrl.newBuilder()
                .scheme(oriUrl.scheme())
                .host(oriUrl.host())
                .addQueryParameter("hdId", ServiceLocator.getService(StatisticService2.class).getHdid())
                .addQueryParameter("deviceId", ServiceLocator.getService(StatisticService2.class).getDeviceId())
                .addQueryParameter("sysModel", AppInfo2.getSysModel())
                .addQueryParameter("sysVer", Build.VERSION.SDK_INT + "");
        // Logs the final URL; the builder is built again below for the request itself.
        MLog.info(TAG, "url:" + httpUrlBuilder.build().toString());
        AppInfoUtil.Info info = AppInfoUtil.getAppInfo(BasicConfig.getInstance().getAppContext());
        // addHeader appends and does not replace, so any existing header with the same name stays
        // alongside the new one.
        return chain.proceed(request.newBuilder()
                .method(request.method(), request.body())
                .url(httpUrlBuilder.build())
                .addHeader("stype", "1")
                .addHeader("version", info.getVersionName())
                .addHeader("compAppid", "COMP_APP_ID")
                .build()
        );
    }
}
