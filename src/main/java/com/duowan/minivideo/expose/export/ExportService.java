/*
 * Runs one video export per intent on the IntentService worker thread. It reads paths, audio mix,
 * filter and quality options from the extras, builds a media config and an exporter, then blocks
 * on a one-count latch until the exporter's listener reports finish or error. If a cover path and
 * a positive size were supplied, it then snapshots the exported file at time 0 the same way,
 * reusing the shared latch and success fields. Progress and status go back through the
 * ResultReceiver taken from the intent, with export progress scaled into 0–90 and snapshot
 * progress into 90–100. onDestroy cancels and releases any exporter still held.
 */
package com.duowan.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.expose.ExportResultReceiver;
import com.duowan.minivideo.main.camera.record.game.http.BeatInfo;
import com.duowan.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.duowan.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.duowan.minivideo.main.camera.record.game.http.PcmInfo;
import com.duowan.minivideo.setting.env.Env;
import com.zalsaza.api.transcode.TranscodeListener;
import com.zalsaza.api.transcode.VideoExporter;
import com.zalsaza.api.videorecord.MediaInfoRequireListener;
import com.zalsaza.mediaprocess.MediaProcessConfig;
import com.zalsaza.mediaprocess.VideoSnapshot;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

public class ExportService extends IntentService {

    private String TAG = "ExportService";

    private long musicId;
    private String musicPath;
    private String musicBeatConfig;
    /**
     * Added to every audio timestamp before beat and PCM lookups, so rhythm data is looked up at
     * the matching position in the music track rather than from its start.
     */
    public int musicStartTime = 0;
    private float musicVolume;
    private float videoVolume;
    private String srcPath;
    private String coverPath;
    private int coverWidth;
    private int coverHeight;
    private String dstPath;
    private String filterJson;
    private String magicSound;
    private boolean highQuality;
    /**
     * Picks the exporter constructor and the quality preference key; -1 when the extra is absent,
     * which falls through to the default branch.
     */
    private int localExport;

    /**
     * Replaced from each intent; when null, progress and status are only logged.
     */
    private ResultReceiver callback;

    /**
     * Shared between onHandleIntent and the listener callbacks; latch and success are reset before
     * each of the two waits.
     */
    VideoExporter exporter;
    CountDownLatch latch;
    boolean success = false;

    public ExportService() {
        super("ExportService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no extras and no callback, so nothing can be reported.
        if (intent == null) return;
        /** get argument */
        callback = intent.getParcelableExtra("key_callback");
        musicId = intent.getLongExtra("arg_music_id", 0L);
        musicPath = intent.getStringExtra("arg_music_path");
        musicBeatConfig = intent.getStringExtra("arg_music_beat_config");
        musicStartTime = intent.getIntExtra("arg_music_start_time", 0);
        videoVolume = intent.getFloatExtra("arg_video_volume", 1.F);
        musicVolume = intent.getFloatExtra("arg_music_volume", 1.F);
        srcPath = intent.getStringExtra("arg_src_path");
        coverPath = intent.getStringExtra("arg_cover_path");
        coverWidth = intent.getIntExtra("arg_cover_width", 0);
        coverHeight = intent.getIntExtra("arg_cover_height", 0);
        dstPath = intent.getStringExtra("arg_dst_path");
        filterJson = intent.getStringExtra("arg_filter_json");
        magicSound = intent.getStringExtra("arg_magic_sound");
        highQuality = intent.getBooleanExtra("arg_high_quality", false);
        // The callback is read first so that a missing source or destination can still be reported
        // as status 19 before any work starts.
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            reportStatus(19);
            return;
        }
        localExport = intent.getIntExtra("arg_local_export", -1);
        /** status: start */
        reportStatus(17);
        /** create exporter */
        MediaProcessConfig config = new MediaProcessConfig(getApplicationContext());
        MLog.info(TAG, "[musicBeatConfig:%s]", musicBeatConfig);
        // With a music track, both volumes and the start offset go into setAudio together with the
        // path, and output goes to the config's own output directory; without one, only the two
        // volumes are set.
        if (!FP.empty(musicPath)) {
            config.setAudio(musicPath, videoVolume, musicVolume, musicStartTime);
            config.setOutputPath(config.outputDir);
        } else {
            config.setMusicVolume(musicVolume);
            config.setVideoVolume(videoVolume);
        }
        if (!FP.empty(magicSound)) {
            config.setSourcePath(magicSound);
        }
        // Values 1 and 3 use the five-argument constructor with true and read local-video quality
        // keys; 2 and 4 read upload keys and may clamp; any other value, including -1, reads the
        // upload key without clamping.
        if (localExport == 1) {
            MLog.debug(TAG, " local export ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, config, true);
            int videoQuality = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_LOCAL_VIDEO", 0);
            exporter.setVideoQuality(videoQuality);
            MLog.debug(TAG, "videoQuality:" + videoQuality);
        } else if (localExport == 3) {
            MLog.debug(TAG, " local export ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, config, true);
            int videoQuality = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_FROM_LOCAL_IMPORT_LOCAL_VIDEO", 0);
            exporter.setVideoQuality(videoQuality);
            MLog.debug(TAG, "videoQuality:" + videoQuality);
        } else if (localExport == 2) {
            MLog.debug(TAG, " not local export ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, config);
            int videoQuality = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_UPLOAD_VIDEO", 0);
            if (Env.getInstance().isRecordWhiteList()) {
                // On the record white list, a stored quality outside 15–18 is replaced. Example: a
                // stored 10 becomes 18 with quality factor 5.0, while a stored 16 stays 16 and the
                // factor is left unset.
                if (videoQuality < 15 || videoQuality > 18) {
                    exporter.setQualityFactor(5.F);
                    videoQuality = 18;
                }
            }
            exporter.setVideoQuality(videoQuality);
            MLog.debug(TAG, "videoQuality:" + videoQuality);
        } else if (localExport == 4) {
            MLog.debug(TAG, " not local export ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, config);
            int videoQuality = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_FROM_LOCAL_IMPORT_UPLOAD_VIDEO", 0);
            if (Env.getInstance().isRecordWhiteList()) {
                if (videoQuality < 15 || videoQuality > 18) {
                    exporter.setQualityFactor(5.F);
                    videoQuality = 18;
                }
            }
            exporter.setVideoQuality(videoQuality);
            MLog.debug(TAG, "videoQuality:" + videoQuality);
        } else {
            MLog.debug(TAG, " not local export ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, config);
            int videoQuality = AppPrefs.getInstance().getIntOrDefault("VIDEO_QUALITY_SETTING_UPLOAD_VIDEO", 0);
            exporter.setVideoQuality(videoQuality);
            MLog.debug(TAG, "videoQuality:" + videoQuality);
        }
        /** set filter */
        if (!FP.empty(filterJson)) {
            exporter.getVideoFilter().setFilterJson(filterJson);
        }
        /** set rhythm related information */
        final MusicBeatConfig beatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicId);
        if (beatConfig != null) {
            exporter.setExtraInfoListener(new MediaInfoRequireListener() {
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo extraInfo) {

                }

                /**
                 * Attaches the rhythm information found for the given audio time to the sample.
                 *
                 * @param audioTime audio timestamp of the current sample
                 */
                @Override
                public void onRequireMediaInfo(MediaSampleExtraInfo extraInfo, long audioTime) {
                    // Timestamps of 0 or below are skipped. Example: musicStartTime 2000 and
                    // audioTime 500 give lookups at 2500 for both beat quality and PCM strength.
                    if (beatConfig != null && audioTime > 0) {
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(musicStartTime + audioTime);
                        if (beatInfo != null) {
                            MLog.debug(TAG, "[audioTime:%d][quality:%f]", audioTime, beatInfo.quality);
                            extraInfo.setRhythmQuality(beatInfo.quality);
                        }
                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(musicStartTime + audioTime);
                        if (pcmInfo != null) {
                            MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            extraInfo.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            extraInfo.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }
            });
        }
        /** set listener */
        exporter.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug(TAG, "onProgress():" + progress);
                // Status 18 is sent only when progress is exactly zero, in addition to the
                // progress report.
                if (Float.compare(progress, 0.F) == 0) {
                    reportStatus(18);
                }
                // Export fills 0–90 so the cover step can use the rest; progress 0.5 reports 45.
                reportProgress((int) (progress * 90));
            }

            @Override
            public void onError(int error, String message) {
                MLog.debug(TAG, "onError():" + error + ", " + message);
                reportStatus(19);
                success = false;
                // Releases the thread blocked in latch.await so it can read success.
                latch.countDown();
            }

            @Override
            public void onFinish() {
                MLog.debug(TAG, "onEnd():" + dstPath);
                success = true;
                latch.countDown();
            }
        });
        // The latch must exist before export starts, because the listener may call countDown on it
        // as soon as export runs.
        success = false;
        latch = new CountDownLatch(1);
        /** exporter start */
        if (highQuality) {
            exporter.exportHighQuality();
        } else {
            exporter.export();
        }
        /** wait */
        try {
            // If interrupted, the error is logged and success keeps whatever value the listener
            // left, so an unfinished export counts as a failure.
            latch.await();
        } catch (InterruptedException e) {
            MLog.error(TAG, e);
        }
        /** exporter release */
        exporter.cancel();
        exporter.release();
        exporter = null;
        if (!success) {
            reportStatus(19);
            return;
        }
        /** cover */
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            reportProgress(100);
            reportStatus(20);
            return;
        }
        final VideoSnapshot coverProcess = new VideoSnapshot();
        coverProcess.setPath(dstPath, coverPath);
        coverProcess.setSnapshotTime(0.D);
        coverProcess.setSnapshotSize(0, 0);
        coverProcess.setMediaListener(new TranscodeListener() {
            @Override
            public void onProgress(float progress) {
                MLog.debug(TAG, "onProgress():" + progress);
                // Snapshot progress maps into 90–100; 0.5 reports 95.
                reportProgress(90 + (int) (10 * progress));
            }

            @Override
            public void onError(int error, String message) {
                MLog.debug(TAG, "onError():" + error + ", " + message);
                reportStatus(19);
                success = false;
                latch.countDown();
            }

            @Override
            public void onFinish() {
                MLog.debug(TAG, "onEnd():" + dstPath);
                success = true;
                latch.countDown();
            }
        });
        // A fresh latch is needed because the first one is already at zero, and awaiting it would
        // return at once.
        success = false;
        latch = new CountDownLatch(1);
        coverProcess.snapshot();
        /** wait */
        try {
            latch.await();
        } catch (InterruptedException e) {
            MLog.error(TAG, e);
        }
        /** status: finish */
        if (!success) {
            reportStatus(19);
            return;
        }
        // Status 20 is sent here only after both the export and the snapshot have succeeded.
        reportStatus(20);
    }

    @Override
    public void onDestroy() {
        // Covers the service being destroyed while an exporter is still held.
        if (exporter != null) {
            exporter.cancel();
            exporter.release();
            exporter = null;
        }
        super.onDestroy();
    }

    /**
     * Sends the value under "value_progress" with RESULT_PROGRESS.
     */
    public void reportProgress(int progress) {
        if (callback != null) {
            Bundle result = new Bundle();
            result.putInt("value_progress", progress);
            callback.send(ExportResultReceiver.RESULT_PROGRESS, result);
        } else {
            MLog.error(TAG, "remote is null");
        }
    }

    public void reportStatus(int status) {
        sendStatus(status, new Bundle());
    }

    /**
     * Wraps the status and caller extras in one bundle sent with RESULT_STATUS; reportStatus
     * always passes an empty extras bundle.
     */
    public void sendStatus(int status, Bundle extras) {
        if (callback != null) {
            Bundle result = new Bundle();
            result.putInt("value_status", status);
            result.putBundle("value_extras", extras);
            callback.send(ExportResultReceiver.RESULT_STATUS, result);
        } else {
            MLog.error(TAG, "status remote is null");
        }
    }

}
