// Stand-in for the closed transvod player SDK (com.yy.transvod.mediacodec): stream info handed to a render; the stand-in engine decodes nothing.
package com.yy.transvod.mediacodec;

public class MediaInfo {
}
