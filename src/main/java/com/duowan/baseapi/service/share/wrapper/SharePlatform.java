/*
 * Share targets, including copying the URL instead of a platform; annotated DontProguardClass.
 */
package com.duowan.baseapi.service.share.wrapper;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public enum SharePlatform {
    SinaWeibo,
    QQ,
    QZone,
    Wechat,
    WechatMoments,
    COPY_URL;
}
