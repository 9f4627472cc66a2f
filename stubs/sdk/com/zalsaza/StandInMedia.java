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

public final class StandInMedia {

    private static final String TAG = "StandInMedia";
    private static final String HEADER = "zalsaza stand-in media placeholder";
    private static final String LENGTH_KEY = "length_ms=";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Colour of every snapshot image. */
    private static final int SNAPSHOT_COLOR = Color.DKGRAY;

    private StandInMedia() {
    }

    /**
     * Writes a placeholder media file that notes its length.
     */
    public static void writePlaceholder(String path, long lengthMs, String note) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
        try {
            writer.write(HEADER + "\n" + LENGTH_KEY + Math.max(0, lengthMs) + "\n");
            if (note != null) {
                writer.write(note + "\n");
            }
        } finally {
            writer.close();
        }
    }

    /**
     * Length of a media file in ms: the noted length of a placeholder, else the duration
     * MediaMetadataRetriever reads from the file; -1 when there is none.
     */
    public static long readLengthMs(String path) {
        if (path == null || !new File(path).isFile()) {
            return -1;
        }
        long noted = readNotedLength(path);
        if (noted >= 0) {
            return noted;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration != null ? Long.parseLong(duration.trim()) : -1;
        } catch (RuntimeException e) {
            YYLog.warn(TAG, "no duration in " + path + ": " + e);
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                YYLog.warn(TAG, "release: " + e);
            }
        }
    }

    private static long readNotedLength(String path) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), UTF8));
            try {
                char[] head = new char[HEADER.length()];
                int n = reader.read(head);
                if (n != head.length || !HEADER.equals(new String(head))) {
                    return -1;
                }
                reader.readLine();
                String line = reader.readLine();
                if (line != null && line.startsWith(LENGTH_KEY)) {
                    return Long.parseLong(line.substring(LENGTH_KEY.length()).trim());
                }
            } finally {
                reader.close();
            }
        } catch (IOException | NumberFormatException e) {
            YYLog.warn(TAG, "can't read " + path + ": " + e);
        }
        return -1;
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
        StringBuilder note = new StringBuilder("joined from:");
        for (String source : sources) {
            long length = readLengthMs(source);
            if (length > 0) {
                total += length;
            }
            note.append('\n').append(source);
        }
        writePlaceholder(dst, total, note.toString());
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
