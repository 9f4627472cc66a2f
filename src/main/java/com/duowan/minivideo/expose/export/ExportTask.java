/*
 * Prepares and launches one export for a local video. It checks cancellation, the app context and
 * the source path, fills in destination and cover paths on the expose record when they are absent,
 * packs every option into intent extras together with the task's result receiver, and starts
 * ExportService. Status codes coming back through onStatus stamp the same modify time on both the
 * video and the expose record, then route to onStart, onStop or onResult.
 */
package com.duowan.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.duowan.minivideo.expose.ExposeTask;
import com.duowan.minivideo.opt.ExposePrivate;
import com.duowan.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

public class ExportTask extends ExposeTask {

    public static final String TAG = ExportTask.class.getSimpleName();

    /**
     * Target of the video's expose reference, taken once in the constructor; run reads its fields
     * and writes back dst and cover.
     */
    final ExposePrivate expose;

    public ExportTask(final LocalVideo video) {
        super(video);
        expose = video.expose.getTarget();
    }

    @Override
    public void run() {
        MLog.debug(TAG, "run():" +  isCancelled());
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }
        Context context = BasicConfig.getInstance().getAppContext();
        MLog.debug(TAG, "run():" + context);
        if (context == null) {
            onStatus(19, new Bundle());
            return;
        }
        String src = expose.src;
        MLog.debug(TAG, "run():" + src);
        if (FP.empty(src)) {
            onStatus(19, new Bundle());
            return;
        }
        String music = expose.music;
        // An empty music path falls back to the background music path.
        if (FP.empty(music)) {
            music = expose.backMusicPath;
        }
        long musicId = expose.musicId;
        String musicBeatConfig = expose.musicBeatConfig;
        float videoRate = expose.videoRate;
        float musicRate = expose.musicRate;
        int musicStartTime = expose.musicStartTime;
        String filter = expose.filter;
        String magicSound = expose.magicSound;
        boolean highQuality = expose.highQuality;
        String dst = expose.dst;
        // A derived destination is saved on the record so later runs reuse the same file.
        if (FP.empty(dst)) {
            dst = makeExportPath(src);
            expose.dst = dst;
        }
        int localExport = expose.localExport;
        Intent intent = new Intent(context, ExportService.class);
        Bundle arguments = new Bundle();
        arguments.putParcelable("key_callback", resultReceiver);
        arguments.putLong("arg_music_id", musicId);
        arguments.putString("arg_music_path", music);
        arguments.putString("arg_music_beat_config", musicBeatConfig);
        arguments.putFloat("arg_video_volume", videoRate);
        arguments.putFloat("arg_music_volume", musicRate);
        arguments.putInt("arg_music_start_time", musicStartTime);
        arguments.putString("arg_src_path", src);
        arguments.putString("arg_dst_path", dst);
        arguments.putString("arg_filter_json", filter);
        arguments.putString("arg_magic_sound", magicSound);
        arguments.putBoolean("arg_high_quality", highQuality);
        arguments.putInt("arg_local_export", localExport);
        String cover = expose.cover;
        // Cover extras are added only when no existing cover file is found; otherwise the service
        // receives no cover path and skips the snapshot. An empty or missing cover is replaced by
        // one derived from src.
        if (FP.empty(cover) || !FileUtil.isFileExist(cover)) {
            cover = makeCoverPath(src);
            expose.cover = cover;
            arguments.putString("arg_cover_path", cover);
            arguments.putInt("arg_cover_width", expose.width);
            arguments.putInt("arg_cover_height", expose.height);
        }
        intent.putExtras(arguments);
        MLog.debug(TAG, "run():" + isCancelled());
        // Checked again so that a cancel arriving while arguments are assembled still prevents the
        // service from starting.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }
        context.startService(intent);
    }

    private String makeExportPath(String src) {
        // src must contain a dot, or substring(-1) throws; replace swaps every occurrence of the
        // extension. Example: "/a/v.mp4" becomes "/a/v_export.mp4".
        String ext = src.substring(src.lastIndexOf("."));
        return src.replace(ext, "_export" + ext);
    }

    private String makeCoverPath(String src) {
        String ext = src.substring(src.lastIndexOf("."));
        // Example: "/a/v.mp4" becomes "/a/v_cover.png".
        return src.replace(ext, "_cover.png");
    }

    @Override
    public void onStatus(int status, Bundle extras) {
        super.onStatus(status, extras);
        // The superclass sees every status, while a cancelled task skips the modify stamp and
        // callbacks.
        if (isCancelled()) return;
        if (status == 17) {
            video.modify = expose.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 19) {
            video.modify = expose.modify = System.currentTimeMillis();
            onStop();
        } else if (status == 20) {
            video.modify = expose.modify = System.currentTimeMillis();
            onResult(extras);
        }
    }

}
