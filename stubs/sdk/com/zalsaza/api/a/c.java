// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.a): the obfuscated media probe; it reads a file's facts without decoding it.
package com.zalsaza.api.a;

import com.zalsaza.StandInMedia;

import java.io.File;

public class c {

    private c() {
    }

    /**
     * The file's facts, or null when it is missing or not a media file. A placeholder that the
     * stand-ins wrote is the recorder's kind of file, an H.264 video in an MP4 container; of other
     * files what can't be read cheaply (codecs, bit rate, frame rate) stays empty.
     */
    public static b a(String path, boolean quick) {
        StandInMedia.Info info = StandInMedia.probe(path);
        if (info == null) {
            return null;
        }
        b out = new b();
        out.a = path;
        out.d = 1;
        out.e = info.lengthMs / 1000.0;
        out.f = new File(path).length();
        out.j = info.width;
        out.k = info.height;
        out.n = info.rotation;
        out.o = out.e;
        if (info.placeholder) {
            out.b = "mov,mp4,m4a,3gp,3g2,mj2";
            out.i = "h264";
        }
        return out;
    }
}
