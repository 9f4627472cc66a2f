// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.common): codec choices of the transcoder.
package com.zalsaza.api.common;

public enum CodecMode {
    MEDIACODEC
}
