// Part of the stand-in for the closed zalsaza media SDK, not an SDK class: the file work its stand-ins share. No frames are recorded, decoded or encoded: a recorded segment is a small placeholder file that notes its length, a transcode or export copies its source, and a snapshot is a plain image of one colour.
package com.zalsaza;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;

import com.zalsaza.utils.YYLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StandInMedia {

    private static final String TAG = "StandInMedia";
    private static final String HEADER = "zalsaza stand-in media placeholder";
    private static final String LENGTH_KEY = "length_ms=";
    private static final String SIZE_KEY = "size=";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Colour of every snapshot image. */
    private static final int SNAPSHOT_COLOR = Color.DKGRAY;

    private static final ExecutorService WORKER = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zalsaza-media");
            thread.setDaemon(true);
            return thread;
        }
    });

    private StandInMedia() {
    }

    /**
     * Runs a job on a worker thread, as the SDK runs its jobs off the caller's thread.
     */
    public static void run(Runnable job) {
        WORKER.execute(job);
    }

    /**
     * What is known of a media file.
     */
    public static final class Info {
        /** Length in ms. */
        public long lengthMs;
        public int width;
        public int height;
        public int rotation;
        /** Whether the file is a placeholder written by these stand-ins. */
        public boolean placeholder;
    }

    /**
     * Writes a placeholder media file that notes its length and picture size.
     */
    public static void writePlaceholder(String path, long lengthMs, int width, int height, String note) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
        try {
            writer.write(HEADER + "\n" + LENGTH_KEY + Math.max(0, lengthMs) + "\n" + SIZE_KEY + width + "x" + height + "\n");
            if (note != null) {
                writer.write(note + "\n");
            }
        } finally {
            writer.close();
        }
    }

    /**
     * What is known of the file: the notes of a placeholder, else what MediaMetadataRetriever reads
     * from it; null when the file is missing or holds no media it can read.
     */
    public static Info probe(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        Info info = readPlaceholder(path);
        if (info != null) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration == null) {
                return null;
            }
            info = new Info();
            info.lengthMs = Long.parseLong(duration.trim());
            info.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return info;
        } catch (RuntimeException e) {
            YYLog.warn(TAG, "no media info in " + path + ": " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                YYLog.warn(TAG, "release: " + e);
            }
        }
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Info readPlaceholder(String path) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), UTF8));
            try {
                if (!HEADER.equals(reader.readLine())) {
                    return null;
                }
                Info info = new Info();
                info.placeholder = true;
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(LENGTH_KEY)) {
                        info.lengthMs = Long.parseLong(line.substring(LENGTH_KEY.length()).trim());
                    } else if (line.startsWith(SIZE_KEY)) {
                        String[] size = line.substring(SIZE_KEY.length()).trim().split("x");
                        info.width = Integer.parseInt(size[0]);
                        info.height = Integer.parseInt(size[1]);
                    }
                }
                return info;
            } finally {
                reader.close();
            }
        } catch (IOException | RuntimeException e) {
            YYLog.warn(TAG, "can't read " + path + ": " + e);
            return null;
        }
    }

    public static void copy(String src, String dst) throws IOException {
        File out = new File(dst);
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Joins the sources into one file: a single source is copied; several are joined as a
     * placeholder of their summed length (frames are not muxed here).
     */
    public static void join(List<String> sources, String dst) throws IOException {
        if (sources.size() == 1) {
            copy(sources.get(0), dst);
            return;
        }
        long total = 0;
        int width = 0;
        int height = 0;
        StringBuilder note = new StringBuilder("joined from:");
        for (String source : sources) {
            Info info = probe(source);
            if (info == null) {
                throw new IOException("not a media file: " + source);
            }
            total += info.lengthMs;
            if (width == 0) {
                width = info.width;
                height = info.height;
            }
            note.append('\n').append(source);
        }
        writePlaceholder(dst, total, width, height, note.toString());
    }

    /**
     * Writes the part from startSec to endSec of the source (both 0 = all of it): a placeholder
     * source gives a placeholder of the part's length that notes where the part starts; any other
     * source is copied whole, since frames are not cut here.
     */
    public static void cut(String src, String dst, float startSec, float endSec) throws IOException {
        Info info = probe(src);
        if (info != null && info.placeholder && endSec > startSec) {
            long length = Math.min(info.lengthMs, (long) (endSec * 1000)) - (long) (startSec * 1000);
            writePlaceholder(dst, Math.max(0, length), info.width, info.height, "cut from " + src + " at " + startSec + " s");
        } else {
            copy(src, dst);
        }
    }

    /**
     * Writes a width x height image of one colour, as PNG when the name ends with .png, else as
     * JPEG at the quality given (0..100).
     */
    public static void writeImage(String path, int width, int height, int quality) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SNAPSHOT_COLOR);
        OutputStream os = new FileOutputStream(file);
        try {
            Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                    ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (!bitmap.compress(format, quality, os)) {
                throw new IOException("can't write " + path);
            }
        } finally {
            os.close();
            bitmap.recycle();
        }
    }
}
