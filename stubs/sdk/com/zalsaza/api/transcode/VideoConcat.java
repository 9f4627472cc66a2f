// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): joins recorded segments into one video. Frames are not muxed: one segment is copied, several give a placeholder of their summed length; the music is not mixed in. Progress and the end or error go to the listener from a worker thread.
package com.zalsaza.api.transcode;

import android.content.Context;

import com.zalsaza.StandInMedia;
import com.zalsaza.utils.YYLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoConcat {

    private static final String TAG = "VideoConcat";

    private final List<String> videos;
    private final String outputFile;
    private String musicPath;
    private volatile TranscodeListener listener;

    public VideoConcat(Context context, ArrayList<String> videos, String outputFile) {
        this.videos = new ArrayList<>(videos);
        this.outputFile = outputFile;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public void setMediaListener(TranscodeListener listener) {
        this.listener = listener;
    }

    public void start() {
        StandInMedia.run(new Runnable() {
            @Override
            public void run() {
                TranscodeListener l = listener;
                if (videos.isEmpty()) {
                    if (l != null) {
                        l.onError(-1, "no video to concat");
                    }
                    return;
                }
                if (l != null) {
                    l.onProgress(0f);
                }
                try {
                    StandInMedia.join(videos, outputFile);
                } catch (IOException | RuntimeException e) {
                    YYLog.error(TAG, "concat " + videos + " -> " + outputFile + ": " + e);
                    if (l != null) {
                        l.onError(-1, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                YYLog.info(TAG, "concat " + videos.size() + " videos -> " + outputFile);
                if (l != null) {
                    l.onProgress(1f);
                    l.onFinish();
                }
            }
        });
    }
}
