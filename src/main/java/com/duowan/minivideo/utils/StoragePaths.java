/*
 * Builds and, for most helpers, creates the storage paths for the app's media assets. It uses two
 * roots: FilePaths.getShenquDir(), and getShenquDir(subDir), which sits under the "soda"
 * disk-cache directory. Only the helpers that call getShenquDir(subDir), or that call mkdirs
 * themselves, create the directory.
 */
package com.duowan.minivideo.utils;

import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.utils.FilePaths;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;

/**
 *
 * PkgName: com.duowan.minivideo.utils
 * ClassName:StoragePaths
 * Description: 公共路径获取
 *
 */

public class StoragePaths {

    /**
     * Only builds the path and does not create the directory.
     */
    public static String getSketchDir() {
        return FilePaths.getShenquDir() + File.separator + "sketch";
    }

    public static String createFileInDir(String directoryName, String fileName) throws IOException {
        // A blank directory name falls back to the "download" subfolder, which getShenquDir
        // creates if needed.
        if (BlankUtil.isBlank(directoryName)) {
            directoryName = "download";
        }
        File file = new File(getShenquDir(directoryName) + File.separator + fileName);
        if (!file.exists()) {
            // An existing file is kept as is, not truncated. An IOException from createNewFile
            // propagates to the caller.
            file.createNewFile();
        }
        return file.getAbsolutePath();
    }

    public static String getShenquDir(String subDir) {
        // A blank subDir returns the "shenqu" folder itself. mkdirs creates any missing parents
        // along the way.
        String shenquDir = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "soda").getAbsolutePath() + File.separator + "shenqu" ;
        if (!BlankUtil.isBlank(subDir)) {
            shenquDir += File.separator + subDir;
        }
        File shenquDirFile = new File(shenquDir);
        if (!shenquDirFile.exists()) {
            shenquDirFile.mkdirs();
        }
        return shenquDir;
    }

    /**
     * 滤镜资源（filter.zip 解压）的目录
     */
    public static String getFilterDir() {
        return getShenquDir("filter");
    }

    /**
     * 特效包下载与解压的目录
     */
    public static String getEffectDir() {
        return getShenquDir("effect");
    }

    /**
     * 表情（贴纸）包下载与解压的目录
     */
    public static String getExpressionDir() {
        return getShenquDir("expression");
    }

    public static String getMusicStoreDir() {
        // Only builds the path and does not create the directory.
        return FilePaths.getShenquDir() + File.separator + "musicstore";
    }

    public static String getSnapshotDirByType(String vodeoInfoType){
        String recordSnapShotDir;
        // "3" maps to the script snapshot folder, "7" to the talk-song folder, and every other
        // value to the VideoInfo default. A null type throws, because a switch on a null String
        // throws.
        switch (vodeoInfoType){
            case "3":
                recordSnapShotDir = getScriptSnapshotDir();
                break;
            case "7":
                recordSnapShotDir = getTalkSongSnapshotDir();
                break;
            default:
                recordSnapShotDir = VideoInfo.getShenquRecordSnapshotDir();
                break;
        }
        return recordSnapShotDir;
    }
    public static String getScriptSnapshotDir() {
        // Creates the folder, including any missing parents, on each call if it does not exist,
        // then returns its absolute path.
        File file = new File(FilePaths.getShenquDir() + File.separator + "sciprtsnapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public static String getTalkSongSnapshotDir() {
        File file = new File(FilePaths.getShenquDir() + File.separator + "talksongsnapshot");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
