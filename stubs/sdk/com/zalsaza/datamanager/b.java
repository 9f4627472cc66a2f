// Stand-in for the closed zalsaza media SDK (com.zalsaza.datamanager): the obfuscated store of recorded video frames. The stand-in recorder records no frames, so the store stays empty.
package com.zalsaza.datamanager;

public class b {

    private static final b INSTANCE = new b();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    /** Clears the store. */
    public void j() {
    }

    /** Keeps only the first segments. */
    public void a(int segmentCount) {
    }

    /** Begins and ends writing extracted frames. */
    public void b() {
    }

    public void d() {
    }
}
