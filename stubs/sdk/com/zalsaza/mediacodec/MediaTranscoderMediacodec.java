// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediacodec): the hardware-codec transcoder; without a codec it works as the software stand-in does.
package com.zalsaza.mediacodec;

import com.zalsaza.mediaprocess.SoftwareMediaTranscoder;

public class MediaTranscoderMediacodec extends SoftwareMediaTranscoder {
}
