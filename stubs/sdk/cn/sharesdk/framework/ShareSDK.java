// Stand-in for the closed ShareSDK (cn.sharesdk): no platform app is installed or signed in, so every action ends in onError.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * The timeout and dev-info setters below have empty bodies here. The library's versions configure
 * its network requests and each platform's app keys.
 */
public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    static {
        platforms.put(SinaWeibo.NAME, new SinaWeibo());
        platforms.put(QQ.NAME, new QQ());
        platforms.put(QZone.NAME, new QZone());
        platforms.put(Wechat.NAME, new Wechat());
        platforms.put(WechatMoments.NAME, new WechatMoments());
    }

    /** The platform of that name; null for an unknown name. */
    public static Platform getPlatform(String name) {
        return name == null ? null : platforms.get(name);
    }

    /** Kept for nothing: no request is made. */
    public static void setReadTimeout(int timeout) {
    }

    /** Kept for nothing: no request is made. */
    public static void setConnTimeout(int timeout) {
    }

    /** Kept for nothing: no platform is used. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
    }
}
