/*
 * Holds a track's beat list and PCM strength list and looks up the entry nearest a playback
 * position in either one. Both lookups use the same binary search and assume each list is sorted
 * by ascending time. An entry is returned only when it lies under 40 ms from the position.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class MusicBeatConfig {

    public final List<BeatInfo> mBeatInfos;
    public final List<PcmInfo> mPcmInfos;

    public MusicBeatConfig(List<BeatInfo> beatInfos, List<PcmInfo> pcmInfos) {
        mBeatInfos = beatInfos;
        mPcmInfos = pcmInfos;
    }

    /**
     * Narrows lo and hi until they are adjacent; lo only moves to entries before posMs, and hi
     * only to entries at or after it. The method returns lo on an exact match, else hi if under 40
     * ms away, else lo if under 40 ms away, else null. E.g. with times 0, 40, 80, 150, posMs 100
     * ends at lo 80 and hi 150; 150 is 50 away, so the 80 entry is returned, while posMs 130
     * returns the 150 entry, which is 20 away. A null or empty list gives null.
     */
    public PcmInfo findRhythmInfoPcm(long posMs) {
        PcmInfo info = null;

        if (mPcmInfos != null && !mPcmInfos.isEmpty()) {
            int lo = 0;
            int hi = mPcmInfos.size() - 1;
            while (lo + 1 < hi) {
                int mid = lo + (hi - lo) / 2;
                PcmInfo midVal = mPcmInfos.get(mid);
                if (midVal.time >= posMs) {
                    if (midVal.time > posMs) {
                        hi = mid;
                    } else {
                        hi = mid;
                    }
                } else {
                    lo = mid;
                }
            }

            info = mPcmInfos.get(lo);
            // 向前向后查找差距不都超过一帧时，判断当前查找是否已经有结果适合返回
            if (info.time != posMs) {
                PcmInfo hiPcm = mPcmInfos.get(hi);
                long hiDis = Math.abs(hiPcm.time - posMs);
                if (hiDis < 40) { // 如果相差不大于一帧则可以返回该帧信息，否则不返回
                    info = hiPcm;
                } else if (Math.abs(posMs - info.time) >= 40) {
                    info = null;
                }
            }
        }

        return info;
    }

    /**
     * 根据具体时间戳查找对应的节拍数据
     *
     * @param posMs 具体时间戳
     * @return 返回对应时间戳对应的节拍数据，如果对应时间戳没有节拍数据，则查找前后2帧；如果前后2帧也没有数据，则返回null
     */
    public BeatInfo findRhythmInfoBeat(long posMs) {
        // Uses the same search and 40 ms window as findRhythmInfoPcm, applied to mBeatInfos. An
        // exact match at mid moves hi there and is still returned through the hi check at distance
        // 0.
        BeatInfo info = null;

        if (mBeatInfos != null && !mBeatInfos.isEmpty()) {
            int lo = 0;
            int hi = mBeatInfos.size() - 1;
            while (lo + 1 < hi) {
                int mid = lo + (hi - lo) / 2;
                BeatInfo midVal = mBeatInfos.get(mid);
                if (midVal.time >= posMs) {
                    if (midVal.time > posMs) {
                        hi = mid;
                    } else {
                        hi = mid;
                    }
                } else {
                    lo = mid;
                }
            }

            info = mBeatInfos.get(lo);
            // 向前向后查找差距不都超过一帧时，判断当前查找是否已经有结果适合返回
            if (info.time != posMs) {
                BeatInfo hiPcm = mBeatInfos.get(hi);
                long hiDis = Math.abs(hiPcm.time - posMs);
                if (hiDis < 40) { // 如果相差不大于一帧则可以返回该帧信息，否则不返回
                    info = hiPcm;
                } else if (Math.abs(posMs - info.time) >= 40) {
                    info = null;
                }
            }
        }

        return info;
    }
}
