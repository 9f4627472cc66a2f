/*
 * Turns the raw rows of a favorite-video query reply into FavorTinyVideoDetail objects, in the
 * same order. Each row is a map from string keys to string values.
 */
package com.duowan.minivideo.data.core;

import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.utils.FilePaths;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FavorTinyVideoConverter {

    /**
     * Always returns a new list, never null. A null or empty input gives an empty list, and each
     * map gives one detail. A key missing from a map leaves the matching string field null,
     * because Map.get returns null for it.
     */
    public static List<FavorTinyVideoDetail> convertTinyVideoMap2Detail(List<Map<String, String>> data) {
        List<FavorTinyVideoDetail> list = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (Map<String, String> m : data) {
                FavorTinyVideoDetail t = new FavorTinyVideoDetail();
                t.resid = StringUtils.safeParseLong(m.get("resid"));
                t.addtime = m.get("addtime");
                t.resdesc = m.get("resdesc");
                t.resurl = m.get("resurl");
                t.highUrl = m.get("resUrlH265");
                t.snapshoturl = m.get("snapshoturl");
                t.owneruid = m.get("owneruid");
                t.ownername = m.get("ownername");
                t.logoIndex = StringUtils.safeParseInt(m.get("logo_index"));
                t.logoUrl = m.get("logo_url");
                t.duration = StringUtils.safeParseInt(m.get("duration"));
                t.dpi = m.get("dpi");

                // The same dpi string is kept raw above and is also passed to
                // FilePaths.parseAspectRatio to get the ratio.
                t.ratio = FilePaths.parseAspectRatio(m.get("dpi"));

                t.watchCount = StringUtils.safeParseInt(m.get("watchCount"));
                t.resourceType = StringUtils.safeParseInt(m.get("resource_type"));
                t.dynamicSnapshotUrl = m.get("dynamic_snapshot_url");
                t.tagInfo = m.get("taginfo");
                list.add(t);
            }
        }
        return list;
    }

}
