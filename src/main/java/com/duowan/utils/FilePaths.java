/*
 * Path helpers for a shenqu area under the app's "soda" disk-cache directory, plus a
 * file-existence check and an aspect-ratio parser. getShenquDir resolves that directory and
 * creates it if missing. getLabelSnapshotDir and getAudioDir build on it; the label snapshot
 * directory is created too, while the audio path is returned without creating it.
 */
package com.duowan.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;

import java.io.File;

public class FilePaths {
    public static final String IM_DIR = "soda" + File.separator + "im";
    public static final String IMAGE_DIR = IM_DIR + File.separator + "image";
    public static final String VOICE_DIR = IM_DIR + File.separator + "voice";
    public static final String SHENQU_DIR = "soda" + File.separator + "shenqu";
    private static String splashVersionKey = "splash_first_use_version";


    public static String getShenquDir() {
        String shenquDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "soda").getAbsolutePath()
                + File.separator + "shenqu";
        File file = new File(shenquDir);
        if (!file.exists()) {
            // The path is returned whether or not mkdirs succeeds.
            file.mkdirs();
        }
        return shenquDir;
    }

    public static String getLabelSnapshotDir() {
        String labelSnapshotDir = getShenquDir()
                + File.separator + "labelsnapshot";
        File file = new File(labelSnapshotDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return labelSnapshotDir;
    }

    public static String getAudioDir() {
        return getShenquDir()
                + File.separator + "audio";
    }

    // 判断图片是否存在
    public static boolean fileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * Parses "w*h" into h/w clamped to [0.5, 2]. For example, "720*1280" gives about 1.78 and
     * "100*300" gives 2. Null input, a missing part or an unparsable number all return 0.75.
     */
    public static float parseAspectRatio(String aspectRatio) {
        try {
            String[] wh = aspectRatio.split("\\*");
            float w = Float.parseFloat(wh[0]);
            float h = Float.parseFloat(wh[1]);
            float ratio = h / w;
            if(ratio > 2f) {
                ratio = 2f;
            } else if (ratio < 0.5f) {
                ratio = 0.5f;
            }
            return ratio;
        } catch (Throwable th) {
            return 0.75f;
        }
    }
}
