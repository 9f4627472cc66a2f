// Stand-in for the closed transvod player SDK (com.yy.transvod.api): the shared player settings (cache folder, cache index name, display modes).
package com.yy.transvod.api;

import android.os.Environment;

public class VodConfig {

    private static final VodConfig INSTANCE = new VodConfig();

    /**
     * Name of the SharedPreferences file that indexes the cached files.
     */
    private static final String CACHE_MAP = "transvod_cache_map";

    /**
     * Cached files kept before CacheManager trims the folder.
     */
    private static final int CACHE_FILES_MAX_COUNT = 100;

    /**
     * Null until the app sets a folder: the player's own folder is answered until then.
     */
    private String cacheDir;
    private int displayMode = VodConst.DISPLAY_MODE_EXTEND;
    private int rotateMode = VodConst.ROTATE_MODE_NONE;
    private int orientateMode = VodConst.ORIENTATE_MODE_VERTICAL;
    private int videoCodecType = VodConst.CODEC_TYPE_MEDIACODEC;
    private int audioCodecType = VodConst.CODEC_TYPE_MEDIACODEC;
    private String dynamicParam;
    private String yyVersion;

    private VodConfig() {
    }

    public static VodConfig getInstance() {
        return INSTANCE;
    }

    /**
     * The folder path ends with a separator: file names are appended to it directly.
     */
    public synchronized void setCacheDir(String dir) {
        cacheDir = dir == null ? "" : dir;
    }

    public synchronized String getCacheDir() {
        return cacheDir != null ? cacheDir : Environment.getExternalStorageDirectory().getPath() + "/transvod/";
    }

    public String getCacheMap() {
        return CACHE_MAP;
    }

    public int getCacheFilesMaxCount() {
        return CACHE_FILES_MAX_COUNT;
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setRotateMode(int mode) {
        rotateMode = mode;
    }

    public int getRotateMode() {
        return rotateMode;
    }

    public void setOrientateMode(int mode) {
        orientateMode = mode;
    }

    public int getOrientateMode() {
        return orientateMode;
    }

    public void setCodecType(boolean video, int codecType) {
        if (video) {
            videoCodecType = codecType;
        } else {
            audioCodecType = codecType;
        }
    }

    public void setDynamicParam(String param) {
        dynamicParam = param;
    }

    public void setYyVersion(String version) {
        yyVersion = version;
    }
}
