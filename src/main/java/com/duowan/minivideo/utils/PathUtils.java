/*
 * Builds names and directories for recordings, drafts, covers and imported videos under one app
 * root. Names come from the current time to the millisecond. Every directory getter creates its
 * directory before it returns the absolute path; when creation fails, the getter logs it and does
 * not throw. The root comes from BasicConfig, with a fallback inside the app's internal files
 * directory. The class also reports whether the device falls in the low-end phone class.
 */
package com.duowan.minivideo.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍摄、草稿与本地视频使用的路径和文件名。
 * 目录都在 BasicConfig 的根目录（soda）下，获取时不存在就创建。
 */
public class PathUtils {

    private static final String TAG = "PathUtils";

    private static final String DRAFT_DIR = "draft";
    private static final String COVER_DIR = "cover";
    private static final String LOCAL_DIR = "local";

    /**
     * 录制片段的文件名（不含后缀），按时间生成；片段为 name_1.mp4, name_2.mp4 ...
     */
    public static String generateVideoFileName() {
        return timeName();
    }

    /**
     * 草稿视频的名称（升级旧草稿时补上）
     */
    public static String createVideoName() {
        return timeName();
    }

    /**
     * 导出后重新生成的视频名称，上传时作为文件名
     */
    public static String newVideoName() {
        return timeName();
    }

    /**
     * 本地导入视频的 id，转码输出为 id.mp4
     */
    public static String generateVideoId() {
        return timeName();
    }

    /**
     * 新草稿的目录：根目录/draft/时间
     */
    public static String newDraftDir() {
        // The folder name is the millisecond clock, so two drafts made in the same millisecond
        // share one directory.
        File dir = new File(getRootDir(), DRAFT_DIR + File.separator + System.currentTimeMillis());
        mkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 草稿目录下的封面目录，录制时的截图存放在这里
     */
    public static String getCoverDir(String draftDir) {
        File dir = new File(draftDir, COVER_DIR);
        mkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 删除某一段录制时截取的封面，文件名以 "段号_" 开头
     */
    public static void deleteRecordCover(int breakPoint, String coverDir) {
        // listFiles returns null for a missing directory or an I/O error, which is also treated as
        // nothing to delete.
        if (coverDir == null || coverDir.isEmpty()) {
            return;
        }
        File[] files = new File(coverDir).listFiles();
        if (files == null) {
            return;
        }
        // The underscore keeps segment 1 from matching covers of segment 10: prefix "1_" does not
        // match "10_3.jpg".
        String prefix = breakPoint + "_";
        for (File file : files) {
            // A failed delete is logged, and the loop goes on with the remaining files.
            if (file.getName().startsWith(prefix) && !file.delete()) {
                MLog.warn(TAG, "deleteRecordCover failed: " + file);
            }
        }
    }

    /**
     * 本地视频导入使用的目录
     */
    public static String getLocalDir() {
        File dir = new File(getRootDir(), LOCAL_DIR);
        mkdirs(dir);
        return dir.getAbsolutePath();
    }

    /**
     * 应用自己的目录（soda），扫描本地视频时排除
     */
    public static String getDirPath() {
        return getRootDir().getAbsolutePath();
    }

    /**
     * 低端机不支持依赖设备性能的特效
     */
    public static boolean isDeviceUnsupported() {
        return BasicConfig.getInstance().phoneType == BasicConfig.PHONE_LOW;
    }

    /**
     * 与 isDeviceUnsupported 相同：true 表示设备跑不了依赖设备性能的特效
     * （GameBean.isDeviceSupport 按这个意思取反使用）
     */
    public static boolean isLowEndDevice() {
        return isDeviceUnsupported();
    }

    private static File getRootDir() {
        File root = BasicConfig.getInstance().getRootDir();
        // When BasicConfig has no root, a soda folder inside the internal files directory is used
        // instead.
        if (root == null) {
            root = new File(BasicConfig.getInstance().getAppContext().getFilesDir(), "soda");
        }
        return root;
    }

    private static void mkdirs(File dir) {
        // An existing directory is left alone; a failed create is only logged, so callers get the
        // path either way.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.error(TAG, "can't create dir " + dir);
        }
    }

    private static String timeName() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // fixed-width pattern with Locale.US digits makes names sort by time. Two calls within one
        // millisecond give the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }
}
