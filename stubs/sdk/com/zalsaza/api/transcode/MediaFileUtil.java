// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.transcode): media file helpers.
package com.zalsaza.api.transcode;

import java.io.File;

public class MediaFileUtil {

    private MediaFileUtil() {
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
