// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediacodec.utils): codec choice.
package com.zalsaza.mediacodec.utils;

import com.zalsaza.api.common.CodecMode;

public class MediacodecUtils {

    private MediacodecUtils() {
    }

    /** true when the mode asks for the hardware codec. */
    public static boolean getCodecType(CodecMode mode) {
        return mode == CodecMode.MEDIACODEC;
    }
}
