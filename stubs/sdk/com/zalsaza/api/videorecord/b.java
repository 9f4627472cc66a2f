// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the obfuscated per-frame callback that fills a frame's extra info (music rhythm); the stand-in records and plays no frames, so it is never called.
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface b {

    void a(MediaSampleExtraInfo extraInfo);

    void a(MediaSampleExtraInfo extraInfo, long audioTimeMs);
}
