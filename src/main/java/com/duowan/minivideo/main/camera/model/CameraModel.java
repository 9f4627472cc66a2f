/*
 * Process-wide singleton that holds a lazily created MediaProcessConfig, a stored record time, and
 * a helper that concatenates recorded clips. concatVideo builds a VideoConcat over the clip paths
 * and adds background music when the path names an existing file. It relays progress, error and
 * finish through the EventBus as VideoRecordEventResult objects, each carrying the caller's
 * finished flag.
 */
package com.duowan.minivideo.main.camera.model;

import android.content.Context;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.LazySingleton;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoConcat;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

public class CameraModel {
    private MediaProcessConfig mediaProcessor;
    private long recordTime;

    /**
     * newInstance supplies the single object that get returns.
     */
    private static LazySingleton<CameraModel> instance = new LazySingleton() {
        @Override
        protected Object newInstance() {
            return createInstance();
        }

        protected CameraModel createInstance() {
            return new CameraModel();
        }
    };

    public static CameraModel getInstance() {
        return instance.get();
    }

    public MediaProcessConfig getMediaProcessor() {
        // Built on the first call with the application context and reused afterwards.
        if (mediaProcessor == null) {
            mediaProcessor = new MediaProcessConfig(BasicConfig.getInstance().getAppContext());
        }
        return mediaProcessor;
    }

    public void concatVideo(Context context, List<String> videosPathArray, String outputFile, final String musicPath, final boolean finished) {
        MLog.info("CameraModel", "concatVideo outputFile=" + outputFile + ",videosPathArray=" + videosPathArray + ", musicPath= " + musicPath);

        // A null list posts no events at all, so listeners waiting for a finish event receive
        // none.
        if (videosPathArray == null) {
            MLog.info("CameraModel", "concatVideo  return");
            return;
        }

        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException.
        VideoConcat videoConcat = new VideoConcat(context, (ArrayList<String>) videosPathArray, outputFile);
        // Music is skipped without notice when the path is blank or the file is missing.
        if (!StringUtils2.isBlank(musicPath) && FileUtil.isFileExist(musicPath)) {
            videoConcat.setMusicPath(musicPath);
        }

        videoConcat.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                VideoRecordEventResult recordEventResult = new VideoRecordEventResult(false, progress);
                // finished is only passed through to every event; it does not change how the
                // concat runs.
                recordEventResult.finished = finished;
                EventBus.getInstance().post(recordEventResult);
            }

            @Override
            public void onError(int error, String message) {
                MLog.error("CameraModel", "onMergeError =" + message);
                VideoRecordEventResult recordEventResult = new VideoRecordEventResult(true, message);
                recordEventResult.finished = finished;
                EventBus.getInstance().post(recordEventResult);
            }

            @Override
            public void onFinish() {
                VideoRecordEventResult recordEventResult = new VideoRecordEventResult(true, 0);
                recordEventResult.finished = finished;
                EventBus.getInstance().post(recordEventResult);
            }
        });
        videoConcat.start();
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    private CameraModel() {
        // private constructor to prevent initialization
    }
}
