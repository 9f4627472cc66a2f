/*
 * Loads an avatar into a RecycleImageView from one of three sources: the given faceUrl, a bundled
 * group resource, or a friend head URL built from a format string. The choice depends on
 * resourceIndex and faceType, and every path gets the same failure image.
 */
package com.duowan.minivideo.main.personal;

import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.log.MLog;

public class FaceHelperFactory {
    /**
     * 根据不同的头像类型加载不同的头像
     *
     * @param faceUrl        头像url
     * @param resourceIndex  系统头像的Index
     * @param faceType       系统头像的Type
     * @param imageView      展示的ImageView
     * @param imageConfig    imageConfig 可定制
     * @param defaultDrawable 默认图
     */
    public static void loadFaceImage(String faceUrl, int resourceIndex,
                                     FaceType faceType, RecycleImageView imageView,
                                     ImageConfig imageConfig, int defaultDrawable) {
        // Image shown when loading fails; it is passed to every load call below.
        int loadFailImageResId;
        if (faceType == FaceType.FriendFace) {
            loadFailImageResId = R.drawable.ic_launcher;
        } else {
            loadFailImageResId = R.drawable.ic_launcher;
        }

        // Index 999 or any index of 0 or below loads faceUrl directly, with defaultDrawable as
        // placeholder, whatever the face type.
        if (resourceIndex == 999 || resourceIndex <= 0) {

            // The message is logged only when verbose logging is enabled.
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose("FaceHelper", "FaceHelper load gif");
            }

            ImageLoader.loadImage(imageView, faceUrl, defaultDrawable, loadFailImageResId);
        } else {
            // 系統頭像
            switch (faceType) {
                case GroupFace:
                    if (resourceIndex == 998) { //系統頭像為998時，使用網絡url
                        if (!MLog.isLogLevelAboveVerbose()) {
                            MLog.verbose("FaceHelper", "FaceHelper load gif");
                        }
                        ImageLoader.loadImage(imageView, faceUrl, defaultDrawable, loadFailImageResId);
                    } else {
                        // Bundled group avatars are looked up by name, e.g. index 3 gives
                        // "group_sys_3", and imageConfig is applied.
                        ImageUtil.loadImageResource("group_sys_" + resourceIndex, imageView, imageConfig, loadFailImageResId);
                    }
                    break;

                default:
                    // Any other type with a positive index, other than 999, ignores faceUrl and
                    // fills the str_friend_head_index_url_format string with the index.
                    ImageLoader.loadImage(imageView, BasicConfig.getInstance().getAppContext().
                            getString(R.string.str_friend_head_index_url_format, resourceIndex), defaultDrawable, loadFailImageResId);
                    break;
            }
        }
    }

    /**
     * Only GroupFace has its own switch branch; FriendFace takes the default.
     */
    public enum FaceType {
        FriendFace, // 好友头像
        GroupFace, // 群头像
    }
}
