// Stand-in for the closed zalsaza media SDK (com.zalsaza): the SDK's start-up and its cache folder; no native library is loaded.
package com.zalsaza;

public class Sdk {

    private static final Sdk INSTANCE = new Sdk();
    private String cachePath;

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init() {
    }

    public synchronized void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }
}
