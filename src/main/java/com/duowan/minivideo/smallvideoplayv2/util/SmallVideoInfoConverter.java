/*
 * Turns several server and list models into SmallVideoPlayInfo items for the player, and copies a
 * SmallVideoPlayInfo into a PlayerPlayInfo. convertList picks a list converter by playFrom. Each
 * list converter casts its untyped input, converts every element with a per-item converter, and
 * skips null results. List converters catch any Throwable, so a bad cast or bad element returns
 * the items built so far, which may be an empty list. Several per-item converters call
 * parseRedirectUrl, which takes the resource id, the play url and, when it is not set, the ratio
 * from the redirect URL's path; any exception there makes that item null.
 */
package com.duowan.minivideo.smallvideoplayv2.util;

import android.net.Uri;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.minivideo.data.bean.AttentionInfo;
import com.duowan.minivideo.data.bean.FavorTinyVideoDetail;
import com.duowan.minivideo.data.bean.RecommendVideo;
import com.duowan.minivideo.data.bean.ShenquSquareInfo;
import com.duowan.minivideo.data.bean.Video;
import com.duowan.minivideo.data.core.ShenquProtocol;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.duowan.minivideo.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.duowan.minivideo.smallvideov2.videoview.PlayerPlayInfo;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.sv.videoinfo.bean.proto.nano.Videoinfo;

import java.util.ArrayList;
import java.util.List;

public class SmallVideoInfoConverter {

    /**
     * If either argument is blank, nothing is copied. Some fields change names on the way: dpi
     * becomes heightWidthRatio, materialId becomes quality, materialType becomes extraInfo and
     * highUrl becomes alternateUrl. recommendDeliverSrc is stored as text via String.valueOf.
     */
    public static void fillVideoParams(PlayerPlayInfo playerInfo, SmallVideoPlayInfo squareInfo) {
        if (BlankUtil.isBlank(playerInfo) || BlankUtil.isBlank(squareInfo)) {
            return;
        }

        playerInfo.resId = squareInfo.resId;
        playerInfo.playUrl = squareInfo.videoUrl;
        playerInfo.heightWidthRatio = squareInfo.dpi;
        playerInfo.playFrom = squareInfo.playFrom;
        playerInfo.ownerId = squareInfo.ownerId;
        playerInfo.algorithmType = squareInfo.algorithmType;
        playerInfo.squareVideoViewType = squareInfo.squareVideoViewType;
        playerInfo.sourceTag = String.valueOf(squareInfo.recommendDeliverSrc);
        playerInfo.resourceType = squareInfo.resourceType;
        playerInfo.quality = squareInfo.materialId;
        playerInfo.extraInfo = squareInfo.materialType;
        playerInfo.alternateUrl = squareInfo.highUrl;
    }

    /**
     * playFrom chooses the converter. 2 and 16 go to the square list, 11 and 12 to hot topics, 1
     * to attention, 3 to 5 to attention videos, and 7 to 10 to the user page. Any other value,
     * such as 6 or 13, gets a new empty list. For playFrom 1 only the int is passed on, so that
     * path has no local-video check. Favor and recommend lists are not reachable from this switch.
     */
    public static ArrayList<SmallVideoPlayInfo> convertList(SmallVideoPlayInfo playInfo, Object object) {
        ArrayList<SmallVideoPlayInfo> convertResult;
        switch (playInfo.playFrom) {
            case 2:
            case 16:
                convertResult = convertSquareList(object, playInfo);
                break;

            case 11:
            case 12:
                convertResult = convertHotTopicList(object, playInfo);
                break;

            case 1:
                convertResult = convertAttentionList(object, playInfo.playFrom);
                break;

            case 3:
            case 4:
            case 5:
                convertResult = convertAttentionVideoList(object, playInfo);
                break;

            case 7:
            case 8:
            case 9:
            case 10:
                convertResult = convertUserPageList(object, playInfo);
                break;

            default:
                convertResult = new ArrayList<>();
                break;
        }

        return convertResult;
    }

    /**
     * The cast to List<ShenquDetailMarshall> is unchecked. An element of the wrong type, or a null
     * resId, duration or ownerId, throws inside the loop. That exception is caught, and the items
     * converted before it are returned.
     */
    private static ArrayList<SmallVideoPlayInfo> convertUserPageList(Object object, SmallVideoPlayInfo playInfo) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        if (playInfo.isLocalVideo()) {
            return convertResult;
        }

        try {
            List<ShenquDetailMarshall> shenquDetailMarshallList = (List<ShenquDetailMarshall>) object;
            for (ShenquDetailMarshall shenquDetailMarshall : shenquDetailMarshallList) {
                SmallVideoPlayInfo info = new SmallVideoPlayInfo(shenquDetailMarshall.resId.longValue(), shenquDetailMarshall.resurl, shenquDetailMarshall.snapshoturl);
                // A dpi of 0 or less falls back to the marshall's getHeightRatio().
                info.dpi = shenquDetailMarshall.dpi <= 0 ? shenquDetailMarshall.getHeightRatio() : shenquDetailMarshall.dpi;
                info.resDesc = shenquDetailMarshall.resdesc;
                info.duration = shenquDetailMarshall.duration.intValue();
                // The watch count arrives as a string and is parsed with StringUtils2.parseLong.
                info.watchCount = StringUtils2.parseLong(shenquDetailMarshall.getWatchCount());
                info.resourceType = shenquDetailMarshall.getVideoLabelType();
                info.isWaitPublish = shenquDetailMarshall.isWaitPublish;
                info.userLogoUrl = shenquDetailMarshall.userLogoUrl;
                // A null owner name is stored as an empty string, so later code does not get null
                // here.
                info.ownerName = shenquDetailMarshall.ownerName != null ? shenquDetailMarshall.ownerName : "";
                info.ownerId = shenquDetailMarshall.ownerId.longValue();

                info.highUrl = shenquDetailMarshall.highUrl;

                // An item waiting to be published is marked as following. Otherwise isFollowing
                // keeps the value set by the SmallVideoPlayInfo constructor.
                if (info.isWaitPublish) {
                    info.isFollowing = info.isWaitPublish;
                }

                convertResult.add(info);
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseUserPageList failed: " + t);
        }
        return convertResult;
    }

    /**
     * Each risky field has its own catch. A bad dpi or owner uid is logged, that field keeps its
     * default, and the item is still added. There is no outer catch, so a null list or null
     * element throws to the caller.
     */
    public static ArrayList<SmallVideoPlayInfo> convertFavorList(List<FavorTinyVideoDetail> favorVideoList,
                                                                  SmallVideoPlayInfo playInfo) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        if (playInfo.isLocalVideo()) {
            return convertResult;
        }

        for (FavorTinyVideoDetail favorTinyVideoDetail : favorVideoList) {
            SmallVideoPlayInfo info = new SmallVideoPlayInfo(favorTinyVideoDetail.resid, favorTinyVideoDetail.resurl, favorTinyVideoDetail.snapshoturl);
            try {
                // Float.parseFloat throws on null or non-numeric text such as "abc"; the catch
                // leaves dpi unchanged.
                info.dpi = Float.parseFloat(favorTinyVideoDetail.dpi);
            } catch (Exception e) {
                MLog.error("SmallVideoPlayInfoConve", "error parse float: " + e);
            }
            info.resDesc = favorTinyVideoDetail.resdesc;
            info.duration = favorTinyVideoDetail.duration;
            info.watchCount = favorTinyVideoDetail.watchCount;
            info.resourceType = favorTinyVideoDetail.resourceType;
            // Favorite items are never treated as waiting to publish.
            info.isWaitPublish = false;
            info.userLogoUrl = favorTinyVideoDetail.logoUrl;
            info.highUrl = favorTinyVideoDetail.highUrl;
            info.ownerName = favorTinyVideoDetail.ownername != null ? favorTinyVideoDetail.ownername : "";
            try {
                info.ownerId = Long.parseLong(favorTinyVideoDetail.owneruid);
            } catch (Exception e) {
                MLog.error("SmallVideoPlayInfoConve", "error parse long: " + e);
            }

            if (info.isWaitPublish) {
                info.isFollowing = info.isWaitPublish;
            }

            convertResult.add(info);
        }
        return convertResult;
    }

    /**
     * Only Video elements are converted, via convertTopicTabItem. Elements of other types, and
     * Videos whose conversion returns null, are left out.
     */
    private static ArrayList<SmallVideoPlayInfo> convertAttentionVideoList(Object object, SmallVideoPlayInfo playInfo) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        if (playInfo.isLocalVideo()) {
            return convertResult;
        }

        try {
            List objectList = (List) object;
            for (Object shenquListInfo : objectList) {
                SmallVideoPlayInfo info = null;
                if (shenquListInfo instanceof Video) {
                    info = convertTopicTabItem(((Video) shenquListInfo), playInfo.playFrom);
                }

                if (info != null) {
                    convertResult.add(info);
                }
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseAttentionList failed: " + t);
        }
        return convertResult;
    }

    /**
     * Takes playFrom directly and has no local-video check. Elements that are not AttentionInfo,
     * or that convertAttention rejects, are left out.
     */
    public static ArrayList<SmallVideoPlayInfo> convertAttentionList(Object attentionInfoList, int playFrom) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        try {
            List objectList = (List) attentionInfoList;
            for (Object object : objectList) {
                SmallVideoPlayInfo info = null;
                if (object instanceof AttentionInfo) {
                    AttentionInfo attentionInfo = (AttentionInfo) object;
                    info = convertAttention(attentionInfo, playFrom);
                }

                if (info != null) {
                    convertResult.add(info);
                }
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseAttentionList failed: " + t);
        }
        return convertResult;
    }

    /**
     * Each topic goes through convertTopicMarshall, and a null result, meaning conversion failed,
     * is skipped.
     */
    public static ArrayList<SmallVideoPlayInfo> convertHotTopicList(Object hotTopicList, SmallVideoPlayInfo playInfo) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        if (playInfo.isLocalVideo()) {
            return convertResult;
        }

        try {
            List<ShenquProtocol.TinyVideoTopicMarshall> detailMarshallList = (List<ShenquProtocol.TinyVideoTopicMarshall>) hotTopicList;
            for (ShenquProtocol.TinyVideoTopicMarshall topic : detailMarshallList) {
                SmallVideoPlayInfo info = convertTopicMarshall(topic, playInfo.playFrom);
                if (info != null) {
                    convertResult.add(info);
                }
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseHotTopicList failed:" + t);
        }
        return convertResult;
    }

    /**
     * A null entry or one whose type is 0 returns null, so the list converter drops it. Every
     * accepted entry is marked as following and gets squareVideoViewType 1.
     */
    private static SmallVideoPlayInfo convertAttention(AttentionInfo attentionInfo, int playFrom) {
        SmallVideoPlayInfo convertResult = null;
        if (attentionInfo != null && attentionInfo.type != 0) {
            convertResult = new SmallVideoPlayInfo();

            convertResult.resId = attentionInfo.id;
            convertResult.dpi = attentionInfo.dip;
            convertResult.ownerName = attentionInfo.author;
            convertResult.resDesc = attentionInfo.title;
            convertResult.snapshotUrl = attentionInfo.cover;
            convertResult.userLogoUrl = attentionInfo.portrait;
            convertResult.videoUrl = attentionInfo.playUrl;
            convertResult.highUrl = attentionInfo.highUrl;
            convertResult.resourceType = attentionInfo.videoLabelType;
            convertResult.resourceTypeName = attentionInfo.videoLabelTypeName;
            convertResult.playFrom = playFrom;
            convertResult.squareVideoViewType = 1;
            convertResult.isFollowing = true;
            convertResult.isWaitPublish = attentionInfo.isWaitPublish;
            // For a wait-publish entry the user logo comes from authorAvatar instead of portrait;
            // ownerName and isFollowing are set again to the same values.
            if (attentionInfo.isWaitPublish) {
                convertResult.userLogoUrl = attentionInfo.authorAvatar;
                convertResult.ownerName = attentionInfo.author;
                convertResult.isFollowing = true;
            }
            convertResult.likeCount = attentionInfo.likeCount;
            convertResult.commentCount = attentionInfo.commentCount;
            convertResult.ownerId = attentionInfo.uid;
        }
        return convertResult;
    }

    /**
     * redirectUrl and dpi must be set before parseRedirectUrl, because it reads both. It fills in
     * videoUrl and resId, and replaces dpi from the URL when dpi is 0. Any exception returns null.
     * Examples are a null argument, or a redirect URL with too few path segments.
     */
    public static SmallVideoPlayInfo convertSquareNet(ShenquSquareInfo.SquareNetInfo squareNetInfo, int playFrom) {
        SmallVideoPlayInfo convertResult = null;
        try {
            convertResult = new SmallVideoPlayInfo();
            convertResult.redirectUrl = squareNetInfo.redirectUrl;
            convertResult.dpi = squareNetInfo.ratio;
            parseRedirectUrl(convertResult);

            convertResult.snapshotUrl = squareNetInfo.snapshotUrl;
            convertResult.userLogoUrl = squareNetInfo.userLogoUrl;
            convertResult.userLogoIndex = squareNetInfo.userLogoIndex;
            convertResult.ownerName = squareNetInfo.nickName;
            convertResult.watchCount = squareNetInfo.playCount;
            convertResult.algorithmType = squareNetInfo.algorithmType;
            convertResult.playFrom = playFrom;
        } catch (Exception e) {
            MLog.error("SmallVideoPlayInfoConve", "parseFromSquareAdapter failed:" + e);
            convertResult = null;
        }
        return convertResult;
    }

    /**
     * Only dpiStr is filled here, not dpi, so parseRedirectUrl sees the dpi a new
     * SmallVideoPlayInfo starts with and takes the ratio from the URL when that is 0. The parse
     * also overwrites the resId and videoUrl assigned just above with values from the redirect
     * URL. A null user makes the whole item null through the catch.
     */
    public static SmallVideoPlayInfo convertRecommend(RecommendVideo recommendVideo, int playFrom) {
        SmallVideoPlayInfo convertResult = null;
        try {
            convertResult = new SmallVideoPlayInfo();
            convertResult.resId = recommendVideo.resid;
            convertResult.videoUrl = recommendVideo.resUrl;
            convertResult.highUrl = recommendVideo.resUrlH265;
            convertResult.resDesc = recommendVideo.resDesc;
            convertResult.redirectUrl = recommendVideo.redirectUrl;
            convertResult.dpiStr = recommendVideo.dpi;
            convertResult.resourceType = recommendVideo.resourceType;
            parseRedirectUrl(convertResult);

            convertResult.snapshotUrl = recommendVideo.snapshotUrl;
            convertResult.userLogoUrl = recommendVideo.user.avatarUrl;
            convertResult.ownerId = recommendVideo.user.uid;
            convertResult.ownerName = recommendVideo.user.nickName;
            convertResult.commentCount = recommendVideo.commentCount;
            convertResult.likeCount = recommendVideo.likeCount;
            convertResult.watchCount = recommendVideo.watchCount;
            convertResult.shareCount = recommendVideo.shareCount;
            convertResult.duration = recommendVideo.duration;
            convertResult.playFrom = playFrom;
            convertResult.resourceType = recommendVideo.resourceType;
            convertResult.squareVideoViewType = 1;
            convertResult.recommendDeliverSrc = recommendVideo.recommendDeliverSrc;
            if (recommendVideo.musicInfo != null) {
                // The numeric music id is stored as a string, e.g. 42 becomes "42".
                convertResult.songId = recommendVideo.musicInfo.id + "";
                convertResult.songName = recommendVideo.musicInfo.songName;
                convertResult.songArtist = recommendVideo.musicInfo.singerName;
                convertResult.musicCover = recommendVideo.musicInfo.logoUrl;
            }
            convertResult.music = recommendVideo.musicInfo;
            if (recommendVideo.tagInfoList != null) {
                // toArray with a presized array gives a typed array of the same length as the
                // list.
                convertResult.tags = recommendVideo.tagInfoList.toArray(new Videoinfo.TagInfo[recommendVideo.tagInfoList.size()]);
            }

            if (recommendVideo.topics != null) {
                convertResult.topics = recommendVideo.topics.toArray(new Videoinfo.Topic[recommendVideo.topics.size()]);
            }
            convertResult.certInfo = recommendVideo.certInfo;
        } catch (Exception e) {
            MLog.error("SmallVideoPlayInfoConve", "parseFromSquareAdapter failed:" + e);
            convertResult = null;
        }
        return convertResult;
    }

    /**
     * The video's playUrl is treated as the redirect URL. Parsing it at the end overwrites resId
     * and sets videoUrl.
     */
    private static SmallVideoPlayInfo convertTopicTabItem(Video tinyVideo, int playFrom) {
        SmallVideoPlayInfo convertResult = null;
        try {
            convertResult = new SmallVideoPlayInfo();
            convertResult.redirectUrl = tinyVideo.playUrl;
            convertResult.resId = tinyVideo.resid;
            // If the parsed ratio is 0, parseRedirectUrl reads the ratio from the URL path
            // instead.
            convertResult.dpi = ShenquUtils.parseRatio(tinyVideo.dpi);
            convertResult.snapshotUrl = tinyVideo.snapshoturl;
            convertResult.watchCount = tinyVideo.watchCount;
            convertResult.playFrom = playFrom;
            convertResult.ownerId = tinyVideo.owneruid;
            convertResult.highUrl = tinyVideo.resUrlH265;
            parseRedirectUrl(convertResult);
        } catch (Exception e) {
            MLog.error("SmallVideoPlayInfoConve", "fromTopicTabItem failed:" + e);
            convertResult = null;
        }
        return convertResult;
    }

    /**
     * A null argument or a null extendInfo map throws a NullPointerException, which is caught and
     * turns the result into null.
     */
    public static SmallVideoPlayInfo convertTopicMarshall(ShenquProtocol.TinyVideoTopicMarshall tinyVideoTopicMarshall,
                                                      int playFrom) {
        SmallVideoPlayInfo result = null;
        try {
            result = new SmallVideoPlayInfo();
            result.dpi = ShenquUtils.parseRatio(tinyVideoTopicMarshall.dpi);
            result.snapshotUrl = tinyVideoTopicMarshall.maxUrl;
            result.ownerName = tinyVideoTopicMarshall.getNickName();
            // The play count comes as a string and is parsed with StringUtils2.parseInt.
            result.watchCount = StringUtils2.parseInt(tinyVideoTopicMarshall.getPlayCount());
            result.userLogoUrl = tinyVideoTopicMarshall.extendInfo.get("im_logo");
            result.resourceType = tinyVideoTopicMarshall.getResourceType();
            result.resourceTypeName = tinyVideoTopicMarshall.getResourceTypeName();
            result.redirectUrl = tinyVideoTopicMarshall.playUrl;
            result.playFrom = playFrom;
            result.ownerId = tinyVideoTopicMarshall.getUid();
            result.highUrl = tinyVideoTopicMarshall.getHighUrl();
            parseRedirectUrl(result);
        } catch (Exception e) {
            MLog.error("SmallVideoPlayInfoConve", "fromTinyVideoTopicMarshall failed:" + e);
            result = null;
        }
        return result;
    }

    // redirect url path segments: 2 = resource id, 3 = encoded play url, 4 = ratio
    private static void parseRedirectUrl(SmallVideoPlayInfo convertResult) {
        // Needs at least four path segments, or five when dpi is 0. Fewer segments throw
        // IndexOutOfBoundsException, and a non-numeric id segment throws NumberFormatException;
        // every caller catches these. Example: for path /a/b/123/enc/0.75 the segments are [a, b,
        // 123, enc, 0.75]. So resId becomes 123, videoUrl comes from "enc", and when dpi is 0 the
        // ratio comes from ShenquUtils.parseRatio("0.75").
        String redirectUrl = convertResult.redirectUrl;
        float ratio = convertResult.dpi;
        String playUrl = null;
        String tid = null;
        String strRatio = null;

        Uri videoUri = Uri.parse(redirectUrl);
        List<String> pathSegments = videoUri.getPathSegments();

        tid = pathSegments.get(2);
        playUrl = pathSegments.get(3);
        // Only a dpi of exactly 0 is replaced; a ratio that is already set wins over the URL.
        if (ratio == 0) {
            strRatio = pathSegments.get(4);
            ratio = ShenquUtils.parseRatio(strRatio);
        }

        convertResult.videoUrl = Uri.decode(playUrl);
        convertResult.dpi = ratio;
        // Long.valueOf throws for a non-numeric segment, which makes the caller's item null.
        convertResult.resId = Long.valueOf(tid);
    }

    /**
     * Returns an empty list for a local video. It also returns an empty list when playFrom is 2
     * and squareLoadMoreType is 1; playFrom 16 is not affected by that check. Only SquareNetInfo
     * elements are converted.
     */
    public static ArrayList<SmallVideoPlayInfo> convertSquareList(Object object, SmallVideoPlayInfo playInfo) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        if (playInfo.isLocalVideo()) {
            return convertResult;
        }

        if (playInfo.playFrom == 2
                && playInfo.squareLoadMoreType == 1) {
            return convertResult;
        }

        try {
            List<ShenquSquareInfo> objectList = (List<ShenquSquareInfo>) object;
            for (ShenquSquareInfo shenquListInfo : objectList) {
                SmallVideoPlayInfo info = null;
                if (shenquListInfo instanceof ShenquSquareInfo.SquareNetInfo) {
                    info = convertSquareNet(((ShenquSquareInfo.SquareNetInfo) shenquListInfo),
                            playInfo.playFrom);
                }

                if (info != null) {
                    convertResult.add(info);
                }
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseSquareList failed:" + t);
        }
        return convertResult;
    }

    /**
     * Each element goes through convertRecommend, and failed items are dropped. There is no
     * local-video check. A null list throws inside the try and yields an empty result.
     */
    public static ArrayList<SmallVideoPlayInfo> convertRecommendList(List<RecommendVideo> object, int playFrom) {
        ArrayList<SmallVideoPlayInfo> convertResult = new ArrayList<>();
        try {
            List<RecommendVideo> objectList = object;
            for (RecommendVideo recommendVideo : objectList) {
                SmallVideoPlayInfo info = SmallVideoInfoConverter.convertRecommend(recommendVideo, playFrom);
                if (info != null) {
                    convertResult.add(info);
                }
            }
        } catch (Throwable t) {
            MLog.error("SmallVideoPlayInfoConve", "parseSquareList failed:" + t);
        }
        return convertResult;
    }
}
