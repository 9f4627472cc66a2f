/*
 * Turns protocol square entries (ShenquSquareMarshall) into typed feed items and maps each item's
 * class to a list view type. convert picks a subclass from the entry's numeric type and copies the
 * fields that subclass shows. getItemViewType then turns the subclass back into the ordinal of
 * SquareItemType, so adapter code depends on the order of that enum. The nested classes are the
 * concrete item kinds.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public abstract class ShenquSquareInfo extends ShenquBaseSquareInfo {

    public String videoId = "";
    public String userLogoUrl;
    public int userLogoIndex;
    public Property property = new Property();
    public String algorithmType;
    public String snapshotUrl;
    /**
     * Defaults to 0.75 and is only replaced when convert parses snapShotDpi, so items that get no
     * parsed value, such as the unknown type, keep 0.75.
     */
    public float ratio = 0.75f;
    public String redirectUrl;

    /**
     * Returns the ordinal of the matching SquareItemType, for example 1 for a SquareNetInfo. A
     * null argument, ShenquUnknownTypeInfo and any other subclass all return 0, which is also
     * VIDEO_LOCAL's ordinal. VIDEO_SAME_CITY is never returned here.
     */
    public static final int getItemViewType(ShenquSquareInfo squareInfo) {
        int viewType = 0;
        if (squareInfo != null) {
            if (squareInfo instanceof SquareLocalInfo)
                viewType = SquareItemType.VIDEO_LOCAL.ordinal();
            else if (squareInfo instanceof SquareNetInfo)
                viewType = SquareItemType.VIDEO_NET.ordinal();
            else if (squareInfo instanceof SquareTopicInfo)
                viewType = SquareItemType.VIDEO_TOPIC.ordinal();
            else if (squareInfo instanceof SquareH5Info)
                viewType = SquareItemType.VIDEO_H5.ordinal();
        }

        return viewType;
    }

    /**
     * Always returns a new list: it is empty when FP.empty reports the input empty. Otherwise it
     * holds one converted item per entry, in the same order, with unknown types kept as
     * ShenquUnknownTypeInfo instead of being dropped.
     */
    public static List<ShenquSquareInfo> convert(List<ShenquProtocol.ShenquSquareMarshall> shenquSquareList) {
        List<ShenquSquareInfo> resultInfoList = new ArrayList<>();

        if (!FP.empty(shenquSquareList)) {
            for (ShenquProtocol.ShenquSquareMarshall item :shenquSquareList) {
                resultInfoList.add(convert(item));
            }
        }

        return resultInfoList;
    }

    /**
     * Chooses the subclass by item.type: 0, 1 and 4 give SquareNetInfo, 2 gives SquareTopicInfo, 3
     * gives SquareH5Info, and anything else gives an empty ShenquUnknownTypeInfo. For example,
     * type 4 yields a net item whose view type is 1. Both item and item.type must be non-null,
     * because intValue() is called on type.
     */
    public static ShenquSquareInfo convert(ShenquProtocol.ShenquSquareMarshall item) {
        ShenquSquareInfo resultInfo;
        switch (item.type.intValue()) {
            case 0:
            case 1:
            case 4: {
                SquareNetInfo netInfo = new SquareNetInfo();
                resultInfo = netInfo;

                // Concatenating with "" turns the id taken from the redirect URL into its string
                // form; a numeric id of 42 becomes "42".
                netInfo.videoId = "" + item.getShenquIdFromRedirectUrl();
                netInfo.snapshotUrl = item.snapshotUrl;
                // Each branch except the unknown one parses the ratio from the snapshot dpi text,
                // replacing the 0.75 default.
                netInfo.ratio = ShenquUtils.parseRatio(item.snapShotDpi);
                netInfo.videoEditContent = item.getresDesc();
                netInfo.userLogoUrl = item.logoUrl;
                netInfo.userLogoIndex = item.logoIdx.intValue();
                netInfo.videoLikeCounts = item.getLikeCount();
                netInfo.redirectUrl = item.redirectUrl;
                netInfo.property = item.getProperty();
                netInfo.nickName = item.getNickName();
                netInfo.commentNum = item.getCommentNum();
                netInfo.algorithmType = item.getAlgorithmType();
                netInfo.playCount = item.getPlayCount();
                netInfo.videoLabelType = item.getResourceType();
                netInfo.videoLabelTypeName = item.getResourceTypeName();
                netInfo.distance = item.getDistance();
                netInfo.locationText = item.getLocationText();
                netInfo.location = item.getLocation();
            }
            break;
            case 2: {
                SquareTopicInfo squareTopicInfo = new SquareTopicInfo();
                resultInfo = squareTopicInfo;

                squareTopicInfo.snapshotUrl = item.snapshotUrl;
                squareTopicInfo.redirectUrl = item.redirectUrl;
                squareTopicInfo.topicName = item.getTitle();
                squareTopicInfo.ratio = ShenquUtils.parseRatio(item.snapShotDpi);
                // Only topic items carry the banner colour and topic title.
                squareTopicInfo.color = item.getTopicBannerColor();
                squareTopicInfo.property = item.getProperty();
                squareTopicInfo.algorithmType = item.getAlgorithmType();
            }
            break;
            case 3: {
                SquareH5Info squareH5Info = new SquareH5Info();
                resultInfo = squareH5Info;

                squareH5Info.snapshotUrl = item.snapshotUrl;
                squareH5Info.redirectUrl = item.redirectUrl;
                squareH5Info.ratio = ShenquUtils.parseRatio(item.snapShotDpi);
                squareH5Info.property = item.getProperty();
                squareH5Info.algorithmType = item.getAlgorithmType();
            }
            break;
            // The unknown item keeps its field defaults: an empty videoId, ratio 0.75 and a new
            // Property.
            default:
                resultInfo = new ShenquUnknownTypeInfo();
                break;
        }

        return resultInfo;
    }

    /**
     * convert never produces this type; only other code that builds it directly does, and
     * getItemViewType maps it to VIDEO_LOCAL.
     */
    public static class SquareLocalInfo extends ShenquSquareInfo {
        public String videoEditContent = "";
        public String state = "";
        public String nickName = "";
        public String msg = "";
        public int errorCode;
    }

    public static class SquareNetInfo extends ShenquSquareInfo {
        public String videoEditContent = "";
        public String nickName = "";
        public long videoLikeCounts;
        public long commentNum;
        public long playCount;
        public long videoLabelType;
        public String videoLabelTypeName;
        public String distance;
        public String locationText;
        public String location;
    }

    public static class SquareTopicInfo extends ShenquSquareInfo {
        public String topicName;
        public long color;
    }

    public static class SquareH5Info extends ShenquSquareInfo {
    }

    public static class ShenquUnknownTypeInfo extends ShenquSquareInfo {
    }

    /**
     * The ordinals are used as view-type numbers, so inserting or reordering constants changes the
     * value getItemViewType returns for every type after the change.
     */
    public enum SquareItemType {
        VIDEO_LOCAL,
        VIDEO_NET,
        VIDEO_TOPIC,
        VIDEO_H5,
        VIDEO_SAME_CITY,
    }
}
