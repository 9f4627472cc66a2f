// Stand-in for the closed zalsaza media SDK (com.zalsaza.datamanager): the obfuscated store of recorded audio frames. The stand-in recorder records no frames, so the store stays empty.
package com.zalsaza.datamanager;

public class a {

    private static final a INSTANCE = new a();

    private a() {
    }

    public static a a() {
        return INSTANCE;
    }

    /** Clears the store. */
    public void k() {
    }

    /** Keeps only the first segments. */
    public void a(int segmentCount) {
    }

    /** Begins and ends writing extracted frames. */
    public void b() {
    }

    public void e() {
    }
}
