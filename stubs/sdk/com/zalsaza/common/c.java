// Stand-in for the closed zalsaza media SDK (com.zalsaza.common): the obfuscated name of its file checks (FileChecker).
package com.zalsaza.common;

import java.io.File;

public class c {

    private c() {
    }

    public static boolean a(File file) {
        return FileChecker.isValid(file);
    }

    public static boolean c(String path) {
        return FileChecker.fileExists(path);
    }
}
