// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): reads a media file's facts (length, size, picture size) without decoding it.
package com.zalsaza.api.transcode;

import com.zalsaza.StandInMedia;

import java.io.File;

public class MediaProbe {

    private MediaProbe() {
    }

    /**
     * The file's facts, or null when it is missing or not a media file. Duration is in seconds.
     */
    public static MediaInfo2 getMediaInfo(String path, boolean quick) {
        StandInMedia.Info info = StandInMedia.probe(path);
        if (info == null) {
            return null;
        }
        MediaInfo2 out = new MediaInfo2();
        out.inputPath = path;
        out.duration = info.lengthMs / 1000.0;
        out.fileSize = new File(path).length();
        out.width = info.width;
        out.height = info.height;
        out.rotation = info.rotation;
        return out;
    }
}
