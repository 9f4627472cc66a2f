// Stand-in for the closed zalsaza media SDK (com.zalsaza.a): the obfuscated face-detection state callback of the camera; the stand-in camera detects no face, so it is never called.
package com.zalsaza.a;

public interface a {

    /** 2 = a face is wanted and missing, 1 = a face is there. */
    void a(int state);
}
