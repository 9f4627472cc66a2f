/*
 * Static helpers for the android.hardware.Camera API, none of which keep state. They compute and
 * apply the preview display rotation, pick a fixed 1280x720 preview size for a few listed model
 * strings, and check a camera index against the device's camera count.
 */
package com.zalsaza.camera.utils;

import android.hardware.Camera;

import com.zalsaza.utils.YYLog;

public class YMRCameraUtils {

    public enum CameraFacing{
        FacingFront,
        FacingBack,
    }

    public static int applyDisplayOrientation(int degrees, Camera camera, Camera.CameraInfo cameraInfo) {

        // With a null camera the method returns -1 and applies nothing.
        if (camera == null) {
            return -1;
        }

        // Without camera info the rotation falls back to 90.
        int result = 90;
        if (cameraInfo != null){
            // Front cameras are mirrored, so their rotation is inverted. Front orientation 270
            // with degrees 90 gives (360 - 0) % 360 = 0, while a back camera at 90 with degrees 0
            // gives 90.
            result = cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ?
                    (360 - (cameraInfo.orientation + degrees) % 360) % 360 :
                    (cameraInfo.orientation - degrees + 360) % 360;
        }else{
            YYLog.e("[YMRCameraUtils]","setCameraDisplayOrientation cameraInfo null");
        }
        YYLog.i("[YMRCameraUtils]","setCameraDisplayOrientation " + result);

        camera.setDisplayOrientation(result);
        return result;
    }

    public static PreviewSize getSpecialPreviewSize(String model, Camera.Size realsize, boolean isFaceFront) {

        // A null result means no override. Model strings are matched ignoring case.
        PreviewSize size = null;

        if ("MI 4LTE".equalsIgnoreCase(model)) {
            // The override needs both the width and the height to differ from 1280 and 720, and
            // the camera must not be front-facing. A reported 1280x540 gets no override.
            if ((realsize != null) && (realsize.width != 1280) && (realsize.height != 720) && (isFaceFront != true))
            {
                size = new PreviewSize(1280, 720);
            }

        } else if ("HM NOTE 1W".equalsIgnoreCase(model)) {
            if ((realsize != null) && (realsize.width != 1280) && (realsize.height != 720))
            {
                size = new PreviewSize(1280, 720);
            }

        } else if ("2013023".equalsIgnoreCase(model)) {

            // Here the override applies only when the reported size is exactly 960x540.
            if ((realsize != null) && (realsize.width == 960) && (realsize.height == 540))
            {
                size = new PreviewSize(1280, 720);
            }

        } else if ("vivo X5L".equalsIgnoreCase(model)) {

            if ((realsize != null) && (realsize.width == 960) && (realsize.height == 540))
            {
                size = new PreviewSize(1280, 720);
            }
        }
        if (size != null)
            YYLog.i("[YMRCameraUtils]", "getSpecialCameraPreviewSizeWithModel size "+size + ", model "+model + ", facefront:" + isFaceFront);
        return size;
    }

    public static class PreviewSize{
        public int width;
        public int height;

        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "" + width + "x" + height;
        }
    }

    public static boolean isCameraIdAvailable(int intCameraID){
        boolean isCameraAvailable = false;
        int tNumberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo tCameraInfo = new Camera.CameraInfo();
        // The result is true exactly when the ID lies between 0 and the camera count minus one, so
        // negative IDs are reported unavailable.
        for (int i = 0; i < tNumberOfCameras; i++) {
            if(intCameraID == i){
                isCameraAvailable = true;
                YYLog.info("[YMRCameraUtils]","isCameraIDAvailable:true，cameraID=" +intCameraID);
                break;
            }
        }
        if(!isCameraAvailable){
            YYLog.error("[YMRCameraUtils]","isCameraIDAvailable:false，cameraID=" +intCameraID);
        }
        return isCameraAvailable;
    }
}
