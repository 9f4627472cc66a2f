package com.duowan.minivideo.main.music;

import com.duowan.utils.FilePaths;

import java.io.File;

/**
 * @Description: music path config
 */
public class MusicPathConfig {

    /**
     * local music path save file
     */
    public static final String LOCAL_MUSIC_PATHS = FilePaths.SHENQU_DIR + File.separator + "fd" + File.separator + "LocalMusicPaths";

}
