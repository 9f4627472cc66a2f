// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the obfuscated camera recorder. It opens no camera and encodes nothing: each segment the app records is written to the output file it set as a small placeholder that notes the segment's length (at the speed set), the camera side and the flash mode, and its snapshot (the video's cover) as a plain image, with the start, seconds-recorded and stop callbacks on the recorder's thread.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.zalsaza.StandInMedia;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.gpuimagefilter.a.z;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public class f implements FocusController {

    private static final String TAG = "VideoRecord";
    private static final int PROGRESS_INTERVAL_MS = 40;
    /** Size of the recorded video at R540P, portrait. */
    private static final int WIDTH_540P = 540;
    private static final int HEIGHT_540P = 960;

    private final ResolutionType resolution;
    private final HandlerThread thread;
    private final Handler handler;
    private final z filter = new z();
    private final AtomicInteger nextAudioId = new AtomicInteger(1);

    private volatile d recordListener;
    private volatile a sizeCallback;
    private volatile b extraInfoListener;
    private volatile com.zalsaza.a.a faceCallback;
    private volatile IBlurBitmapCallback blurCallback;
    private volatile c listener;

    private String outputFile;
    private boolean recording;
    private long startUptime;
    private long segmentLengthMs;
    private boolean audioEnabled = true;
    private float speed = 1f;
    private String backgroundMusic;
    /** The camera in use, front at first; there is none, so switching only flips this. */
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private String flashMode = "off";

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            synchronized (f.this) {
                if (!recording) {
                    return;
                }
                segmentLengthMs = recordedMs();
            }
            d l = recordListener;
            if (l != null) {
                l.onProgress(segmentLengthMs / 1000f);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public f(Context context, VideoSurfaceView surfaceView, ResolutionType resolution) {
        this.resolution = resolution;
        thread = new HandlerThread("zalsaza-recorder");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void a(d listener) {
        recordListener = listener;
    }

    public void a(a callback) {
        sizeCallback = callback;
    }

    public void a(b listener) {
        extraInfoListener = listener;
    }

    public void a(com.zalsaza.a.a callback) {
        faceCallback = callback;
    }

    public void a(IBlurBitmapCallback callback) {
        blurCallback = callback;
    }

    public void a(c listener) throws VideoRecordException {
        this.listener = listener;
    }

    /** The camera's effect chain. */
    public z g() {
        return filter;
    }

    /** The recorder can record: its placeholder segments need no encoder. */
    public boolean f() {
        return true;
    }

    /** Size of the preview surface; the recorded size follows from the resolution. */
    public void a(int surfaceHeight, int surfaceWidth) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                a callback = sizeCallback;
                if (callback != null) {
                    callback.a(WIDTH_540P, HEIGHT_540P);
                }
            }
        });
    }

    /** Version name of the app, for the SDK's statistics. */
    public void c(String version) {
    }

    /** 1 records sound, 0 does not. */
    public void a(int audioRecord) {
        audioEnabled = audioRecord != 0;
    }

    public void b(boolean enableAudioRecord) {
        audioEnabled = enableAudioRecord;
    }

    /** Orientation of the recorded picture. */
    public void c(int orientation) {
    }

    /** Zoom. */
    public void a(float level) {
    }

    /** Recording speed: the video gets this many ms per ms of recording (2 slow motion, 0.5 fast). */
    public synchronized void b(float speed) {
        this.speed = speed;
    }

    public void b(String musicPath) {
        backgroundMusic = musicPath;
    }

    /** Plays an audio file alongside the recording and returns its id; no sound is played. */
    public int a(String path, long startMs, long endMs, boolean repeat, long fadeInMs) {
        return nextAudioId.getAndIncrement();
    }

    public int a(String path, long startMs, long endMs, boolean repeat, long fadeInMs, boolean transcodeToH264) {
        return nextAudioId.getAndIncrement();
    }

    /** Stops an audio file played alongside. */
    public void b(int audioId) {
    }

    /** Resumes the preview. */
    public void b() throws VideoRecordException {
    }

    /** Stops the preview. */
    public void a() {
    }

    public synchronized void c() {
        facing = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        YYLog.info(TAG, "switch camera: facing " + facing + " (no camera here)");
    }

    /** The camera in use (only its facing is known). */
    public synchronized Camera.CameraInfo d() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        return info;
    }

    /** Flash mode ("torch", "off"); the segments note it. */
    public synchronized void d(String flashMode) {
        this.flashMode = flashMode;
    }

    @Override
    public void focus(float x, float y) {
    }

    /** Output file of the next segment. */
    public synchronized void a(String outputFile) {
        this.outputFile = outputFile;
    }

    /**
     * Snapshots while recording: with no frames to take them from, the first is written at once
     * as a plain image of the recorded size, named prefix + 0 + ".jpg" in the snapshot folder.
     */
    public void a(final String snapshotPath, final String fileNamePrefix, float frequency) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String file = snapshotPath + File.separator + fileNamePrefix + "0.jpg";
                try {
                    StandInMedia.writeImage(file, WIDTH_540P, HEIGHT_540P, 80);
                } catch (IOException e) {
                    YYLog.error(TAG, "can't write " + file + ": " + e);
                }
            }
        });
    }

    public void h() {
    }

    /** true starts a segment, false ends it. */
    public void a(boolean start) {
        if (!start) {
            i();
            return;
        }
        final boolean started;
        synchronized (this) {
            started = !recording && outputFile != null;
            if (started) {
                recording = true;
                startUptime = SystemClock.uptimeMillis();
                segmentLengthMs = 0;
            }
        }
        YYLog.info(TAG, "start segment " + outputFile + ": " + started);
        handler.post(new Runnable() {
            @Override
            public void run() {
                d l = recordListener;
                if (l != null) {
                    l.onStart(started);
                }
            }
        });
        if (started) {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        }
    }

    /** Ends the segment and writes it. */
    public void i() {
        final String file;
        final long length;
        final String note;
        synchronized (this) {
            if (!recording) {
                return;
            }
            recording = false;
            segmentLengthMs = recordedMs();
            file = outputFile;
            length = segmentLengthMs;
            note = (facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ", front camera" : ", back camera") + ", flash " + flashMode;
        }
        handler.removeCallbacks(progressTick);
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean written;
                try {
                    StandInMedia.writePlaceholder(file, length, WIDTH_540P, HEIGHT_540P, "recorded segment, " + resolution
                            + (audioEnabled ? "" : ", no sound") + note);
                    written = true;
                } catch (IOException e) {
                    YYLog.error(TAG, "can't write " + file + ": " + e);
                    written = false;
                }
                YYLog.info(TAG, "segment " + file + " " + length + " ms written: " + written);
                d l = recordListener;
                if (l != null) {
                    l.onStop(written);
                }
            }
        });
    }

    /** Ends the recording. */
    public void j() {
        i();
    }

    /** Length of the current segment, ms. */
    public synchronized long k() {
        return recording ? recordedMs() : segmentLengthMs;
    }

    /** Length of the video recorded so far in this segment, at the speed set. */
    private synchronized long recordedMs() {
        return (long) ((SystemClock.uptimeMillis() - startUptime) * speed);
    }

    public void e() {
        i();
        recordListener = null;
        sizeCallback = null;
        thread.quitSafely();
    }
}
