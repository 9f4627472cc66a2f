// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): the obfuscated name of the source mode setters (SourceModeConfig).
package com.zalsaza.api.common;

public class c {

    private c() {
    }

    public static void a() {
        SourceModeConfig.setRecordMode();
    }

    public static void b() {
        SourceModeConfig.setImportMode();
    }
}
