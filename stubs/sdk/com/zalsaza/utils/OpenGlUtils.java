// Stand-in for the closed zalsaza media SDK (com.zalsaza.utils): GL helpers.
package com.zalsaza.utils;

import android.opengl.GLES20;

public class OpenGlUtils {

    private OpenGlUtils() {
    }

    /**
     * Logs every pending GL error after the named step.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            YYLog.error("OpenGlUtils", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
