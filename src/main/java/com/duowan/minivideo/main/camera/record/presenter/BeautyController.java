/*
 * Contract for the beauty, thin face, long leg and thin body levels, touch handling and access to
 * the game filter, implemented by RecordPresenter.
 */
package com.duowan.minivideo.main.camera.record.presenter;

import android.view.MotionEvent;

import com.zalsaza.gpuimagefilter.a.z;

/**
 * 美颜：Beauty 瘦脸 大长腿
 */
public interface BeautyController {

    void setBeautyIntensity(float beauty);

    float getBeautyIntensity();

    void setLegLevel(float level);

    float getLegLevel();

    void setThinBodyLevel(float level);

    float getThinBodyLevel();

    void setThinFace(float thinFaceLevel);

    float getThinFace();

    boolean onTouchEvent(MotionEvent event);

    z getGameFilter();
}
