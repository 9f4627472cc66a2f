package com.duowan.basesdk.schemelaunch;

import android.net.Uri;

import java.util.HashMap;

/**
 * uri处理接口，包括匹配uri和处理uri
 */
public interface SchemeUriHandler {

    /**
     * 是否是沈趣的短视频播放scheme
     *
     * @param uri uri
     * @return true:是 false:否
     */
    boolean isShenQuTinyVideoPlayUri(Uri uri);

    /**
     * 判断是否能处理uri 仅仅是判断，并没有真的处理
     * <p>
     * 包括{@link #isShenQuTinyVideoPlayUri(Uri)}
     *
     * @param uri 链接
     * @return true:是 false:否
     */
    boolean isHandledUriString(String uri);

    /**
     * 条转到目的页
     *
     * @param uri      链接
     * @return 链接类型{@link SchemeType}
     */
    int handleUri(Uri uri);

    /**
     * 跳转到目的页
     *
     * @param uri        链接
     * @return 链接类型 {@link SchemeType}
     */
    int handleUriWithParams(Uri uri, HashMap<String, Object> params);

    /**
     * 匹配链接字符串对应的类型
     *
     * @param hiidoUri 链接
     * @return 链接类型{@link SchemeType}
     */
    int matchUriStringCode(String hiidoUri);

    /**
     * 跳转到目的页
     *
     * @param hiidoUri 链接
     * @param params   其他参数
     * @return 链接类型{@link SchemeType}
     */
    int handleUriStringWithParams(String hiidoUri, HashMap<String, Object> params);

    /**
     * 匹配Uri的对应的类型
     *
     * @param uri 链接
     * @return 链接类型{@link SchemeType}
     */
    int matchUriCode(Uri uri);
}
