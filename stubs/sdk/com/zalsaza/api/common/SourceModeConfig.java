// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): whether the editor works on recorded segments or on an imported video.
package com.zalsaza.api.common;

public class SourceModeConfig {

    private static final int MODE_RECORD = 0;
    private static final int MODE_IMPORT = 1;
    private static volatile int mode = MODE_RECORD;

    private SourceModeConfig() {
    }

    public static void setRecordMode() {
        mode = MODE_RECORD;
    }

    public static void setImportMode() {
        mode = MODE_IMPORT;
    }
}
