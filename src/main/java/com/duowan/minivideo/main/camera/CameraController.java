/*
 * Declares the camera-side contract on top of ICameraCore: toggling a scanning flag, adding videos
 * with or without saving them, stopping a local video scan and listing local media.
 */
package com.duowan.minivideo.main.camera;

import com.duowan.minivideo.camera.LocalMediaInfo;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;

import java.util.List;

public interface CameraController extends ICameraCore {

    void setScanning(boolean scanning);

    void addVideo(VideoInfo videoInfo);

    void addVideoWithSave(VideoInfo videoInfo, boolean isSave);

    void stopScanLocalVideos();

    List<LocalMediaInfo> getLocalMedia(boolean search);

}
