// Stand-in for the closed zalsaza media SDK (com.zalsaza.common): file existence checks.
package com.zalsaza.common;

import android.text.TextUtils;

import java.io.File;

public class FileChecker {

    private FileChecker() {
    }

    public static boolean isValid(File file) {
        return file != null && file.exists();
    }

    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}
