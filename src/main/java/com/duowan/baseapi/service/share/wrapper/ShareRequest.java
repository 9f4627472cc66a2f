/*
 * Mutable share options held in public fields, and each new instance starts from the defaults
 * declared here. shareUrl, shareDesc, extra, base64Image, platform and copyClickListener start
 * null.
 */
package com.duowan.baseapi.service.share.wrapper;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class ShareRequest {
    /**
     * Read when each request is constructed, so a change affects only requests created afterwards.
     */
    public static int defaultIcon = 0;
    public boolean silent = false;

    public int notificationIcon = defaultIcon;
    public String notificationTitle = "示例短片";

    public String title = "示例应用";
    public String subTitle = "示例应用";
    public String titleUrl = "";
    public String text = "";
    public String appName = "示例应用";

    @Deprecated
    public Context context;

    public String imagePath = "";

    public String imageUrl = "";

    @Deprecated
    public Bitmap imageData;

    public String url = "";

    public String filePath = "";
    public String shareUrl;
    public String shareDesc;
    public int videoHeight;
    public int videoWidth;
    public boolean showText = true;

    public NoOpClickListener copyClickListener;
    public SharePlatform platform;
    public ShareTab shareTab = ShareTab.NORMAL;
    /**
     * A fresh list for each request, so extra data is never shared between requests.
     */
    public ArrayList<Object> extraData = new ArrayList<>();
    public String extra;
    public boolean needCopy = false;
    public boolean showPlatform = true;
    public boolean isVideo = false;
    public String scene = "";

    /**
     * Both scales default to Float.MAX_VALUE unless a caller sets them.
     */
    public float scaleX = Float.MAX_VALUE;
    public float scaleY = Float.MAX_VALUE;

    public int minVersion = Integer.MIN_VALUE;

    public boolean autoDismiss = true;

    /**
     * Integer.MIN_VALUE means not set, and the share service picks the type.
     */
    public int shareType = Integer.MIN_VALUE;
    /**
     * Image given as base64 text; when set, it is shared instead of imageUrl.
     */
    public String base64Image;
    /**
     * Adds the default result toasts alongside the caller's callback. No caller clears it.
     */
    public boolean useDefaultListener = true;
    /**
     * Rotation in degrees of the cover used for mini-program shares.
     */
    public int coverRotation;

    /**
     * Prints only some of the fields. context and imageData go through their own toString, and
     * platform is printed under the key plateform.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ShareRequest{");
        sb.append("silent=").append(silent);
        sb.append(", notificationIcon=").append(notificationIcon);
        sb.append(", notificationTitle='").append(notificationTitle).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", titleUrl='").append(titleUrl).append('\'');
        sb.append(", context=").append(context);
        sb.append(", text='").append(text).append('\'');
        sb.append(", imagePath='").append(imagePath).append('\'');
        sb.append(", imageUrl='").append(imageUrl).append('\'');
        sb.append(", imageData=").append(imageData);
        sb.append(", url='").append(url).append('\'');
        sb.append(", filePath='").append(filePath).append('\'');
        sb.append(", showText=").append(showText);
        sb.append(", copyClickListener=").append(copyClickListener);
        sb.append(", plateform='").append(platform).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Category of a request; new requests use NORMAL.
     */
    public enum ShareTab{
        NORMAL, REPLAY, SHORTVIDEO, LIVE
    }
}
