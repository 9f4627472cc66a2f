package com.duowan.minivideo.camera;

/**
 * 上传录制视频时的可选参数（ICameraCore.uploadCameraVideo 的参数）。
 */
public class CameraUploadParam {
}
