// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.config): the recorder settings the server sends; the stand-in recorder keeps them and is not tuned by them.
package com.zalsaza.api.config;

public class RecordSettings {

    private static final RecordSettings INSTANCE = new RecordSettings();
    private String settings;

    private RecordSettings() {
    }

    public static RecordSettings getInstance() {
        return INSTANCE;
    }

    public synchronized void applySettings(String settings) {
        this.settings = settings;
    }
}
