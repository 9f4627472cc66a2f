// Stand-in for the closed zalsaza media SDK (com.zalsaza.utils): file helpers.
package com.zalsaza.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's external cache folder when there is one, else its internal cache folder; no
     * trailing separator.
     */
    public static String getDiskCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
