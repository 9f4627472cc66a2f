// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the per-frame callback of an export that fills a frame's extra info (music rhythm); the stand-in exporter encodes no frames, so it is never called.
package com.zalsaza.api.videorecord;

import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public interface MediaInfoRequireListener {

    void onRequireMediaInfo(MediaSampleExtraInfo extraInfo);

    void onRequireMediaInfo(MediaSampleExtraInfo extraInfo, long audioTimeMs);
}
