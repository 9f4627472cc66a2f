/*
 * Converts decoded artist sign-in protocol messages into plain data objects with int and long
 * fields. toArtistSignInfo copies scalars, the id list and the per-key records, and builds each
 * record's value through toIsSignin2EntValue. Both methods catch any Throwable, log it and still
 * return the object, so callers always get a non-null result.
 */
package com.duowan.minivideo.artist;

import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.Map;

/**
 * <p>艺人相关接口协议数据转换类</p>
 */
public class ArtistDataConverter {


    /**
     * A null input returns a default-constructed ArtistSignData. If a field throws midway, fields
     * already set keep their values and later ones stay at their defaults.
     */
    public static ArtistSignData toArtistSignInfo(ArtistProtocols.ArtistSignRequest value) {
        ArtistSignData toArtistSignInfo = new ArtistSignData();
        try {
            if (value != null) {
                toArtistSignInfo.seq = value.seq.intValue();
                toArtistSignInfo.contCount = value.uid.intValue();
                toArtistSignInfo.anchorId = value.count.longValue();
                // The ids are copied only when both lists exist and the source is non-empty. Each
                // Uint32 is widened to long.
                if (toArtistSignInfo.userIds != null && value.ids != null && value.ids.size() > 0) {
                    for (Uint32 obj: value.ids) {
                        toArtistSignInfo.userIds.add(obj.longValue());
                    }
                }
                toArtistSignInfo.name = value.text;
                toArtistSignInfo.maxContSignCount = value.count1.intValue();
                toArtistSignInfo.rank = value.count2.intValue();
                toArtistSignInfo.dayCount = value.count3.intValue();
                toArtistSignInfo.totalCount = value.count4.intValue();
                toArtistSignInfo.userExperience = value.count5.intValue();
                if (toArtistSignInfo.entries != null && value.records != null && value.records.size() > 0) {
                    // Each record key becomes a long, and each value goes through
                    // toIsSignin2EntValue. Entries with the same long key overwrite one another.
                    for (Map.Entry<Uint32, ArtistProtocols.IsSignin2> entry : value.records.entrySet()) {
                        long key = entry.getKey().longValue();
                        IsSignin2EntValue value1 = toIsSignin2EntValue(entry.getValue());
                        toArtistSignInfo.entries.put(key, value1);
                    }
                }

                toArtistSignInfo.text = value.text2;
                toArtistSignInfo.extras = value.extras;
            }
        } catch (Throwable e) {
            MLog.error("ArtistDataRspEntValueConverter", "[PCliIsSignin2RspEntValue] convert to pc li is signin 2 rsp ent value error!" + e);
        }

        return toArtistSignInfo;
    }

    /**
     * A null input returns a fresh default IsSignin2EntValue. Any failure is logged, and the
     * partly filled value is returned.
     */
    public static IsSignin2EntValue toIsSignin2EntValue(ArtistProtocols.IsSignin2 isSignin2) {
        IsSignin2EntValue value = new IsSignin2EntValue();
        try {
            if (isSignin2 == null) {
                return value;
            }
            value.seq = isSignin2.seq.intValue();
            value.contCount = isSignin2.contCount.intValue();
            value.userExperience = isSignin2.userExperience.intValue();
            value.anchorDaySignCount = isSignin2.anchorDaySignCount.intValue();
            value.userForAnchorTotalCount = isSignin2.userForAnchorTotalCount.intValue();
            value.maxContSignCount = isSignin2.maxContSignCount.intValue();
            value.rank = isSignin2.rank.intValue();

        } catch (Throwable e) {
            MLog.error("ArtistDataRspEntValueConverter", "[IsSignin2EntValue] convert to pc li is signin 2 rsp ent value error!" + e);
        }
        return value;
    }
}
