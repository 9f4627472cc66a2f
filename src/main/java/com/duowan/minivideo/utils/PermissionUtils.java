/*
 * Asks the given activity for camera and audio-recording permissions in one request, passing the
 * caller's callback through unchanged.
 */
package com.duowan.minivideo.utils;

import android.Manifest;

import com.duowan.baseui.basecomponent.BaseActivity;

public class PermissionUtils {

    public static void requestCameraPermission(BaseActivity activity, BaseActivity.CameraPermissionCallback callback) {
        activity.requestCameraPermissions(callback, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

}
