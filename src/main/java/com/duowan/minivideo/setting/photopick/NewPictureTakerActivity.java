/*
 * Only changes the fallback read in PictureTakerActivity.onCreate, so an intent without a method
 * extra opens the camera instead of a single pick; an explicit extra still wins.
 */
package com.duowan.minivideo.setting.photopick;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * The picture taker opened on the camera: without a take_photo_method_key extra it takes a photo.
 * Extras and result are those of PictureTakerActivity.
 */
@Route(path = "/CAMERA/Activity")
public class NewPictureTakerActivity extends PictureTakerActivity {

    @Override
    protected int defaultMethod() {
        return METHOD_CAMERA;
    }
}
