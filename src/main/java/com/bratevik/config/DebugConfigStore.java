/*
 * Reads the debug config file from external storage as one trimmed UTF-8 string, leaving the
 * parsing of its lines to the caller. A missing file or a read error yields "", so callers need
 * not handle failure.
 */
package com.bratevik.config;

import android.os.Environment;

import com.bratevik.utils.YLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 调试配置: lines of "signal:ip:port", "svc:ip:port" or "debug:value" in yysdk/debugconfig.txt on
 * external storage.
 */
public class DebugConfigStore {
    private static final String FILE_NAME = "yysdk/debugconfig.txt";

    /**
     * The stored text, or "" when nothing is stored or it can't be read.
     */
    public static String load() {
        // The path is resolved on each call, so a file added later is picked up.
        File file = new File(Environment.getExternalStorageDirectory(), FILE_NAME);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            // Reads in 1 KB chunks until read returns -1.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // trim removes the trailing newline and any surrounding blanks.
            return out.toString("UTF-8").trim();
        } catch (IOException e) {
            YLog.error("YYSDK", "DebugConfigStore load failed " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    // A failure to close is ignored, since the text has already been read.
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
