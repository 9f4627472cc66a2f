/*
 * Holds the optional settings parsed from an effect's expandJson: an alpha value that starts at
 * INVALID_VALUE_F until set, and a dependOnDevice flag defaulting to 0.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.duowan.minivideo.json.JsonUtils;
import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class EffectItemExtJson {
    public static final float INVALID_VALUE_F = -1.0f;

    private float alpha = INVALID_VALUE_F;

    public int dependOnDevice = 0;

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public static EffectItemExtJson parseExtenJson(String json) {
        // A null or empty string returns null, so callers of getEffectItemExtJson must allow for
        // null.
        if (!TextUtils.isEmpty(json)) {
            return JsonUtils.fromJson(json, EffectItemExtJson.class);
        }
        return null;
    }
}
