// Stand-in for the closed SenseTime face-tracking SDK (com.sensetime.stmobile): no native library is loaded; faces are not tracked.
package com.sensetime.stmobile;

public class STFaceTrackingNative {

    private STFaceTrackingNative() {
    }

    /**
     * Loads nothing from the folder: there is no native face tracker here.
     */
    public static void loadLibraryWithPath(String libPath) {
    }
}
