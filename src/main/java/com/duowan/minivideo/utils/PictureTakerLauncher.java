/*
 * Builds an ARouter postcard holding the picker options and starts the picker for a result from
 * whichever caller is usable. On the fragment path the route is resolved by hand and a plain
 * Intent is launched, because only fragment.startActivityForResult delivers the result to the
 * fragment. On the activity path ARouter navigates.
 */
package com.duowan.minivideo.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;

/**
 * 打开选图页（/PICTURETAKER/Activity）。给了 fragment 时由 fragment 发起，结果回到它的
 * onActivityResult；否则由 activity 发起。选中的图片在结果的 "portrait_clip_key" 里。
 */
public final class PictureTakerLauncher {

    private static final String TAG = "PictureTakerLauncher";

    private PictureTakerLauncher() {
    }

    public static void startPictureTaker(Activity activity, Fragment fragment, int requestCode,
                                         int takePhotoMethod, int actStyle, ArrayList<String> pictureList,
                                         int pictureAmount, int pictureMaxSize) {
        Postcard postcard = ARouter.getInstance().build("/PICTURETAKER/Activity");
        postcard.withInt("take_photo_method_key", takePhotoMethod);
        postcard.withInt("act_style_key", actStyle);
        postcard.withInt("params_picture_amount", pictureAmount);
        postcard.withInt("params_picture_max_size", pictureMaxSize);
        // The preview list is added only when present, so the picker receives no list key at all
        // instead of a null one.
        if (pictureList != null) {
            postcard.withStringArrayList("params_preview_photos", pictureList);
        }
        // A fragment that is not attached to an activity counts as absent, and the activity is
        // used instead.
        if (fragment != null && fragment.getActivity() != null) {
            try {
                // completion fills in the postcard's destination class from the route table and
                // throws when the route is unknown, in which case nothing is started.
                LogisticsCenter.completion(postcard);
            } catch (Exception e) {
                MLog.error(TAG, "picture taker not found: " + e);
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), postcard.getDestination());
            intent.putExtras(postcard.getExtras());
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            // With neither an attached fragment nor an activity, the call does nothing.
            postcard.navigation(activity, requestCode);
        }
    }
}
