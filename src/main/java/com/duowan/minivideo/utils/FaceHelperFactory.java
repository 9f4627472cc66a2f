/*
 * Loads an avatar into a RecycleImageView, choosing the source from the sequence number: a bundled
 * group image, a friend head URL built from a string format, or the given URL. The app icon is the
 * fallback resource in each case.
 */
package com.duowan.minivideo.utils;

import com.duowan.minivideo.main.R;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.log.MLog;

public class FaceHelperFactory {

    public enum FaceType {
        FriendFace,
        GroupFace
    }

    public static void loadFaceImage(String imageUrl, int sequence, FaceType faceType, RecycleImageView imgView,
                                     ImageConfig imageConfig, final int roundIconWhenNetChange) {

        int appIconRes = R.drawable.ic_launcher;

        // 999 and, for groups, 998 fall back to the given image url
        if (sequence != 999 && sequence > 0) {
            // For example, sequence 5 as GroupFace loads the resource named "group_sys_5", and as
            // FriendFace it formats 5 into the friend head URL. Sequences of zero or less skip
            // this switch and use imageUrl.
            switch (faceType) {
                case GroupFace:
                    if (sequence != 998) {

                        ImageUtil.loadImageResource("group_sys_" + sequence, imgView, imageConfig, appIconRes);
                        return;
                    }
                    break;
                default:
                    ImageLoader.loadImage(
                            imgView,
                            BasicConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, sequence),
                            roundIconWhenNetChange,
                            appIconRes);
                    return;
            }
        }
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FaceHelper", "FaceHelper load gif");
        }
        ImageLoader.loadImage(imgView, imageUrl,
                roundIconWhenNetChange, appIconRes);
    }

}
