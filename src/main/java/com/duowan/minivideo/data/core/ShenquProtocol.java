/*
 * Defines the request and response messages a video client exchanges over a binary protocol, plus
 * small records decoded inside them. Each message class implements RangedProtocolMessage and
 * reports a max type from MsgMaxType or JAVAMsgMaxType and a min type from MsgMinType. Request
 * classes write their fields with Pack in toString(ByteString); response classes read them back
 * with Unpack in unString, in one fixed order. Most layouts end with a string-to-string map named
 * extendInfo. Two danmaku responses inflate a deflate-compressed body, after isInflatedLengthValid
 * has bounded its size. registerProtocols hands the message classes to EntRegistry.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.minivideo.smallvideov2.comment.VideoInteractDetail;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.duowan.minivideo.shenqu.ShenquItem;
import android.net.Uri;
import android.text.TextUtils;
import com.duowan.minivideo.shenqu.ShenquUtils;
import com.yy.hiidostatis.defs.obj.Property;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.io.Serializable;
import java.util.Collection;
import java.io.ByteArrayInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Acts only as a namespace: every member is static, and each nested class is declared static, so
 * messages and records can be created with plain new and no outer ShenquProtocol instance.
 */
public class ShenquProtocol {

    private static final String TAG = "ShenquProtocol";

    /**
     * Passes the message classes to EntRegistry in one varargs call. A new message class reaches
     * the registry only if it is added to this list. PVideoMsgNotifyRsp is listed without a
     * matching request class. The nested Marshallable records, such as ShenquTopicGroupMarshall or
     * TinyVideoDianZanColumn, are not passed here; they are decoded only from inside the messages
     * that contain them.
     */
    public static void registerProtocols() {
        EntRegistry.register(
                AddShenquFavorReq.class,
                AddShenquFavorRsp.class,
                QueryShenquFavorListReq.class,
                QueryShenquFavorListRsp.class,
                DelShenquFavorReq.class,
                DelShenquFavorRsp.class,
                QueryShenquFavorCountReq.class,
                QueryShenquFavorCountRsp.class,
                QueryShenquPublishedReq.class,
                QueryShenquPublishedRsp.class,
                QueryShenquLatestRankReq.class,
                QueryShenquLatestRankRsp.class,
                QueryShenquSameSongReq.class,
                QueryShenquSameSongRsp.class,
                QueryShenquHotRankReq.class,
                QueryShenquHotRankRsp.class,
                PQueryShenquHotRankReq.class,
                PQueryShenquHotRankRsp.class,
                CheckShenquMyFollowReq.class,
                CheckShenquMyFollowRsp.class,
                RefreshShenquMyFollowReq.class,
                RefreshShenquMyFollowRsp.class,
                IsShenquFavorReq.class,
                IsShenquFavorRsp.class,
                AddshenquWatchRecordReq.class,
                AddshenquWatchRecordRsp.class,
                QueryShenquInfoReq.class,
                QueryShenquInfoRsp.class,
                QueryShenquAnchorBestReq.class,
                QueryShenquAnchorBestRsp.class,
                QueryShenquSameSongPlayReq.class,
                QueryShenquSameSongPlayRsp.class,
                AddShenquShareReq.class,
                AddShenquShareRsp.class,
                AddShenquCommentReq.class,
                AddShenquCommentRsp.class,
                DelShenquCommentReq.class,
                DelShenquCommentRsp.class,
                QueryShenquCommentListReq.class,
                QueryShenquCommentListRsp.class,
                ShenquCommentCountReq.class,
                ShenquCommentCountRsp.class,
                QueryShenquTanmuReq.class,
                QueryShenquTanmuRsp.class,
                QueryShenquDynamicRankReq.class,
                QueryShenquDynamicRankRsp.class,
                QueryShenquRecommendReq.class,
                QueryShenquRecommendRsp.class,
                QueryShenquTagRankReq.class,
                QueryShenquTagRankRsp.class,
                QueryShenquAllRankReq.class,
                QueryShenquAllRankRsp.class,
                QueryShenquTimePointReq.class,
                QueryShenquTimePointRsp.class,
                QueryShenquAllRankTimePointReq.class,
                QueryShenquAllRankTimePointRsp.class,
                QueryShenquLeaderboardMainReq.class,
                QueryShenquLeaderboardMainRsp.class,
                QueryShenquLeaderboardListReq.class,
                QueryShenquLeaderboardListRsp.class,
                QueryShenquMainPageReq.class,
                QueryShenquMainPageRsp.class,
                ActivityUrlReq.class,
                ActivityUrlRsp.class,
                ActivityJSONReq.class,
                ActivityJSONRsp.class,
                QueryShenquMainPageRankReq.class,
                QueryShenquMainPageRankRsp.class,
                QueryActivityRankReq.class,
                QueryActivityRankRsp.class,
                QueryShenquTabListRankReq.class,
                QueryShenquTabListRankRsp.class,
                PQueryAnchorCompositionReq.class,
                PQueryAnchorCompositionRsp.class,
                PQueryAnchorDetailPageReq.class,
                PQueryAnchorDetailPageRsp.class,
                PShenquCommentAddLikeReq.class,
                PShenquCommentAddLikeRsp.class,
                PQuerySameSongRankReq.class,
                PQuerySameSongRankRsp.class,
                QueryShenquCommentListRankReq.class,
                QueryShenquCommentListRankRsp.class,
                QueryShenquCommentByIdReq.class,
                QueryShenquCommentByIdRsp.class,
                QueryShenquFavorCountByIdReq.class,
                QueryShenquFavorCountByIdRsp.class,
                PGetLatestHundredHotReq.class,
                PGetLatestHundredHotRsp.class,
                PQueryShareRecommendReq.class,
                PQueryShareRecommendRsp.class,
                AddCompleteWatchReq.class,
                AddCompleteWatchRsp.class,
                PAddShenquWatchTimePercentReq.class,
                PAddShenquWatchTimePercentRsp.class,
                QueryShenquBottomTanmuReq.class,
                QueryShenquBottomTanmuRsp.class,
                PQueryShareRecommendListReq.class,
                PQueryShareRecommendListRsp.class,
                QueryShenquVideoRankListReq.class,
                QueryShenquVideoRankListRsp.class,
                PReportErrlogReq.class, // 上报错误日志接口
                PReportErrlogRsp.class, // 上报错误日志接口
                PVideoSquareListListReq.class,
                PVideoSquareListListRsp.class,
                PVideoFollowListRsp.class,
                PVideoFollowListReq.class,
                PVideoFollowRefreshReq.class,
                PVideoFollowRefreshRsp.class,
                PQueryUserVideoListReq.class,
                PQueryUserVideoListRsp.class,
                PQueryUserVideoListV2Req.class,
                PQueryUserVideoListV2Rsp.class,
                PQueryUserVideoCountReq.class,
                PQueryUserVideoCountRsp.class,
                QueryShenquDiscoverTabReq.class,
                QueryShenquDiscoverTabRsp.class,

                PVideoLikeIconStatusReq.class,
                PVideoLikeIconStatusRsp.class,

                QueryShenquUserLikedListReq.class,
                QueryShenquUserLikedListRsp.class,
                PMobileZanHisReq.class,
                PMobileZanHisRsp.class,
                // 短视频相关
                ShenquActiveAttentionListReq.class,
                ShenquActiveAttentionListRsp.class,
                ShenquVideoSquareReq.class,
                ShenquVideoSquareRsp.class,
                QueryTinyVideoTopicReq.class,
                QueryTinyVideoTopicRsp.class,
                PVideoQueryTotalLikeReq.class,
                PVideoQueryTotalLikeRsp.class,
                PQueryUserTotalLikeReq.class,
                PQueryUserTotalLikeRsp.class,
                QueryVideoTopicGroupMemberReq.class,
                QueryVideoTopicGroupMemberRsp.class,
                QueryVideoTopicGroupFollowReq.class,
                QueryVideoTopicGroupFollowRsp.class,
                QueryVideoTopicGroupIsFollowReq.class,
                QueryVideoTopicGroupIsFollowRsp.class,
                PVideoMasterUserReq.class,
                PVideoMasterUserRsp.class,
                PVideoPokerUserReq.class,
                PVideoPokerUserRsp.class,
                PVideoUpdatePokerPosReq.class,
                PVideoUpdatePokerPosRsp.class,
                ShenquMyTopicGroupListReq.class,
                ShenquMyTopicGroupListRsp.class,
                ShenquHotTopicGroupListReq.class,
                ShenquHotTopicGroupListRsp.class,
                PVideoUserRoleReq.class,
                PVideoUserRoleRsp.class,

                PVideoMsgNotifyRsp.class,

                PVideoAddFollowReq.class,
                PVideoAddFollowRsp.class,

                ContractGroupReq.class,
                ContractGroupRsp.class,

                TopicAdminReq.class,
                TopicAdminRsp.class,

                TopicImageReq.class,
                TopicImageRsp.class,

                TopicReportReq.class,
                TopicReportRsp.class,

                TopicManagerReq.class,
                TopicManagerRsp.class,

                ShenquVideoMusicReq.class,
                ShenquVideoMusicRsp.class,
                PQueryNewAnchorDetailPageReq.class,
                PQueryNewAnchorDetailPageRsp.class,
                PQueryShenquBarrageReq.class,
                PQueryShenquBarrageRsp.class,
                PQueryBarrageConfigReq.class,
                PQueryBarrageConfigRsp.class,
                ShenquTagWorksCountReq.class,
                ShenquTagWorksCountRsp.class,
                UGCCompositionCountReq.class,
                UGCCompositionCountRsp.class,
                PTinyVideoBatchDeleteReq.class,
                PTinyVideoBatchDeleteRsp.class,
                QueryShenquInteractDetailReq.class,
                QueryShenquInteractDetailRsp.class
        );
    }

    /**
     * Answer to QueryShenquInteractDetailReq, under the same max type MSG_MAX_MOBILE_COMMENT and
     * the paired min type. Its toString(ByteString) is empty, so this class is only ever decoded,
     * never encoded.
     */
    public static class QueryShenquInteractDetailRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_INTERACT_DETAIL_RSP;
        /**
         * Has no initializer, so result and resId read as null until unString has run. Several
         * other responses in this file default such fields to new Uint32(0) instead.
         */
        public Uint32 result;
        public Uint64 resId;
        /**
         * Created up front so unString can fill it in place. Each element is decoded by
         * VideoInteractDetail's own unmarshall.
         */
        public List<VideoInteractDetail> comList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Unpack reads by position. The order result, resId, interaction list, extendInfo must
            // match exactly what the server writes; reading one field early or late shifts every
            // later field.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            resId = _unpack.popUint64();
            UnmarshalContainer.unmarshalColMarshallable(_unpack, comList, VideoInteractDetail.class);
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Asks for the interaction details of one resource. Unlike most requests here, unString
     * mirrors toString, so the bytes this class writes can be decoded back into a fresh instance.
     */
    public static class QueryShenquInteractDetailReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }
        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_INTERACT_DETAIL_REQ;
        public Uint64 resId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            // Writes resId followed by extendInfo. resId has no default value, so the caller
            // assigns it before the message is serialized.
            Pack _pack = new Pack();
            _pack.push(resId);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads the same two fields in the same order that toString(ByteString) writes them,
            // so a write followed by a read restores resId and the map.
            Unpack _unpack = new Unpack(_stream.getBytes());
            resId = _unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Prints resId but only the size of extendInfo, so the map's contents do not appear in
            // the text.
            return "QueryShenquInteractDetailReq  --" + "[resid : " + resId + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }

    }

    /**
     * Result of the batch video delete, under MSG_MAX_MOBILE_USERINFO. result is stored as a
     * primitive int, so it reads 0 rather than null before any decode.
     */
    public static class PTinyVideoBatchDeleteRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.TINY_VIDEO_BATCH_DELETE_RSP;
        public int result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            Unpack _unpack = new Unpack(_stream.getBytes());
            // Converts the popped Uint32 to int with intValue() before storing it; the map that
            // follows is then read from the same Unpack.
            result = _unpack.popUint32().intValue();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteRsp{" +
                    "extendInfo=" + extendInfo +
                    ", result=" + result +
                    '}';
        }

    }

    /**
     * Carries a set of ids to delete. Because the field is a HashSet, the ids go on the wire in
     * the set's iteration order, which is not the order in which the caller added them.
     */
    public static class PTinyVideoBatchDeleteReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.TINY_VIDEO_BATCH_DELETE_REQ;
        public Set<Uint64> uids = new HashSet<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            Pack _pack = new Pack();
            MarshalContainer.marshalColUint64(_pack, uids);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

        @Override
        public String toString() {
            // Prints both the map and the full id set, so the text grows with the number of ids.
            return "PTinyVideoBatchDeleteReq{" +
                    "extendInfo=" + extendInfo +
                    ", uids=" + uids +
                    '}';
        }

    }

    /**
     * Count result for one anchor. Every Uint32 field starts at new Uint32(0), so a caller reading
     * before unString gets zeros rather than null.
     */
    public static class UGCCompositionCountRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMPOSITION_COUNT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 reqAnchorId = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads result, then reqAnchorId, then count, then extendInfo. The anchor id arrives
            // alongside the count, so the caller can see which anchor the number belongs to.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            reqAnchorId = _unpack.popUint32();
            count = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Asks for the composition count of one anchor. anchorId has no default and is null until the
     * caller sets it.
     */
    public static class UGCCompositionCountReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMPOSITION_COUNT_REQ;
        public Uint32 anchorId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            // Writes anchorId, then extendInfo. Its unString is empty, so the class is
            // encode-only.
            Pack _pack = new Pack();
            _pack.push(anchorId);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Count result for one tag, laid out like UGCCompositionCountRsp: result, an id, the count,
     * then the map. All fields default to zero.
     */
    public static class ShenquTagWorksCountRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_COUNT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 reqTagId = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads result, reqTagId, count and extendInfo in that fixed order. reqTagId is read
            // before count, so swapping them would mislabel the two numbers.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            reqTagId = _unpack.popUint32();
            count = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Asks for the number of works under one tag. tagId is null until assigned, and unString is
     * empty.
     */
    public static class ShenquTagWorksCountReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_COUNT_REQ;
        public Uint32 tagId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            // Writes tagId and then extendInfo. This is the layout ShenquTagWorksCountRsp is
            // matched against by type, not by content.
            Pack _pack = new Pack();
            _pack.push(tagId);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Server-pushed notice under min type VIDEO_MSG_NOTIFY. No request class exists for it, and
     * toString(ByteString) is empty, so it is only ever decoded.
     */
    public static class PVideoMsgNotifyRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_MSG_NOTIFY;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads only result and extendInfo. Any notice details therefore arrive as string
            // pairs in the map.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Role lookup result. roleMap maps one Uint32 to another and is filled in place by unString.
     */
    public static class PVideoUserRoleRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_USER_ROLE_RSP;
        public Uint32 result = new Uint32(0);
        public Map<Uint32, Uint32> roleMap = new HashMap<Uint32, Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads result, then the Uint32-to-Uint32 role map, then extendInfo. The role map must
            // come before the string map, because both are read positionally from the same Unpack.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(_unpack, roleMap);
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Asks for the roles of a set of users. The ids sit in a HashSet, so their wire order follows
     * the set's iteration, not the order they were added.
     */
    public static class PVideoUserRoleReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_USER_ROLE_REQ;
        public Set<Uint32> uids = new HashSet<Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
            // Writes the uid collection, then extendInfo; the response's roleMap is decoded
            // independently of this order.
            Pack _pack = new Pack();
            MarshalContainer.marshalColUint32(_pack, uids);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Acknowledges a position update. It carries only result and extendInfo, and result defaults
     * to zero.
     */
    public static class PVideoUpdatePokerPosRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_UPDATE_POKER_POS_RSP;
        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads result and then extendInfo. No echo of the position is read back, so a caller
            // keeps the value it sent if it needs it.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Sends one position value. pos defaults to Uint32(0), so an unset request sends zero.
     */
    public static class PVideoUpdatePokerPosReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_UPDATE_POKER_POS_REQ;
        public Uint32 pos = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
            // Writes pos and then extendInfo. unString is empty, so this class only encodes.
            Pack _pack = new Pack();
            _pack.push(pos);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Returns a list of string maps in content. Each list element is one Map<String, String>,
     * decoded with unmarshalColMapStringString.
     */
    public static class PVideoPokerUserRsp implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_POKER_USER_RSP;
        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> content = new ArrayList<Map<String, String>>();
        public Map<String, String> extendInfo;

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Reads result and then the list of maps from the same Unpack, in that order.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(_unpack, content);
        }

    }

    /**
     * Asks for a number of entries. count defaults to zero, so a request sent without setting it
     * asks for zero.
     */
    public static class PVideoPokerUserReq implements RangedProtocolMessage {

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        final public static Uint32 sMinType = MsgMinType.VIDEO_POKER_USER_REQ;
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
            // Writes count and then extendInfo. The response's list of maps is decoded separately
            // by PVideoPokerUserRsp.
            Pack _pack = new Pack();
            _pack.push(count);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * 拉取最热的话题
     */
    public static class ShenquHotTopicGroupListReq implements RangedProtocolMessage {
        /**
         * Paged request for hot topic groups. pageSize and page have no default values and stay
         * null until assigned, so both are set before toString(ByteString) runs.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.HOT_TOPIC_GROUP_REQ;
        /**
         * 每页请求数量
         */
        public Uint32 pageSize;

        /**
         * 请求第多少页,从0开始
         */
        public Uint32 page;

        /**
         * 保存后付的额外消息字段
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ByteString baseProtocolString) {
            // push returns the Pack itself, which lets pageSize and page be chained. pageSize goes
            // first, then page; extendInfo follows through MarshalContainer.
            Pack p = new Pack();
            p.push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            baseProtocolString.setBytes(p.toBytes());

        }

        @Override
        public void unString(final ByteString baseProtocolString) {

        }
    }

    /**
     * Answer to the hot topic group query. Its toString(ByteString) is empty, so it is only
     * decoded.
     */
    public static class ShenquHotTopicGroupListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.HOT_TOPIC_GROUP_RSP;
        /**
         * 返回码
         */
        public Uint32 result = new Uint32(0);

        /**
         * 如果result返回报错，返回该字段
         */
        public String errorInfo = "";

        /**
         * 返回的page size大小
         */
        public Uint32 pageSize = new Uint32(0);

        /**
         * 返回的page
         */
        public Uint32 page = new Uint32(0);

        /**
         * 标识是否为最后一页，0不是最后一页，1是最后一页
         */
        public Uint32 isLast = new Uint32(0);

        /**
         * 返回的groupList
         */
        public List<ShenquTopicGroupMarshall> list = new ArrayList<>();

        /**
         * 保存后付的额外消息字段
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ByteString baseProtocolString) {

        }

        @Override
        public void unString(final ByteString baseProtocolString) {
            // Reads result, errorInfo, pageSize, page, isLast, the group list and extendInfo, in
            // exactly that order. errorInfo is read even on success, so the server always writes a
            // string in that slot.
            Unpack popData = new Unpack(baseProtocolString.getBytes());
            result = popData.popUint32();
            errorInfo = popData.popString();
            pageSize = popData.popUint32();
            page = popData.popUint32();
            isLast = popData.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(popData, list, ShenquTopicGroupMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(popData, extendInfo);
        }
    }

    /**
     * 拉取我参与用户的话题
     */
    public static class ShenquMyTopicGroupListReq implements RangedProtocolMessage {
        /**
         * Request for the user's topic groups. Its fields carry no public modifier, so only code
         * in com.duowan.minivideo.data.core can assign flag, pageSize and page.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.MY_TOPIC_GROUP_REQ;
        /**
         * 拉取所有用户的group时，置flag为1
         * 默认拉取自己参与的话题
         */
        Uint32 flag = new Uint32(0);

        /**
         * 每页请求数量
         */
        Uint32 pageSize = new Uint32(0);

        /**
         * 请求第多少页,从0开始
         */
        Uint32 page = new Uint32(0);

        /**
         * 保存后付的额外消息字段
         */
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ByteString baseProtocolString) {
            // Writes flag, pageSize and page, chained, then extendInfo. flag leads the payload
            // here, while in the response it comes near the end.
            Pack p = new Pack();
            p.push(flag).push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            baseProtocolString.setBytes(p.toBytes());
        }

        @Override
        public void unString(final ByteString baseProtocolString) {

        }
    }

    /**
     * Answer to the user's topic group query. It carries a total count, paging echoes, the group
     * list and the uid it was answered for.
     */
    public static class ShenquMyTopicGroupListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.MY_TOPIC_GROUP_RSP;

        /**
         * 返回码
         */
        public Uint32 result = new Uint32(0);

        /**
         * 返回groupCnt标识应用的所有应用的话题数量
         */
        public Uint32 groupCnt = new Uint32(0);

        /**
         * 如果result返回报错，返回该字段
         */
        public String errorInfo = "";

        /**
         * 返回的page size大小
         */
        public Uint32 pageSize = new Uint32(0);

        /**
         * 返回的page
         */
        public Uint32 page = new Uint32(0);

        /**
         * 标识是否为最后一页，0不是最后一页，1是最后一页
         */
        public Uint32 isLast = new Uint32(0);

        /**
         * 返回的groupList
         */
        public List<ShenquTopicGroupMarshall> list = new ArrayList<>();

        /**
         * 拉取uid下的话题
         */
        public Uint64 uid = new Uint64(0);

        /**
         * 如果flag为1，则uid返回0
         * 如果flag为0，则uid返回用户自己的Uid
         */
        public Uint32 flag = new Uint32(0);

        /**
         * 保存后付的额外消息字段
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(final ByteString baseProtocolString) {

        }

        @Override
        public void unString(final ByteString baseProtocolString) {
            // Reads result, groupCnt, errorInfo, pageSize, page, isLast, the group list, uid,
            // flag, then extendInfo. uid and flag sit after the variable-length list, so the list
            // has to be fully decoded before they can be read.
            Unpack popData = new Unpack(baseProtocolString.getBytes());
            result = popData.popUint32();
            groupCnt = popData.popUint32();
            errorInfo = popData.popString();
            pageSize = popData.popUint32();
            page = popData.popUint32();
            isLast = popData.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(popData, list, ShenquTopicGroupMarshall.class);
            uid = popData.popUint64();
            flag = popData.popUint32();
            UnmarshalContainer.unmarshalMapStringString(popData, extendInfo);
        }
    }

    /**
     * One topic group record inside the topic list responses. marshall is empty, so the record can
     * be decoded from the wire but not written back to it.
     */
    public static class ShenquTopicGroupMarshall implements Marshallable, Serializable {

        /**
         * 话题名称
         */
        public String name;

        /**
         * 话题id
         */
        public Uint64 id;

        /**
         * 话题缩略图url
         */
        public String tinyGroupUrl;

        /**
         * 作品数量
         */
        public Uint32 cnt;

        /**
         * 话题描述
         */
        public String description;

        /**
         * 播放数
         */
        public Uint64 playCnt;

        /**
         * 留空
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Marked transient, so Java serialization skips it. unmarshall never writes it, which
         * leaves the slot to whatever the caller attaches.
         */
        public transient Object extra;

        @Override
        public void marshall(Pack pk) {

        }

        @Override
        public void unmarshall(Unpack rk) {
            // Decodes name, id, tinyGroupUrl, cnt, description, playCnt, then extendInfo. Strings
            // and numbers alternate here, so one misplaced pop would turn a length prefix into a
            // number.
            this.name = rk.popString();

            this.id = rk.popUint64();

            this.tinyGroupUrl = rk.popString();

            this.cnt = rk.popUint32();

            this.description = rk.popString();

            this.playCnt = rk.popUint64();

            UnmarshalContainer.unmarshalMapStringString(rk, extendInfo);
        }
    }

    /**
     * 视频达人
     */

    public static class PVideoMasterUserReq implements RangedProtocolMessage {

        /**
         * Requests a page of users by offset and count. Both are package-private and default to
         * zero.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MASTER_USER_REQ;


        Uint32 offset = new Uint32(0);

        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {
            // Writes offset and count, chained, then extendInfo. The unString of this class is
            // empty.
            Pack pack = new Pack();
            pack.push(offset)
                    .push(count);

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            baseProtocolString.setBytes(pack.toBytes());

        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * Answer listing users as string maps. Its fields are package-private, so only code in
     * com.duowan.minivideo.data.core reads them directly.
     */
    public static class PVideoMasterUserRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MASTER_USER_RSP;


        Uint32 result = new Uint32(0);

        List<Map<String, String>> list = new ArrayList<>();

        Uint32 endflag = new Uint32(0);

        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {
            // Reads result, the list of maps, then endflag and extendInfo. Here the list comes
            // before endflag; ShenquActiveAttentionListRsp reads the same kinds of fields with
            // endflag first.
            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(pop, list);
            endflag = pop.popUint32();
            UnmarshalContainer.unmarshalMapStringString(pop, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * 活跃粉丝
     */
    public static class ShenquActiveAttentionListReq implements RangedProtocolMessage {

        /**
         * Requests a page of active attention entries by offset and count. The type constants are
         * qualified with ShenquProtocol., which names the same nested classes used unqualified
         * elsewhere.
         */
        public static final Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = ShenquProtocol.MsgMinType.SHENQU_ACTIVE_ATTENTION_LIST_REQ;

        Uint32 offset = new Uint32(0);

        Uint32 count = new Uint32(0);

        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {
            // Writes offset, then count, then extendInfo, the same layout as PVideoMasterUserReq
            // under a different min type.
            Pack pack = new Pack();
            pack.push(offset)
                .push(count);

            MarshalContainer.marshalMapStringString(pack,extendInfo);

            baseProtocolString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }
    }

    /**
     * Answer to the active attention query. Its fields are package-private and default to empty
     * values.
     */
    public static class ShenquActiveAttentionListRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = ShenquProtocol.MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = ShenquProtocol.MsgMinType.SHENQU_ACTIVE_ATTENTION_LIST_RSP;

        Uint32 result = new Uint32(0);

        Uint32 endflag = new Uint32(0);

        List<Map<String,String>> list = new ArrayList<>();

        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {
            // Reads result and endflag before the list of maps. This is the reverse of
            // PVideoMasterUserRsp, so the two classes cannot share a decoder.
            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            endflag = pop.popUint32();

            UnmarshalContainer.unmarshalColMapStringString(pop,list);

            UnmarshalContainer.unmarshalMapStringString(pop,extendInfo);
        }
    }

    public static class PMobileZanHisReq implements RangedProtocolMessage {

        /**
         * Like-history request. It uses ZAN_HIS_REQ_NEW, not the older ZAN_HIS_REQ constant that
         * MsgMinType also defines.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_REQ_NEW;

        /**
         * A single Uint64, written first in the payload.
         */
        Uint64 resids = new Uint64(0);
        Uint32 page = new Uint32(0);
        Uint32 pageSize = new Uint32(0);
        Map<String,String> extendInfo = new  HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {
            // Writes resids, page and pageSize one push at a time, then extendInfo. The response
            // answers under ZAN_HIS_RSP_NEW.
            Pack pack = new Pack();
            pack.push(resids);
            pack.push(page);
            pack.push(pageSize);

            MarshalContainer.marshalMapStringString(pack,extendInfo);

            baseProtocolString.setBytes(pack.toBytes());

        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }
    }


    public static class PMobileZanHisRsp implements RangedProtocolMessage {

        /**
         * Like-history response. isLast is a boolean read with popBoolean, whereas the topic
         * responses carry isLast as a Uint32.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_RSP_NEW;

        Uint32 result = new Uint32(0);
        boolean isLast = false;
        Uint32 count = new Uint32(0);
        ArrayList<TinyVideoDianZanColumn> datas = new ArrayList<>();
        Map<String,String> extendInfo = new  HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {
            // Reads result, the isLast boolean, count, the list of TinyVideoDianZanColumn records,
            // then extendInfo. Each record decodes itself through its own unmarshall.
            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            isLast = unpack.popBoolean();
            count = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,datas,TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }



    /**
     * Asks about like icon status for one resource, with offset and count for paging. All fields
     * default to zero.
     */
    public static class PVideoLikeIconStatusReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_REQ;

        Uint64 resid = new Uint64(0);

        Uint32 offset = new Uint32(0);

        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

            // Writes resid, offset and count, then extendInfo, matching the echoed reqResid,
            // reqOffset and reqCount that the response reads back.
            Pack pack = new Pack();

            pack.push(resid);
            pack.push(offset);
            pack.push(count);

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            baseProtocolString.setBytes(pack.toBytes());

        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Status answer carrying counters, echoes of the request's resid, offset and count, and two
     * Uint32-to-String maps.
     */
    public static class PVideoLikeIconStatusRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_RSP;

        Uint32 result = new Uint32(0);

        Uint32 configFlag = new Uint32(0);

        Uint32 watchCount = new Uint32(0);

        Uint32 likeCountRecord = new Uint32(0);

        Uint32 likeCountTotal = new Uint32(0);

        Uint64 reqResid = new Uint64(0);

        Uint32 reqOffset = new Uint32(0);

        Uint32 reqCount = new Uint32(0);

        Map<Uint32, String> watchMap = new HashMap<>();

        Map<Uint32, String> likeMap = new HashMap<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {

            // Reads five Uint32 values, the Uint64 echo, two more Uint32 echoes, then watchMap,
            // likeMap and extendInfo. Both Uint32-keyed maps precede the string map.
            Unpack u = new Unpack(baseProtocolString.getBytes());

            result = u.popUint32();
            configFlag = u.popUint32();
            watchCount = u.popUint32();
            likeCountRecord = u.popUint32();
            likeCountTotal = u.popUint32();
            reqResid = u.popUint64();
            reqOffset = u.popUint32();
            reqCount = u.popUint32();

            UnmarshalContainer.unmarshalMapUint32String(u, watchMap);
            UnmarshalContainer.unmarshalMapUint32String(u, likeMap);

            UnmarshalContainer.unmarshalMapStringString(u, extendInfo);

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }


    /**
     * Asks how many videos one user has. uid defaults to zero and is a Uint32, unlike the Uint64
     * user ids used by topic records.
     */
    public static class PQueryUserVideoCountReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_COUNT_REQ;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

            // Writes uid and then extendInfo; unString is empty.
            Pack pack = new Pack();
            pack.push(uid);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            baseProtocolString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Count answer. uid echoes the user whose videos were counted, so a caller can match the count
     * to its request.
     */
    public static class PQueryUserVideoCountRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_COUNT_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 count = new Uint32(0);

        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {

            // Reads result, uid, count and extendInfo in that order.
            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            uid = pop.popUint32();
            count = pop.popUint32();

            UnmarshalContainer.unmarshalMapStringString(pop, extendInfo);

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Pages through one user's videos by uid, offset and count, all defaulting to zero.
     */
    public static class PQueryUserVideoListReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

            // Chains uid, offset and count into the Pack, then appends extendInfo.
            Pack pack = new Pack();
            pack.push(uid)
                    .push(offset)
                    .push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);

            baseProtocolString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }
    }

    /**
     * One page of a user's videos. content is a list of ShenquDetailMarshall, each decoded by its
     * own unmarshall.
     */
    public static class PQueryUserVideoListRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {

            // Reads result, uid and endflag before the list, then extendInfo. endflag arrives
            // ahead of the items, so it is known before the list is walked.
            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);


        }
    }


    /**
     * Second version of the user video list request. It adds a list of ids that goes on the wire
     * before everything else.
     */
    public static class PQueryUserVideoListV2Req implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_REQ;


        public List<Uint64> videoWaitForPublish = new ArrayList<>();

        /**
         * 请求用户id
         */
        public Uint32 uid = new Uint32(0);
        /**
         * 偏移量
         */
        public Uint32 offset = new Uint32(0);
        /**
         * 每页数量
         */
        public Uint32 count = new Uint32(0);
        /**
         * 留空
         */
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

            // Writes the videoWaitForPublish id collection first, then uid, offset and count, then
            // extendInfo. Moving the collection after uid would change the layout the server
            // parses.
            Pack pack = new Pack();
            MarshalContainer.marshalColUint64(pack, videoWaitForPublish);
            pack.push(uid)
                    .push(offset)
                    .push(count);

            MarshalContainer.marshalMapStringString(pack, extendInfo);

            baseProtocolString.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString baseProtocolString) {

        }
    }

    /**
     * Answer to the second-version list. It carries two ShenquDetailMarshall lists instead of one.
     */
    public static class PQueryUserVideoListV2Rsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public List<ShenquDetailMarshall> videoWaitForPublish = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString baseProtocolString) {

        }

        @Override
        public void unString(ByteString baseProtocolString) {

            // Reads result, uid and endflag, then the content list, then the videoWaitForPublish
            // list, then extendInfo. The two lists share one element type, so only their position
            // tells them apart.
            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalColMarshallable(unpack, videoWaitForPublish, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);


        }
    }

    /**
     * Refresh check answer under MSG_MAX_MOBILE_TINYVIDEO_ENT. The min types used with this max
     * type are small values, 0x01 to 0x04.
     */
    public static class PVideoFollowRefreshRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 refresh = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, refresh and extendInfo; refresh is a Uint32 here, while
            // CheckShenquMyFollowRsp carries a similar answer as a boolean.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            refresh = mUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    /**
     * Refresh check request with no fields besides extendInfo.
     */
    public static class PVideoFollowRefreshReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_REFRESH_REQ;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // The payload is just the string map, so an empty map still produces a valid,
            // non-empty encoding of the map's own count.
            Pack mPack = new Pack();
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }


    /**
     * One page of followed users' videos. The paging fields have no initializers and stay null
     * until unString.
     */
    public static class PVideoFollowListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_RSP;
        Uint32 result;
        Uint32 offset;
        Uint32 count;
        Uint32 endflag;
        List<ShenquDetailMarshall> content = new ArrayList<>();
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, offset, count and endflag, then the video list and extendInfo. The
            // four numbers must all be read before the list starts.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }


    /**
     * Requests followed users' videos by offset and count, both defaulting to zero.
     */
    public static class PVideoFollowListReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TINYVIDEO_ENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_FOLLOW_LIST_REQ;
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

       @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Chains offset and count, then writes extendInfo.
            Pack mPack = new Pack();
            mPack.push(offset).push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * One page of the square list. The fields are declared with returnStart before offset, but the
     * wire order is set by unString, not by the declarations.
     */
    public static class PVideoSquareListListRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_RSP;
        Uint32 result;
        Uint32 refreshFlag;
        String switchKey;
        Uint32 start;
        Uint32 returnStart;
        Uint32 offset;
        Uint32 count;
        Uint32 endFlag;
        String returnSwitchKey;

        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, refreshFlag, switchKey, start, offset, count, endFlag, returnSwitchKey
            // and returnStart, then the list and extendInfo. returnStart is read last of the
            // scalars, after returnSwitchKey, whatever its place among the field declarations.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            refreshFlag = mUnpack.popUint32();
            switchKey = mUnpack.popString();
            start = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endFlag = mUnpack.popUint32();
            returnSwitchKey = mUnpack.popString();
            returnStart = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    /**
     * Square list request. switchKey has no initializer, unlike the empty-string default in
     * QueryShenquDiscoverTabReq, so a caller assigns it before sending.
     */
    public static class PVideoSquareListListReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_VIDEO_SQUARE_LIST_REQ;
        Uint32 refreshFlag = new Uint32(0);
        String switchKey;
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes refreshFlag, switchKey, start, offset and count in one chain, then
            // extendInfo. The response reads the same first five values back after result.
            Pack mPack = new Pack();
            mPack.push(refreshFlag).push(switchKey).push(start).push(offset).push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    /**
     * Error log report answer. sendRank is a string read right after result.
     */
    public static class PReportErrlogRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_RSP;

        Uint32 result;
        String sendRank;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then the sendRank string, then extendInfo.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            sendRank = mUnpack.popString();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    /**
     * Error log report request. extendInfo is its only field, so whatever the report contains
     * travels as string pairs in that map.
     */
    public static class PReportErrlogReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REPORT_ERRLOG_REQ;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Encodes only extendInfo; unString of this class is empty.
            Pack mPack = new Pack();
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    /**
     * Acknowledges a watch-percentage report with result and extendInfo.
     */
    public static class PAddShenquWatchTimePercentRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_RSP;
        Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then extendInfo. result is package-private and null until this runs.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    /**
     * Reports how far a video was watched. resid, timePercent and the two device strings are
     * package-private and have no defaults.
     */
    public static class PAddShenquWatchTimePercentReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_TIME_PERCENT_REQ;
        Uint64 resid;
        Uint32 timePercent;
        String deviceImei;
        String deviceMac;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resid, timePercent, deviceImei and deviceMac one push at a time, then
            // extendInfo. The two strings sit between the number fields and the map.
            Pack mPack = new Pack();
            mPack.push(resid);
            mPack.push(timePercent);
            mPack.push(deviceImei);
            mPack.push(deviceMac);

            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }


    /**
     * One page of the latest-hot list. offset and count are public, while result and endflag are
     * package-private.
     */
    public static class PGetLatestHundredHotRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_RSP;
        Uint32 result;
        public Uint32 offset;
        public Uint32 count;
        Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, offset, count and endflag, then the video list and extendInfo, the
            // same layout as PVideoFollowListRsp under a different type.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    /**
     * Requests a slice of the latest-hot list by offset and count. Both start null.
     */
    public static class PGetLatestHundredHotReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_LATEST_HUNDRED_HOT_REQ;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes offset and count separately, then extendInfo.
            Pack mPack = new Pack();
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * Answer to a comment like. It echoes resid and commentid so the caller can tell which comment
     * the result belongs to.
     */
    public static class PShenquCommentAddLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_RSP;
        public Uint32 result;
        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, resid, commentid and extendInfo in that order.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            resid = mUnpack.popUint64();
            commentid = mUnpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);
        }
    }

    /**
     * Likes one comment on one resource. resid and commentid both start null.
     */
    public static class PShenquCommentAddLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_ADDLIKE_REQ;
        public Uint64 resid;
        public Uint64 commentid;
        public Map<String, String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resid before commentid; the response echoes them in the same order after
            // result.
            Pack mPack = new Pack();
            mPack.push(resid);
            mPack.push(commentid);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }


    /**
     * One page of an anchor's detail list. It carries result, endflag, the video list and
     * extendInfo.
     */
    public static class PQueryAnchorDetailPageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_RSP;
        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Reads result and endflag, then the video list, then extendInfo.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    /**
     * Anchor detail request carrying anchorId, a resource id, and offset/count paging. None of the
     * fields has a default.
     */
    public static class PQueryAnchorDetailPageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_DETAIL_PAGE_REQ;
        public Uint32 anchorId;
        public Uint64 resid;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes anchorId, resid, offset and count, then extendInfo.
            // PQueryNewAnchorDetailPageReq uses the same layout minus resid.
            Pack mPack = new Pack();
            mPack.push(anchorId);
            mPack.push(resid);
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    /**
     * Newer anchor detail answer. It echoes anchorId, offset and count, and can supply a server
     * timestamp through extendInfo.
     */
    public static class PQueryNewAnchorDetailPageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP;
        public Uint32 result;
        public Uint32 endflag;
        public Uint32 anchorId;
        public Uint32 offset;
        public Uint32 count;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, endflag, anchorId, offset and count, then the list and extendInfo.
            // getNowTime depends on extendInfo having been filled here.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            anchorId = mUnpack.popUint32();
            offset = mUnpack.popUint32();
            count = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }

        /**
         * Looks up now_timestamp_second in extendInfo. When StringUtils reports the value empty,
         * it returns 0; otherwise Long.valueOf parses it, e.g. "1700" gives 1700. A non-numeric
         * value is not caught here, so the parse exception reaches the caller.
         */
        public long getNowTime() {
            String time = extendInfo.get("now_timestamp_second");
            return StringUtils.isEmptyString(time) ? 0 : Long.valueOf(time);
        }
    }

    /**
     * Newer anchor detail request. Unlike PQueryAnchorDetailPageReq it sends no resource id.
     */
    public static class PQueryNewAnchorDetailPageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ;
        public Uint32 anchorId;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes anchorId, offset and count, then extendInfo.
            Pack mPack = new Pack();
            mPack.push(anchorId);
            mPack.push(offset);
            mPack.push(count);
            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }


    /**
     * Same-song ranking answer. countSong sits between result and endflag.
     */
    public static class PQuerySameSongRankRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_RSP;
        public Uint32 result;
        public Uint32 countSong;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, countSong and endflag, then the list and extendInfo.
            Unpack mUnpack = new Unpack(in.getBytes());
            result = mUnpack.popUint32();
            countSong = mUnpack.popUint32();
            endflag = mUnpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(mUnpack, content,
                    ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(mUnpack, extendInfo);

        }
    }

    /**
     * Same-song ranking request. It is the only anchor-style request here that carries a song name
     * string.
     */
    public static class PQuerySameSongRankReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_SAME_SONG_RANK_REQ;
        public Uint32 anchorId;
        public Uint64 resid;
        public String songName;
        public Uint32 offset;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes anchorId, resid, songName, offset and count, then extendInfo. songName is a
            // length-prefixed string in the middle of fixed-width numbers, so a null or misplaced
            // push shifts the fields after it.
            Pack mPack = new Pack();
            mPack.push(anchorId);
            mPack.push(resid);
            mPack.push(songName);
            mPack.push(offset);
            mPack.push(count);

            MarshalContainer.marshalMapStringString(mPack, extendInfo);
            out.setBytes(mPack.toBytes());
        }

        @Override
        public void unString(ByteString in) {
        }
    }

    /**
     * Lists an anchor's compositions by anchorId, offset and count. sMinType is declared before
     * sMaxType here, which changes nothing since each getter returns its own constant.
     */
    public static class PQueryAnchorCompositionReq implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 anchorId; //主播Id
        public Uint32 offset; //偏移
        public Uint32 count;//数量

        public Map<String,String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Writes anchorId, offset and count, then extendInfo. The same three-number layout is
            // used by PQueryNewAnchorDetailPageReq under a different min type.
            Pack pack = new Pack();
            pack.push(anchorId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * Answer to the composition list, with a helper that reads a server timestamp out of
     * extendInfo.
     */
    public static class PQueryAnchorCompositionRsp implements RangedProtocolMessage {
        public final static Uint32 sMinType = MsgMinType.SHENQU_ANCHOR_COMPOSITION_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * Reads now_timestamp_second from extendInfo and returns 0L when StringUtils reports it
         * empty. Otherwise it parses with Long.valueOf: "120" gives 120. The result is only
         * meaningful after unString has filled extendInfo.
         */
        public long getNowTime(){
            String nowTimeString = extendInfo.get("now_timestamp_second");
            if(StringUtils.isEmptyString(nowTimeString)){
                return 0L;
            }

            return Long.valueOf(nowTimeString);
        }
        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
        }

        @Override public void unString(ByteString byteString) {
            // Reads result and endflag, then the ShenquDetailMarshall list, then extendInfo.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 查询活动JSon字符串请求
     */
    public static class ActivityJSONReq implements RangedProtocolMessage {
        /**
         * Sends one JSON string and no extendInfo map, unlike most requests in this file.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public String jsonStr = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // The payload is the single jsonStr string; it defaults to "", so an unset request
            // still writes an empty string.
            Pack pack = new Pack();
            pack.push(jsonStr);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 请求活动JSon字符串返回
     */
    public static class ActivityJSONRsp implements RangedProtocolMessage {
        /**
         * Answer carrying one JSON string and nothing else.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_JSON_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public String jsonStr = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Pops exactly one string; there is no result code or map in this layout.
            Unpack unpack = new Unpack(byteString.getBytes());
            jsonStr = unpack.popString();
        }
    }

    /**
     * 活动链接请求
     */
    public static class ActivityUrlReq implements RangedProtocolMessage {
        /**
         * Asks for an activity URL for one resource. resId is a signed Int64 here, while many
         * other messages use Uint64 for resource ids.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Writes the Int64 resId, then extendInfo.
            Pack pack = new Pack();
            pack.push(resId);
            MarshalContainer.marshalMapStringString(pack,extendInfo);

            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 活动链接返回
     */
    public static class ActivityUrlRsp implements RangedProtocolMessage {
        /**
         * Answer with a result code and a URL string. It has no extendInfo map.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_URL_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public String activityUrl = "";
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, then activityUrl. Both default to zero and "" before decoding.
            Unpack unpack = new Unpack(byteString.getBytes());
            result  = unpack.popUint32();
            activityUrl = unpack.popString();
        }
    }

    /**
     * 查询全站排行榜请求
     */
    public static class QueryShenquAllRankReq implements RangedProtocolMessage {
        /**
         * All-rank request with no fields besides extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes only the map; the response list arrives in QueryShenquAllRankRsp.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 查询全站排行榜返回
     */
    public static class QueryShenquAllRankRsp implements RangedProtocolMessage {
        /**
         * All-rank answer: result, a list of ShenquDetailMarshall and extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, the list and then extendInfo. The debug lines between them only log;
            // they do not touch the Unpack.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            // The check skips building the log string when debug logging is off, since the message
            // concatenates list.size() on every call.
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankRsp list.size == "+list.size());
            }
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankRsp extendInfo.isEmpty() == "+extendInfo.isEmpty());
            }
        }
    }

    /**
     * 查询全站排行榜按时间点请求
     */
    public static class QueryShenquAllRankTimePointReq implements RangedProtocolMessage {
        /**
         * Time-point variant of the all-rank request; again only extendInfo is sent.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes extendInfo alone, like QueryShenquAllRankReq, but under its own min type.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 查询全站排行榜按时间点返回
     */
    public static class QueryShenquAllRankTimePointRsp implements RangedProtocolMessage {
        /**
         * Time-point variant of the all-rank answer, with the same layout as
         * QueryShenquAllRankRsp.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, the list, then extendInfo. The guarded debug lines log the list size
            // and whether the map is empty.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankTimePointRsp list.size == "+list.size());
            }
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("test"," QueryShenquAllRankTimePointRsp extendInfo.isEmpty() == "+extendInfo.isEmpty());
            }
        }
    }

    /**
     * 视频sq榜请求信息
     */
    public static class QueryShenquLeaderboardMainReq implements RangedProtocolMessage {
        /**
         * Leaderboard main request carrying only extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes only the map.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquLeaderboardMainRsp implements RangedProtocolMessage {
        /**
         * Leaderboard main answer: result, a list of ShenquDetailMarshall and extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_MAIN_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, the list, then extendInfo, with no paging fields in between.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 视频SQ榜内容请求信息
     */
    public static class QueryShenquLeaderboardListReq implements RangedProtocolMessage {
        /**
         * Leaderboard list request with a query type plus offset/count paging, all defaulting to
         * zero.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 queryType = new Uint32(0); //	查询类型
        public Uint32 offset = new Uint32(0);//	偏移
        public Uint32 count = new Uint32(0);//	数量
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Writes queryType before offset and count, then extendInfo.
            Pack pack = new Pack();
            pack.push(queryType);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquLeaderboardListRsp implements RangedProtocolMessage {
        /**
         * Leaderboard list answer. endflag is read before the list.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_LEADERBOARDS_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 获取主站sq列表信息
     */
    public static class QueryShenquMainPageReq implements RangedProtocolMessage {
        /**
         * Main page request carrying only extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes only the map.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回主站sq列表信息
     */
    public static class QueryShenquMainPageRsp implements RangedProtocolMessage {
        /**
         * Main page answer. It adds tagMap, a Uint32-to-Uint32 map, to the usual list and
         * extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        public Map<Uint32,Uint32> tagMap = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, then tagMap, then the list, then extendInfo. tagMap is declared last
            // among the fields but sits second on the wire.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapUint32Uint32(unpack,tagMap);
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }
    /**
     * 视频榜请求
     */
    public static class QueryShenquVideoRankListReq implements RangedProtocolMessage {
        /**
         * Video rank list request paged by offset and count, both defaulting to zero.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Writes offset and count, then extendInfo.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频列表信息
     */
    public static class QueryShenquVideoRankListRsp implements RangedProtocolMessage {
        /**
         * Video rank list answer. It echoes offset and count along with endflag.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_GET_VIDEO_RANK_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, offset, count and endflag, in that order, then the list and
            // extendInfo. endflag is declared before offset but read after count.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            offset = unpack.popUint32();
            count = unpack.popUint32();
            endflag = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }


    //视频首页排行榜


    /**
     * 视频sq榜请求信息
     */
    public static class QueryShenquMainPageRankReq implements RangedProtocolMessage {
        /**
         * Main page rank request carrying only extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes only the map.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());;
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 返回视频分类列表
     */
    public static class QueryShenquMainPageRankRsp implements RangedProtocolMessage {
        /**
         * Main page rank answer. It carries a plain list of Uint32 tag ids ahead of the items.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_QUERY_MAIN_PAGE_RANK_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
         public List<Uint32> tagIdList = new ArrayList<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, then the Uint32 tag id list, then the ShenquDetailMarshall list, then
            // extendInfo. Both lists are length-prefixed, so they are told apart only by position.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColUint32(unpack,tagIdList);
            UnmarshalContainer.unmarshalColMarshallable(unpack,list,ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * 视频SQ榜顶部列表请求信息
     */
    public static class QueryShenquTabListRankReq implements RangedProtocolMessage {
        /**
         * Tab list request carrying only extendInfo.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_REQ;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {
            // Encodes only the map.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            byteString.setBytes(pack.toBytes());
        }

        @Override public void unString(ByteString byteString) {

        }
    }

    /**
     * 视频SQ榜顶部列表返回信息
     */
    public static class QueryShenquTabListRankRsp implements RangedProtocolMessage {
        /**
         * Tab list answer. Each tab arrives as one Map<String, String> in tabList.
         */
        public final static Uint32 sMinType = MsgMinType.SHENQU_TAB_LIST_RSP;
        public final static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;

        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> tabList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();
        @Override public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override public Uint32 getMinType() {
            return sMinType;
        }

        @Override public void toString(ByteString byteString) {

        }

        @Override public void unString(ByteString byteString) {
            // Reads result, the list of tab maps, then extendInfo.
            Unpack unpack = new Unpack(byteString.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unpack,tabList);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }
	
	/**
	 * Time-point answer with result, endflag, a list of ShenquDetailMarshall and extendInfo.
	 */
	public static class QueryShenquTimePointRsp implements RangedProtocolMessage {
		
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TIMEPOINT_RSP;
		
		@Override public Uint32 getMaxType() { return sMaxType; }
		@Override public Uint32 getMinType() { return sMinType; }

		public Uint32 result = new Uint32(0);
		public Uint32 endflag = new Uint32(0);
		public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
		public Map<String, String> extendInfo = new HashMap<>();


		@Override
		public void toString(ByteString dataToConvert) {

		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result and endflag before the list, then extendInfo. The unbraced if
			// statements each guard only the single debug call on the next line.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			if (!MLog.isLogLevelAboveDebug())
			MLog.debug("test"," QueryShenquTimePointRsp list.size == " + list.size());
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
			if (!MLog.isLogLevelAboveDebug())
			MLog.debug("test"," QueryShenquTimePointRsp extendInfo.isEmpty() == " + extendInfo.isEmpty());
		}
	}
	
	/**
	 * Time-point request: a query type, offset/count paging and a query string, with zero and ""
	 * defaults.
	 */
	public static class QueryShenquTimePointReq implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TIMEPOINT_REQ;
		
		@Override
		public Uint32 getMaxType() { return sMaxType;}
		
		@Override
		public Uint32 getMinType() {return sMinType;}
			
		public Uint32 queryType = new Uint32(0);
		public Uint32 offset = new Uint32(0);
		public Uint32 count = new Uint32(0);
		public String queryStr = "";
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {
			// Writes queryType, offset and count, then queryStr, then extendInfo. The string
			// follows the three numbers.
			Pack pk = new Pack();
			pk.push(queryType);
			pk.push(offset);
			pk.push(count);
			pk.push(queryStr);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {	
		}
	}
	
	/**
	 * Tag rank answer, laid out as result, endflag, list, extendInfo.
	 */
	public static class QueryShenquTagRankRsp implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_RANK_RSP;
		
		@Override
		public Uint32 getMaxType() {return sMaxType;}

		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public Uint32 result = new Uint32(0);
		public Uint32 endflag = new Uint32(0);
		public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result and endflag, then the list, then extendInfo.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * Tag rank request keyed by tagId, paged by offset and count.
	 */
	public static class QueryShenquTagRankReq implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_TAG_RANK_REQ;
		
		@Override
		public Uint32 getMaxType() { return sMaxType;}
		
		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public String sqTag = ""; 
		public Uint32 tagId = new Uint32(0); 
		public Uint32 offset = new Uint32(0);
		public Uint32 count = new Uint32(0);
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {
			// Writes tagId, offset and count, then extendInfo.
			Pack pk = new Pack();
			pk.push(tagId);
			pk.push(offset);
			pk.push(count);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {	
		}
	}
	
	/**
	 * Recommendation answer with the result, endflag, list, extendInfo layout.
	 */
	public static class QueryShenquRecommendRsp implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_RECOMMEND_RSP;
		
		@Override
		public Uint32 getMaxType() {return sMaxType;}

		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public Uint32 result = new Uint32(0);
		public Uint32 endflag = new Uint32(0);
		public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {	
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result, endflag, the list and extendInfo in that order.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * Recommendation request paged by offset and count, both defaulting to zero.
	 */
	public static class QueryShenquRecommendReq implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_RECOMMEND_REQ;
		
		@Override
		public Uint32 getMaxType() { return sMaxType;}
		
		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public Uint32 offset = new Uint32(0);
		public Uint32 count = new Uint32(0);
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {
			// Writes offset and count, then extendInfo.
			Pack pk = new Pack();
			pk.push(offset);
			pk.push(count);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {	
		}
	}

	/**
	 * Dynamic rank answer with the result, endflag, list, extendInfo layout.
	 */
	public static class QueryShenquDynamicRankRsp implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_DYNAMIC_RSP;
		
		@Override
		public Uint32 getMaxType() {return sMaxType;}

		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public Uint32 result = new Uint32(0);
		public Uint32 endflag = new Uint32(0);
		public List<ShenquDetailMarshall> list = new ArrayList<ShenquDetailMarshall>();
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {	
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result, endflag, the list and extendInfo.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * Dynamic rank request paged by offset and count.
	 */
	public static class QueryShenquDynamicRankReq implements RangedProtocolMessage{
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
		public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_DYNAMIC_REQ;
		
		@Override
		public Uint32 getMaxType() { return sMaxType;}
		
		@Override
		public Uint32 getMinType() {return sMinType;}
		
		public Uint32 offset = new Uint32(0);
		public Uint32 count = new Uint32(0);
		public Map<String, String> extendInfo = new HashMap<>();
		
		@Override
		public void toString(ByteString byteString) {
			// Writes offset and count, then extendInfo.
			Pack pk = new Pack();
			pk.push(offset);
			pk.push(count);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {	
		}
	}

    /**
     * Wraps a list of ShenquTanmuInfoMarshall. The danmaku responses use it as the value type of
     * their Uint32-keyed content maps.
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        @Override
        public void marshall(Pack pack) {
            MarshalContainer.marshalColMarshallable(pack, content);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            // Decodes a counted list of entries; each entry reads its own duration, text and map.
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * One danmaku entry: a duration, the text, and an extendInfo map. marshall is empty, so
     * entries are decode-only.
     */
    public static class ShenquTanmuInfoMarshall implements Marshallable, Serializable {
        public Uint32 duration = new Uint32(0);
        public String content;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack pack) {

        }

        @Override
        public void unmarshall(Unpack unpack) {
            // Reads duration, then content, then extendInfo. duration defaults to zero, and
            // content stays null until this runs.
            duration = unpack.popUint32();
            content = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }
    }

	/**
	 * One row of the like-history list. It both marshalls and unmarshalls, so a row can be written
	 * back in the layout it was read from.
	 */
	public static class TinyVideoDianZanColumn implements Marshallable, Serializable {

		public Uint64 uid = new Uint64(0);
		public Uint64 resid = new Uint64(0);
		public String addtime;
		public String nick;
		public String sign;
		public String yyNum;
		public String imLogo;
		public String sex;
		public Map<String, String> extendInfo = new HashMap<>();
		public boolean isFocus = false;
		/**
		 * Not part of marshall or unmarshall, so role keeps its Java default of 0 after decoding.
		 */
		public int role;

		/**
		 * Returns the id boxed as Long via autoboxing of longValue(); resid defaults to Uint64(0),
		 * so it reads 0 before decoding.
		 */
		public Long getResid() {
			return resid.longValue();
		}

		public Long getUid() {
			return uid.longValue();
		}

		@Override
		public String toString() {
			return "TinyVideoDianZanColumn{" +
					"resids=" + resid +
					", uid=" + uid +
					", addtime='" + addtime + '\'' +
					", nick='" + nick + '\'' +
					", sign='" + sign + '\'' +
					", yyNum='" + yyNum + '\'' +
					", imLogo='" + imLogo + '\'' +
					", sex='" + sex + '\'' +
					", isFocus=" + isFocus +
					", extendInfo=" + extendInfo.toString() +
					'\'' +
					'}';
		}

		/**
		 * Writes uid, resid, six strings, extendInfo, then isFocus as a boolean. isFocus sits
		 * after the map, and unmarshall reads it back in the same slot.
		 */
		@Override
		public void marshall(Pack pack) {
			pack.push(uid);
			pack.push(resid);
			pack.push(addtime);
			pack.push(nick);
			pack.push(sign);
			pack.push(yyNum);
			pack.push(imLogo);
			pack.push(sex);
			MarshalContainer.marshalMapStringString(pack, extendInfo);
			pack.push(isFocus);
		}

		@Override
		public void unmarshall(Unpack unpack) {
			// Mirrors marshall field for field, so decoding what marshall wrote gives back equal
			// values for every serialized field.
			uid = unpack.popUint64();
			resid = unpack.popUint64();
			addtime = unpack.popString();
			nick = unpack.popString();
			sign = unpack.popString();
			yyNum = unpack.popString();
			imLogo = unpack.popString();
			sex = unpack.popString();
			UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
			isFocus = unpack.popBoolean();
		}
	}

	/**
	 * Comment count answer under MSG_MAX_MOBILE_COMMENT. It echoes resId next to the count.
	 */
	public static class ShenquCommentCountRsp implements RangedProtocolMessage {
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
		public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_COUNT_RSP;
		@Override
		public Uint32 getMaxType() {
			return sMaxType;
		}

		@Override
		public Uint32 getMinType() {
			return sMinType;
		}

		public Uint32 result;
		public Uint64 resId;
		public Uint32 comCount;
		public Map<String, String> extendInfo = new HashMap<>();

		@Override
		public void toString(ByteString dataToConvert) {
			//empty
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result, resId, comCount and extendInfo in that order.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result = pk.popUint32();
			resId = pk.popUint64();
			comCount = pk.popUint32();
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}

	/**
	 * Asks for the comment count of one resource. resId is null until assigned.
	 */
	public static class ShenquCommentCountReq implements RangedProtocolMessage{

		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
		public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_COUNT_REQ;
		@Override
		public Uint32 getMaxType() {
			return sMaxType;
		}

		@Override
		public Uint32 getMinType() {
			return sMinType;
		}

		public Uint64 resId;
		public Map<String, String> extendInfo = new HashMap<>();


		@Override
		public void toString(ByteString byteString) {
			// Writes resId, then extendInfo.
			Pack pk = new Pack();
			pk.push(resId);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {

		}
	}

	/**
	 * One page of comments. comList holds ShenquCommentMarshall entries and endFlag marks the
	 * paging state.
	 */
	public static class QueryShenquCommentListRsp implements RangedProtocolMessage {
		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
		public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_List_RSP;
		@Override
		public Uint32 getMaxType() {
			return sMaxType;
		}

		@Override
		public Uint32 getMinType() {
			return sMinType;
		}

		public Uint32 result;
		public Uint64 resId;
		public Uint32 endFlag;
		public List<ShenquCommentMarshall> comList = new ArrayList<ShenquCommentMarshall>();
		public Map<String, String> extendInfo = new HashMap<>();

		@Override
		public void toString(ByteString dataToConvert) {
			//empty
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Reads result, resId and endFlag, then the comment list, then extendInfo.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result = pk.popUint32();
			resId = pk.popUint64();
			endFlag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, comList, ShenquCommentMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}

	/**
	 * Comment page request. curIndex and pageSize have no defaults, and unString mirrors toString,
	 * so the request can be decoded back.
	 */
	public static class QueryShenquCommentListReq implements RangedProtocolMessage{

		public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
		public static final Uint32 sMinType = MsgMinType.SHENQU_COMMENT_List_REQ;
		@Override
		public Uint32 getMaxType() {
			return sMaxType;
		}

		@Override
		public Uint32 getMinType() {
			return sMinType;
		}

		public Uint64 resId;
		public Uint32 curIndex;
		public Uint32 pageSize;
		public Map<String, String> extendInfo = new HashMap<>();


		@Override
		public void toString(ByteString byteString) {
			// Writes resId, curIndex, pageSize, then extendInfo; unString below reads the same
			// order.
			Pack pk = new Pack();
			pk.push(resId);
			pk.push(curIndex);
			pk.push(pageSize);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {
			// Decodes the same four items in the order toString(ByteString) writes them.
			Unpack pk = new Unpack(strToConvert.getBytes());
			resId = pk.popUint64();
			curIndex = pk.popUint32();
			pageSize = pk.popUint32();
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}


		@Override
		public String toString() {
			// The summary text starts with the label PQueryShenquCommentReq and prints only the
			// map size.
			return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
					"[curIndex : " + curIndex + "]" +
					"[pageSize : " + pageSize + "]" + "{extendInfo size:" + extendInfo.size() + "}";
		}
	}


    /**
     * Comments looked up by id. The answer is a map from Uint64 to ShenquCommentMarshall rather
     * than a list.
     */
    public static class QueryShenquCommentByIdRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMMENT_BY_ID_RSP;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Map<Uint64, ShenquCommentMarshall> comList = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString dataToConvert) {
        	//empty
        }

        @Override
        public void unString(ByteString strToConvert) {
            // Reads result, then the Uint64-keyed comment map, then extendInfo.
            Unpack pk = new Unpack(strToConvert.getBytes());
            result = pk.popUint32();
            UnmarshalContainer.unmarshalMapUint64Marshallable(pk, comList, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }
    }

    /**
     * Asks for specific comments of one resource. ids is a Collection with no default, so the
     * caller supplies whatever collection type it already holds.
     */
    public static class QueryShenquCommentByIdReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMMENT_BY_ID_REQ;

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint64 resId;
        public Collection<Uint64> ids;

        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public void toString(ByteString byteString) {
            // Writes resId, then the id collection, then extendInfo. The collection goes out in
            // its own iteration order.
            Pack pk = new Pack();
            pk.push(resId);
            MarshalContainer.marshalColUint64(pk, ids);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            byteString.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString strToConvert) {
            // Decodes into whatever collection ids already refers to, after reading resId; the map
            // comes last.
            Unpack pk = new Unpack(strToConvert.getBytes());
            resId = pk.popUint64();
            UnmarshalContainer.unmarshalColUint64(pk, ids);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }


        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }




    /**
     * Ranked comment list answer, with the same layout as QueryShenquCommentListRsp under a
     * different min type.
     */
    public static class QueryShenquCommentListRankRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMMENT_LIST_RSP;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint32 result;
        public Uint64 resId;
        public Uint32 endFlag;
        public List<ShenquCommentMarshall> comList = new ArrayList<ShenquCommentMarshall>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString dataToConvert) {
        	//empty
        }

        @Override
        public void unString(ByteString strToConvert) {
            // Reads result, resId, endFlag, the comment list, then extendInfo.
            Unpack pk = new Unpack(strToConvert.getBytes());
            result = pk.popUint32();
            resId = pk.popUint64();
            endFlag = pk.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pk, comList, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }
    }

    /**
     * Ranked comment list request. Like QueryShenquCommentListReq, it can decode its own encoding.
     */
    public static class QueryShenquCommentListRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_COMMENT_LIST_REQ;
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        public Uint64 resId;
        public Uint32 curIndex;
        public Uint32 pageSize;
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public void toString(ByteString byteString) {
            // Writes resId, curIndex, pageSize, then extendInfo.
            Pack pk = new Pack();
            pk.push(resId);
            pk.push(curIndex);
            pk.push(pageSize);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            byteString.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString strToConvert) {
            // Reads back the four items in write order.
            Unpack pk = new Unpack(strToConvert.getBytes());
            resId = pk.popUint64();
            curIndex = pk.popUint32();
            pageSize = pk.popUint32();
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }


        @Override
        public String toString() {
            // Reuses the PQueryShenquCommentReq label in its summary text.
            return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
                    "[curIndex : " + curIndex + "]" +
                    "[pageSize : " + pageSize + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * deflate 格式的最大压缩比
     */
    private static final long MAX_DEFLATE_RATIO = 1032L;

    /**
     * Accepts a declared inflated size only when it is positive, when twice it still fits in an
     * int (the stream buffer below is sized orignLen * 2), and when it is at most
     * MAX_DEFLATE_RATIO times the compressed length. Example: a 100-byte body allows up to 103200
     * bytes; 200000 is rejected. A null body counts as 0 bytes, so every positive size fails.
     */
    private static boolean isInflatedLengthValid(Uint32 orignLen, byte[] bodyByte) {
        // Converts to int first, so a value whose intValue is zero or negative is turned away by
        // the len > 0 test.
        int len = orignLen.intValue();
        int compressedLen = bodyByte == null ? 0 : bodyByte.length;
        // The long cast makes len * 2 overflow-free: with len 1500000000 the product is
        // 3000000000, above Integer.MAX_VALUE, so the check fails. compressedLen *
        // MAX_DEFLATE_RATIO is computed in long as well.
        return len > 0
                && (long) len * 2 <= Integer.MAX_VALUE
                && len <= compressedLen * MAX_DEFLATE_RATIO;
    }

    /**
     * 一级评论
     */
    public static class AddShenquCommentReq implements RangedProtocolMessage {

        /**
         * Adds a top-level comment. offset and comment travel alongside the resource id, and
         * comment defaults to "".
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_REQ;

        public Uint64 resId;
        public Uint32 offset;
        public String comment = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resId, offset, comment, then extendInfo. unString below reads the same order
            // back.
            Pack pk = new Pack();

            pk.push(resId);
            pk.push(offset);
            pk.push(comment);

            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            // Decodes the four items in the order toString(ByteString) writes them, so this
            // request round-trips.
            Unpack unpack = new Unpack(in.getBytes());
            resId = unpack.popUint64();
            offset = unpack.popUint32();
            comment = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Prints resId, offset and the comment text, but only the size of extendInfo.
            return "PAddShenquCommentReq " + " --[resid : " + resId + "]"
                    + "[offset : " + offset + "]"
                    + "[comment : " + comment
                    + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 一级评论
     */
    public static class AddShenquCommentRsp implements RangedProtocolMessage {

        /**
         * Answer to adding a comment. Unlike most responses, this class also implements
         * toString(ByteString).
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMMENT_RSP;

        /**
         * Explicitly null until unString or the caller sets it, so toString() prints "null" for an
         * undecoded object.
         */
        public Uint32 result = null;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Encodes result and extendInfo, the same layout unString reads. That lets a built
            // answer be turned into bytes and decoded again.
            Pack pk = new Pack();

            pk.push(result);
            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then extendInfo; isShared and isAddLike only see flags after this has
            // filled the map.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * True only when the isshare entry is exactly "1". A missing key, "0", "true" or " 1" all
         * give false.
         */
        public boolean isShared() {
            String is = extendInfo.get("isshare");
            return is != null && is.equals("1");
        }

        @Override
        public String toString() {
            // Prints the result and only the size of extendInfo.
            return "PAddShenquCommentRsp " + " --[result : "
                    + result + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }

        /**
         * True only when the islike entry is exactly "1"; any other value, or a missing key, gives
         * false.
         */
        public boolean isAddLike() {
            String is = extendInfo.get("islike");
            return is != null && is.equals("1");
        }
    }

    /**
     * 删除一级评论
     */
    public static class DelShenquCommentReq implements RangedProtocolMessage {

        /**
         * Deletes one top-level comment. commentId and resId both start null.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_REQ;

        public Uint64 commentId;
        public Uint64 resId;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes commentId before resId, then extendInfo. The opposite order would swap the
            // two ids on the server side.
            Pack pk = new Pack();

            pk.push(commentId);
            pk.push(resId);

            MarshalContainer.marshalMapStringString(pk, extendInfo);

            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            // Decodes commentId, resId and extendInfo in the order toString(ByteString) writes
            // them.
            Unpack unpack = new Unpack(in.getBytes());
            commentId = unpack.popUint64();
            resId = unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Prints both ids and only the size of extendInfo.
            return "PDelShenquCommentReq " + " --[commentid : " + commentId + "]"
                    + "[resid : " + resId + "]"
                    + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * 删除一级评论
     */
    public static class DelShenquCommentRsp implements RangedProtocolMessage {

        /**
         * Answer to deleting a comment. Like AddShenquCommentRsp, it can both encode and decode.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT; // 10003
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_COMMENT_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Encodes result, then extendInfo, mirroring unString.
            Pack pk = new Pack();
            pk.push(result);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            out.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then extendInfo.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Prints result and only the size of extendInfo.
            return "PDelShenquCommentRsp " + " --[result : "
                    + result + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Asks for the danmaku of one resource. resId is a signed Int64 defaulting to zero.
     */
    public static class QueryShenquTanmuReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resId, then extendInfo. The answer arrives compressed in QueryShenquTanmuRsp.
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * Danmaku answer whose body is deflate-compressed. When result is nonzero, no body is read and
     * content and extendInfo stay empty.
     */
    public static class QueryShenquTanmuRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_TANMU_RSP;

        public Uint32 result = new Uint32(0);
        /**
         * Keyed by Uint32; each value wraps one list of danmaku entries.
         */
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // result is read first; everything after it depends on whether that code is zero.
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();

            // Only a zero result carries the size and body; for any other code the method stops
            // after result.
            if (result.intValue() == 0) {
                // extend 压缩包，算出解码后的大小
                Uint32 orignLen = up.popUint32();
                // The compressed body is a 32-bit length-prefixed byte array that follows the
                // declared inflated size.
                byte[] bodyByte = up.popBytes32();
                // Rejects the declared size before allocating anything, so a zero, huge or
                // implausible size logs an error and leaves content empty. Example: size 500 with
                // a 40-byte body passes, since 500 is at most 40 * 1032.
                if (!isInflatedLengthValid(orignLen, bodyByte)) {
                    MLog.error("ShenquProtocol", "invalid inflated length " + orignLen);
                    return;
                }
                // The output buffer is exactly the declared inflated size, so the decoded data has
                // to fit in it.
                byte[] bytes = new byte[orignLen.intValue()];
                // The third argument is the stream's input buffer size. The validator's len * 2
                // check keeps this product inside int range.
                InflaterInputStream zis = new InflaterInputStream(new ByteArrayInputStream(bodyByte), new Inflater(), orignLen.intValue() * 2);
                try {
                    // Each read fills the buffer from index 0 with up to orignLen bytes. The loop
                    // runs until the stream reports end of data with -1.
                    while (zis.read(bytes, 0, orignLen.intValue()) != -1) {
                        // A new Unpack always wraps the whole buffer, not just the bytes this read
                        // returned, then decodes the danmaku map and extendInfo from it.
                        Unpack unpack = new Unpack(bytes);
                        UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
                    }
                } catch (Exception exp) {
                    MLog.error("ShenquProtocol", exp);
                } finally {
                    // Closes the stream in finally, on success and on failure alike. A failing
                    // close is logged and not rethrown.
                    try {
                        zis.close();
                    } catch (Exception ex) {
                        MLog.error("ShenquProtocol", ex);
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Prints result and the full content and extendInfo maps, so the text grows with the
            // number of danmaku.
            return "QueryShenquTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * One barrage configuration entry inside PQueryBarrageConfigRsp. marshall is empty, so entries
     * are decode-only.
     */
    public static class ConfigViewItem implements ShenquItem, Marshallable, Serializable {

        /**
         * Named values 1, 2 and 3, with names for open, close and block. This class only declares
         * them and never compares them itself.
         */
        public static final int CONFIG_DANMU_OPEN = 1;
        public static final int CONFIG_DANMU_CLOSE = 2;
        public static final int CONFIG_DANMU_BLOCK = 3;

        public Uint32 view = new Uint32(0);
        public String scope = "";
        public Uint32 part = new Uint32(0);
        public String configval = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack p) {

        }

        @Override
        public void unmarshall(Unpack up) {
            // Reads view, scope, part, configval, then extendInfo. The strings default to "" and
            // the numbers to zero before decoding.
            view = up.popUint32();
            scope = up.popString();
            part = up.popUint32();
            configval = up.popString();
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }

        @Override
        public String toString() {
            return "ConfigViewItem{" +
                    "view=" + view +
                    ", scope='" + scope + '\'' +
                    ", part=" + part +
                    ", configval='" + configval + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 扩展推荐
     */
    public static class PQueryShareRecommendReq implements RangedProtocolMessage {

        /**
         * Share recommendation request carrying only extendInfo.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Encodes only the map.
            Pack p = new Pack();
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * Share recommendation answer. content is a flat string map, not a list.
     */
    public static class PQueryShareRecommendRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_RSP;

        public Uint32 result;
        public Map<String, String> content = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then two string maps back to back. content comes first, so reversing
            // the pops would swap data and extension fields.
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, content);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }
    }

    /**
     * 历史弹幕
     */
    public static class PQueryShenquBarrageReq implements RangedProtocolMessage {

        /**
         * Asks for one block of a resource's history danmaku. blockNum selects the block and
         * defaults to zero.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_REQ;

        public Uint64 resId = new Uint64(0);
        public Uint32 blockNum = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resId and blockNum, then extendInfo.
            Pack p = new Pack();
            p.push(resId);
            p.push(blockNum);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * 历史弹幕
     */
    public static class PQueryShenquBarrageRsp implements RangedProtocolMessage {

        /**
         * One block of history danmaku. Unlike QueryShenquTanmuRsp, this body is not compressed.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 blockNum = new Uint32(0); //回包中的块数
        public Uint32 blockLen = new Uint32(0); //整个资源的块数
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, resId, blockNum and blockLen, then the Uint32-keyed danmaku map, then
            // extendInfo. The fields are read whatever result holds.
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            resId = up.popUint64();
            blockNum = up.popUint32();
            blockLen = up.popUint32();
            UnmarshalContainer.unmarshalMapUint32Marshallable(up, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
        }
    }

    /**
     * Asks for the bottom danmaku of one resource, by a signed Int64 id.
     */
    public static class QueryShenquBottomTanmuReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resId, then extendInfo.
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * Bottom danmaku answer, compressed like QueryShenquTanmuRsp, but with resId before the
     * compressed section.
     */
    public static class QueryShenquBottomTanmuRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_BOTTOMTANMU_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // result and resId are read unconditionally, so resId is filled even when result is
            // nonzero.
            Unpack up = new Unpack(in.getBytes());
            result = up.popUint32();
            // Reads a signed Int64, matching the Int64 resId that the request sends.
            resId = up.popInt64();

            // Only a zero result carries the inflated size and the compressed body; any other code
            // ends decoding here.
            if (result.intValue() == 0) {
                // extend 压缩包，算出解码后的大小
                Uint32 orignLen = up.popUint32();
                // The body is a 32-bit length-prefixed byte array following the declared inflated
                // size.
                byte[] bodyByte = up.popBytes32();
                // Checks the declared size against the body before allocating, so a bad size only
                // logs an error and leaves content empty.
                if (!isInflatedLengthValid(orignLen, bodyByte)) {
                    MLog.error("ShenquProtocol", "invalid inflated length " + orignLen);
                    return;
                }
                // Output buffer sized to the declared inflated length.
                byte[] bytes = new byte[orignLen.intValue()];
                // Input buffer of orignLen * 2 bytes, which isInflatedLengthValid keeps within int
                // range.
                InflaterInputStream zis = new InflaterInputStream(new ByteArrayInputStream(bodyByte), new Inflater(), orignLen.intValue() * 2);
                int read;
                try {
                    // Keeps the byte count of each read in read. The loop stops when the stream
                    // returns -1.
                    while ((read = zis.read(bytes, 0, orignLen.intValue())) != -1) {
                        if (orignLen.intValue() != read) {

                        }
                        // Decodes the full buffer after each read, whatever read returned, into
                        // content and extendInfo.
                        Unpack unpack = new Unpack(bytes);
                        UnmarshalContainer.unmarshalMapUint32Marshallable(unpack, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
                    }
                } catch (Exception exp) {
                    MLog.error("ShenquProtocol", exp);
                } finally {
                    try {
                        zis.close();
                    } catch (Exception ex) {
                        MLog.error("ShenquProtocol", ex);
                    }
                }
            }
        }

        /**
         * Prints result and both maps in full. resId is not part of the text.
         */
        @Override
        public String toString() {
            return "QueryShenquBottomTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 分享
     */
    public static class AddShenquShareRsp implements RangedProtocolMessage {

        /**
         * Share answer. Its max type comes from JAVAMsgMaxType, whose MSG_MAX_MOBILE_USERINFO has
         * a different value from the same-named constant in MsgMaxType.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO; // 10004
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result, then extendInfo. isComment and isAddLike read flags from that map.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }

        /**
         * True only when iscomment is exactly "1". A missing key or any other text gives false.
         */
        public boolean isComment() {
            String is = extendInfo.get("iscomment");
            return is != null && is.equals("1");
        }

        /**
         * True only when islike is exactly "1"; this is the same check as in AddShenquCommentRsp.
         */
        public boolean isAddLike() {
            String is = extendInfo.get("islike");
            return is != null && is.equals("1");
        }
    }

    /**
     * 分享
     */
    public static class AddShenquShareReq implements RangedProtocolMessage {

        /**
         * Share request under the JAVAMsgMaxType max type, the same one its response uses.
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO; // 10004
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_SHARE_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes the Int64 resId, then extendInfo.
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * 播放进度
     */
    public static class AddCompleteWatchReq implements RangedProtocolMessage {

        /**
         * Reports one resource as fully watched, by its signed Int64 id.
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {
            // Writes resId, then extendInfo.
            Pack p = new Pack();
            p.push(resId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            out.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString in) {

        }
    }

    /**
     * Completed-watch answer. It echoes resId after result.
     */
    public static class AddCompleteWatchRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO; // 3110
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_COMPLETE_WATCH_RSP;

        public Int64 resId;
        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString out) {

        }

        @Override
        public void unString(ByteString in) {
            // Reads result before resId, though resId is declared first; the wire order is what
            // counts.
            Unpack unpack = new Unpack(in.getBytes());
            result = unpack.popUint32();
            resId = unpack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);
        }
    }

    /**
     * List-form share recommendation answer. Each entry is one Map<String, String> in content.
     */
    public static class PQueryShareRecommendListRsp implements RangedProtocolMessage {

        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, the list of maps, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(unp, content);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP;

        public Uint32 result;
        public List<Map<String, String>> content = new ArrayList<>();    //数据
        public Map<String, String> extendInfo = new HashMap<>();  //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * List-form share recommendation request with only extendInfo.
     */
    public static class PQueryShareRecommendListReq implements RangedProtocolMessage {

        @Override
        public void toString(ByteString bs) {
            // Encodes only the map.
            Pack pkg = new Pack();
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * An anchor's best works. anchorId is echoed before the list.
     */
    public static class QueryShenquAnchorBestRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, anchorId, the ShenquDetailMarshall list, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            anchorId = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_RSP;

        public Uint32 result;
        public Uint32 anchorId;
        public List<ShenquDetailMarshall> list = new ArrayList<>(); //主播的优秀作品
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Asks for one anchor's best works. anchorId defaults to zero.
     */
    public static class QueryShenquAnchorBestReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes anchorId, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(anchorId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ANCHOR_BEST_REQ;

        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Same-song play answer: result, a list of works, and extendInfo.
     */
    public static class QueryShenquSameSongPlayRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, the list, then extendInfo; there is no paging flag in this layout.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_RSP;

        public Uint32 result;
        public List<ShenquDetailMarshall> list = new ArrayList<>();        //返回音乐的神趣作品集合
        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Same-song play request keyed by a song name string, which defaults to "".
     */
    public static class QueryShenquSameSongPlayReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes songname, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(songname);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_PLAY_REQ;

        //歌名
        public String songname = "";

        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Details of one work. info is decoded in place into an object created at construction.
     */
    public static class QueryShenquInfoRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            // Calls unmarshall on the existing info object instead of creating a new one, so info
            // is never null after construction.
            info.unmarshall(unp);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_RSP;

        public Uint32 result = new Uint32(0);
        public ShenquDetailMarshall info = new ShenquDetailMarshall();  //神趣作品
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Asks for one work's details by a signed Int64 id.
     */
    public static class QueryShenquInfoReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_INFO_REQ;

        //作品ID
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * One page of a user's favorites. endFlag is read before the list.
     */
    public static class QueryShenquFavorListRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, uid, endFlag, the list, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            uid = unp.popUint32();
            endFlag = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endFlag = new Uint32(0);
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Favorites page request. Paging uses offset and limit here, rather than offset and count.
     */
    public static class QueryShenquFavorListReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes uid, offset and limit, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(uid);
            pkg.push(offset);
            pkg.push(limit);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 limit = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Is-favorite answer. There is no boolean field; the answer has to come from result or
     * extendInfo.
     */
    public static class IsShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, uid, then resId. The request writes resId before uid, so the two
            // layouts use opposite orders.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            uid = unp.popUint32();
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Asks whether a user has favorited a resource.
     */
    public static class IsShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId first and uid second, then extendInfo; the response reads uid before
            // resId.
            Pack pkg = new Pack();
            pkg.push(resId);
            pkg.push(uid);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISFAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Favorite count answer for one resource.
     */
    public static class QueryShenquFavorCountRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, resId, count, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            resId = unp.popInt64();
            count = unp.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Uint32 count = new Uint32(0);        //作品的关注数
        public Map<String, String> extendInfo = new HashMap<>();        //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Asks for one resource's favorite count by a signed Int64 id.
     */
    public static class QueryShenquFavorCountReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_FAVOR_COUNT_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Remove-favorite answer, echoing resId.
     */
    public static class DelShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, resId, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Removes one resource from favorites.
     */
    public static class DelShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_DEL_FAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Add-favorite answer, echoing resId.
     */
    public static class AddShenquFavorRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, resId, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            resId = unp.popInt64();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_RSP;

        public Uint32 result = new Uint32(0);
        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Adds one resource to favorites.
     */
    public static class AddShenquFavorReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(resId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_FAVOR_REQ;

        public Int64 resId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();       //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Watch record answer under the JAVAMsgMaxType max type.
     */
    public static class AddshenquWatchRecordRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, then extendInfo. result has no default and is null until this runs.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_RSP;

        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<>();    //扩展字段

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Records one watch, by resource id and device id, under JAVAMsgMaxType.
     */
    public static class AddshenquWatchRecordReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes resId, then the devId string, then extendInfo. devId defaults to "", so an
            // unset device still writes an empty string.
            Pack pkg = new Pack();
            pkg.push(resId);
            pkg.push(devId);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_WATCH_REQ;

        public Int64 resId = new Int64(0);       //作品ID
        public String devId = "";           //设备ID
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Refresh answer for followed content, with the result, endflag, list, extendInfo layout.
     */
    public static class RefreshShenquMyFollowRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            endflag = unp.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unp, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_RSP;

        public Uint32 result;
        public Uint32 endflag;//结束标志
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Refresh request paged by offset and count, both defaulting to zero.
     */
    public static class RefreshShenquMyFollowReq implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Writes offset, count, then extendInfo.
            Pack pkg = new Pack();
            pkg.push(offset);
            pkg.push(count);
            MarshalContainer.marshalMapStringString(pkg, extendInfo);
            bs.setBytes(pkg.toBytes());
        }

        @Override
        public void unString(ByteString bs) {
            // Do nothing.
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_REFRESH_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Check answer whose needRefresh is a boolean read with popBoolean; the separate
     * PVideoFollowRefreshRsp carries a Uint32 instead.
     */
    public static class CheckShenquMyFollowRsp implements RangedProtocolMessage {
        @Override
        public void toString(ByteString bs) {
            // Do nothing.
        }

        @Override
        public void unString(ByteString bs) {
            // Reads result, the needRefresh boolean, then extendInfo.
            Unpack unp = new Unpack(bs.getBytes());
            result = unp.popUint32();
            needRefresh = unp.popBoolean();
            UnmarshalContainer.unmarshalMapStringString(unp, extendInfo);
        }

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_RSP;

        public Uint32 result;
        public boolean needRefresh;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }



    /**
     * Favorite total for one anchor.
     */
    public static class QueryShenquFavorCountByIdRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_RSP;

        public Uint32 result;
        public Uint32 anchorId;
        public Uint32 count; // 喜欢体统总量
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, anchorId, count, then extendInfo, assigning through this. on each
            // field.
            Unpack pack = new Unpack(bytes.getBytes());

            this.result = pack.popUint32();
            this.anchorId = pack.popUint32();
            this.count = pack.popUint32();

            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Asks for an anchor's favorite total. unString mirrors toString, so the request can be
     * decoded too.
     */
    public static class QueryShenquFavorCountByIdReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_GET_FAVOR_COUNT_BY_UID_REQ;

        public Uint32 anchorId = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes anchorId, then extendInfo.
            Pack pack = new Pack();
            pack.push(anchorId);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {
            // Reads anchorId and extendInfo in write order.
            Unpack pack = new Unpack(bytes.getBytes());
            anchorId = pack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Follow-update check request with only extendInfo; the answer comes back in
     * CheckShenquMyFollowRsp.
     */
    public static class CheckShenquMyFollowReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_CHECK_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Encodes only the map.
            Pack pack = new Pack();
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Same-song list answer with the result, endflag, list, extendInfo layout.
     */
    public static class QueryShenquSameSongRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
           return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Same-song list request: a song name followed by offset/count paging.
     */
    public static class QueryShenquSameSongReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_SAMESONG_REQ;

        public String songname = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes songname, offset, count, then extendInfo. The string leads the payload.
            Pack pack = new Pack();
            pack.push(songname);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Hot list answer with the result, endflag, list, extendInfo layout.
     */
    public static class QueryShenquHotRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Hot list request paged by offset and count.
     */
    public static class QueryShenquHotRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOT_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Activity rank answer with the same layout as the hot list answers.
     */
    public static class QueryActivityRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Activity rank request paged by offset and count.
     */
    public static class QueryActivityRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_ACTIVITY_RANK_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Ranking answer with the result, endflag, list, extendInfo layout, under
     * SHENQU_QUERY_HOTRANK_RSP.
     */
    public static class PQueryShenquHotRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Ranking request paged by offset and count.
     */
    public static class PQueryShenquHotRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_HOTRANK_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Latest list answer with the result, endflag, list, extendInfo layout.
     */
    public static class QueryShenquLatestRankRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_RSP;

        public Uint32 result;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Latest list request paged by offset and count.
     */
    public static class QueryShenquLatestRankReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_LATEST_REQ;

        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * One page of an anchor's published works, with named end-flag values to compare against
     * endflag.
     */
    public static class QueryShenquPublishedRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_RSP;

        /**
         * Shared static instances, 1 for ended and 2 for not ended. Comparing them with a decoded
         * endflag takes Uint32 equality, not ==, since unString creates new objects.
         */
        public static final Uint32 MOB_ENDFLAG_ISEND = new Uint32(1);  // 已经结束
        public static final Uint32 MOB_ENDFLAG_NOTEND = new Uint32(2);

        public Uint32 result;
        public Uint32 anchorId;
        public Uint32 endflag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString bytes) {
            // Reads result, anchorId, endflag, the list, then extendInfo.
            Unpack pack = new Unpack(bytes.getBytes());
            this.result = pack.popUint32();
            this.anchorId = pack.popUint32();
            this.endflag = pack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Published works request: anchorId with offset/count paging, all defaulting to zero.
     */
    public static class QueryShenquPublishedReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_PUBLISHED_REQ;

        public Uint32 anchorId = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {
            // Writes anchorId, offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(anchorId);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            bytes.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Discover tab answer. Its scalar layout matches PVideoSquareListListRsp: paging values plus a
     * switch key echoed back as returnSwitchKey and returnStart.
     */
    public static class QueryShenquDiscoverTabRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_RSP;

        public Uint32 result;
        public Uint32 refreshFlag;
        public String switchKey;
        public Uint32 start;
        public Uint32 offset;
        public Uint32 count;
        public Uint32 endFlag;
        public String returnSwitchKey;
        public Uint32 returnStart;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            // Reads result, refreshFlag, switchKey, start, offset, count, endFlag, returnSwitchKey
            // and returnStart, then the list and extendInfo. Nine scalars come before the list.
            Unpack pack = new Unpack(string.getBytes());
            this.result = pack.popUint32();
            this.refreshFlag = pack.popUint32();
            this.switchKey = pack.popString();
            this.start = pack.popUint32();
            this.offset = pack.popUint32();
            this.count = pack.popUint32();
            this.endFlag = pack.popUint32();
            this.returnSwitchKey = pack.popString();
            this.returnStart = pack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Discover tab request. switchKey defaults to "", so an unset key writes an empty string.
     */
    public static class QueryShenquDiscoverTabReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_TOP_DISCOVER_TAB_REQ;

        public Uint32 refreshFlag = new Uint32(0);
        public String switchKey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString string) {
            // Writes refreshFlag, switchKey, start, offset, count, then extendInfo, the same order
            // as PVideoSquareListListReq.
            Pack pack = new Pack();
            pack.push(refreshFlag);
            pack.push(switchKey);
            pack.push(start);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            string.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * One page of works a user liked.
     */
    public static class QueryShenquUserLikedListRsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_RSP;

        public Uint32 result;
        public Uint32 uid;
        public Uint32 offset;
        public Uint32 count;
        public Uint32 endFlag;
        public List<ShenquDetailMarshall> list = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            // Reads result, uid, offset, count and endFlag, then the list and extendInfo.
            Unpack pack = new Unpack(string.getBytes());

            this.result = pack.popUint32();
            this.uid = pack.popUint32();
            this.offset = pack.popUint32();
            this.count = pack.popUint32();
            this.endFlag = pack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(pack, list, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Liked-works request: uid with offset/count paging.
     */
    public static class QueryShenquUserLikedListReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.SHENQU_USER_LIKED_LIST_REQ;

        public Uint32 uid = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString string) {
            // Writes uid, offset, count, then extendInfo.
            Pack pack = new Pack();
            pack.push(uid);
            pack.push(offset);
            pack.push(count);
            MarshalContainer.marshalMapStringString(pack, extendInfo);
            string.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString bytes) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic detail answer under MSG_MAX_MOBILE_TOPIC_VIDEO_LIST. The list of works sits in the
     * middle of the layout, with more scalars after it.
     */
    public static class QueryTinyVideoTopicRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_RSP;

        public Uint32 result;
        public Uint64 topicId;
        public String bannerUrl = "";
        public String topicName = "";
        public String introduction = "";
        public Uint32 userCnt;
        public Uint32 workCount;
        public Uint32 pageCount;
        public Uint32 page;
        public List<TinyVideoTopicMarshall> lt = new ArrayList<>();
        public Uint32 topicType;
        public Uint32 isLast;
        public String errorInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString bytes) {

        }

        @Override
        public void unString(ByteString string) {
            // Reads result, topicId, three strings, four Uint32 counters, the
            // TinyVideoTopicMarshall list, topicType, isLast, errorInfo, then extendInfo.
            Unpack pack = new Unpack(string.getBytes());

            this.result = pack.popUint32();
            this.topicId = pack.popUint64();
            this.bannerUrl = pack.popString();
            this.topicName = pack.popString();
            this.introduction = pack.popString();
            this.userCnt = pack.popUint32();
            this.workCount = pack.popUint32();
            this.pageCount = pack.popUint32();
            this.page = pack.popUint32();

            // The list is decoded before topicType, isLast and errorInfo, so those three can only
            // be read once every list element is consumed.
            UnmarshalContainer.unmarshalColMarshallable(pack, lt, TinyVideoTopicMarshall.class);

            this.topicType = pack.popUint32();
            this.isLast = pack.popUint32();
            this.errorInfo = pack.popString();

            UnmarshalContainer.unmarshalMapStringString(pack, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic detail request. topicType defaults to 1, not 0, so a caller that leaves it alone sends
     * 1.
     */
    public static class QueryTinyVideoTopicReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_TOPIC_VIDEO_LIST;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOPIC_LIST_REQ;

        public String topicName = "";
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Uint32 topicType = new Uint32(1);
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Writes topicName, then count before offset, then topicType and extendInfo. count
            // goes first even though offset is declared first.
            Pack pack = new Pack();
            pack.push(topicName);
            pack.push(count);
            pack.push(offset);
            pack.push(topicType);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }


    /**
     * Asks for a topic group's members by topic name.
     */
    public static class QueryVideoTopicGroupMemberReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_REQ;

        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Writes topicName, then extendInfo.
            Pack pack = new Pack();
            pack.push(topicName);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Member list answer for one topic group.
     */
    public static class QueryVideoTopicGroupMemberRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_GROUP_MEM_RSP;

        public String topicName = "";
        public Uint32 result;
        public List<VideoTopicGroupMemberMarshall> memberMarshallsList = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            // Reads result, topicName, the member list, then extendInfo.
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            topicName = unpack.popString();
            UnmarshalContainer.unmarshalColMarshallable(unpack,memberMarshallsList,VideoTopicGroupMemberMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Follow request for a topic. type is package-private and defaults to 0.
     */
    public static class QueryVideoTopicGroupFollowReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_REQ;
        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();
        Uint32 type = new Uint32(0);

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Writes topicName, then type, then extendInfo.
            Pack pack = new Pack();
            pack.push(topicName);
            pack.push(type);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Follow answer. Here result is not first on the wire.
     */
    public static class QueryVideoTopicGroupFollowRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_FOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false;
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            // Reads topicName, the isSuccess boolean, then result, then extendInfo. Putting result
            // first, as most responses do, would misread this layout.
            Unpack unpack = new Unpack(payload.getBytes());
            topicName = unpack.popString();
            isSuccess = unpack.popBoolean();
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Asks whether the user follows a topic, by name.
     */
    public static class QueryVideoTopicGroupIsFollowReq implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_REQ;

        public String topicName = "";
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Writes topicName, then extendInfo.
            Pack pack = new Pack();
            pack.push(topicName);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Is-follow answer, laid out like QueryVideoTopicGroupFollowRsp.
     */
    public static class QueryVideoTopicGroupIsFollowRsp implements RangedProtocolMessage{

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.VIDEO_TOPIC_ISFOLLOW_RSP;

        public Uint32 result;
        public String topicName = "";
        public boolean isSuccess = false;
        public Map<String,String> extendInfo = new HashMap<>();


        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            // Reads topicName, the isSuccess boolean, result, then extendInfo.
            Unpack unpack = new Unpack(payload.getBytes());
            topicName = unpack.popString();
            isSuccess = unpack.popBoolean();
            result = unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * One topic group member record. marshall is empty, so members are decode-only.
     */
    public static class VideoTopicGroupMemberMarshall implements ShenquItem,Marshallable,Serializable{

        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String,String> extendInfo = new HashMap<>();
        @Override
        public void marshall(Pack pack) { }

        @Override
        public void unmarshall(Unpack in) {
            // Reads type, the Uint64 uid, logo, then extendInfo.
            type = in.popUint32();
            uid = in.popUint64();
            logo = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }

        @Override
        public String toString() {
            return "VideoTopicGroupMemberMarshall{" +
                    "type=" + type +
                    ", uid=" + uid +
                    ", logo='" + logo + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Square query request: a query key plus start and offset.
     */
    public static class ShenquVideoSquareReq implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_REQ;

        public String querykey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Chains querykey, start and offset, then writes extendInfo.
            Pack pack = new Pack();
            pack.push(querykey).push(start).push(offset);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {}
    }

    /**
     * Square answer. Its items are ShenquSquareMarshall records, not ShenquDetailMarshall.
     */
    public static class ShenquVideoSquareRsp implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_SQUARE_RSP;

        public Uint32 result = new Uint32(0);
        public String queryKey = "";
        public Uint32 start = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public List<ShenquSquareMarshall> content = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            // Reads result, queryKey, start, offset, the item list, then extendInfo.
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            queryKey = unpack.popString();
            start = unpack.popUint32();
            offset = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * One square item. Most of its display values sit in a Uint32-keyed string map and are read
     * through the getters below.
     */
    public static class ShenquSquareMarshall implements Marshallable,Serializable{

        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        /**
         * Filled only by unmarshall. Each getter reads one fixed key from it.
         */
        public Map<Uint32, String> extend = new HashMap<>();

        @Override
        public void marshall(Pack out) { }

        @Override
        public void unmarshall(Unpack in) {
            // Reads four URL or label strings, logoIdx and type, then the Uint32-to-String map.
            redirectUrl = in.popString();
            snapshotUrl = in.popString();
            snapShotDpi = in.popString();
            logoUrl = in.popString();
            logoIdx = in.popUint32();
            type = in.popUint32();
            UnmarshalContainer.unmarshalMapUint32String(in,extend);
        }

        // The id is the third path segment of the redirect URL.
        public long getShenquIdFromRedirectUrl() {
            // Any failure, such as fewer than three path segments, is caught, logged and returned
            // as -1L. Example: a path /a/b/123 gives the segment "123".
            try {
                String sid = Uri.parse(redirectUrl).getPathSegments().get(2);
                return StringUtils.safeParseLong(sid);
            } catch (Throwable throwable) {
                MLog.error("ShenquSquareMarshall", "getShenquIdFromRedirectUrl failed", throwable);
                return -1L;
            }
        }

        /**
         * Reads key 1001 and parses it. A missing key makes Long.parseLong throw, which is caught,
         * so the result is 0L.
         */
        public long getLikeCount() {
            String likeCount = extend.get(new Uint32(1001));
            try {
                return Long.parseLong(likeCount);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public Property getProperty(){
            String ext = extend.get(new Uint32(1006));
            Property property = new Property();
            property.putString(ext, ext);
            return property;
        }

        /**
         * Returns the key-1003 value directly; a missing key gives null.
         */
        public String getTitle() {
            return extend.get(new Uint32(1003));
        }

        public String getresDesc() {
            return  extend.get(new Uint32(1015));
        }

        /**
         * Parses key 1002 the same way as getLikeCount: a missing or non-numeric value gives 0L
         * after the error is logged.
         */
        public long getTopicBannerColor(){
            String bannercolor = extend.get(new Uint32(1002));
            try {
                return Long.parseLong(bannercolor);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public String getSongName(){
            return extend.get(new Uint32(1009));
        }

        public String getNickName(){
            return extend.get(new Uint32(1010));
        }

        /**
         * TextUtils.isEmpty turns a missing or empty key-1016 value into 0 without an exception.
         * Only a non-numeric value reaches the catch and returns 0L.
         */
        public long getCommentNum(){
            try {
                String commentcount = extend.get(new Uint32(1016));
                return (TextUtils.isEmpty(commentcount) ? 0 : Long.parseLong(commentcount));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        /**
         * Same pattern for key 1000: empty gives 0, "250" gives 250, and non-numeric text gives 0L
         * after logging.
         */
        public long getPlayCount(){
            try {
                String extCount = extend.get(new Uint32(1000));
                return (TextUtils.isEmpty(extCount) ? 0 : Long.parseLong(extCount));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        /**
         * Returns key 1017 as stored, or null when it is absent.
         */
        public String getAlgorithmType(){
            try {
                return extend.get(new Uint32(1017));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        /**
         * Key 1018, parsed as a long: empty gives 0, non-numeric gives 0L after logging.
         */
        public long getResourceType(){
            try {
                String resourceTypeStr = extend.get(new Uint32(1018));
                return TextUtils.isEmpty(resourceTypeStr) ? 0 : Long.parseLong(resourceTypeStr);
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return 0L;
            }
        }

        public String getResourceTypeName(){
            try {
                return extend.get(new Uint32(1019));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        /**
         * Returns key 1020 as stored, or null when it is absent.
         */
        public String getDistance() {
            try {
                return extend.get(new Uint32(1020));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }

        /**
         * Returns key 1021. An absent key gives null, while the catch branch returns "" rather
         * than null.
         */
        public String getLocation() {
            try {
                return extend.get(new Uint32(1021));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return "";
            }
        }

        /**
         * Returns key 1022 as stored, or null when it is absent.
         */
        public String getLocationText() {
            try {
                return extend.get(new Uint32(1022));
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
                return null;
            }
        }
    }

    /**
     * Music list request with package-private fields, so only code in
     * com.duowan.minivideo.data.core can set them.
     */
    public static class ShenquVideoMusicReq implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_REQ;
        String querykey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public void toString(ByteString payload) {
            // Writes querykey, start, offset, then extendInfo, the same order as
            // ShenquVideoSquareReq.
            Pack pack = new Pack();
            pack.push(querykey);
            pack.push(start);
            pack.push(offset);
            MarshalContainer.marshalMapStringString(pack,extendInfo);
            payload.setBytes(pack.toBytes());
        }

        @Override
        public void unString(ByteString payload) {

        }
    }

    /**
     * Music list answer, decoded into ShenquSquareMarshall items like the square answer.
     */
    public static class ShenquVideoMusicRsp implements RangedProtocolMessage{
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MUSIC_RSP;
        Uint32 result = new Uint32(0);
        String queryKey = "";
        Uint32 start = new Uint32(0);
        Uint32 offset = new Uint32(0);
        List<ShenquSquareMarshall> content = new ArrayList<>();
        Map<String,String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
        @Override
        public void toString(ByteString payload) {

        }

        @Override
        public void unString(ByteString payload) {
            // Reads result, queryKey, start, offset, the item list, then extendInfo.
            Unpack unpack = new Unpack(payload.getBytes());
            result = unpack.popUint32();
            queryKey = unpack.popString();
            start = unpack.popUint32();
            offset = unpack.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(unpack,content,ShenquSquareMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }

    /**
     * Ties one topic to a list of resource ids. marshall is empty, so the record is decode-only.
     */
    public static class TopicManualMarshall implements ShenquItem,Marshallable,Serializable {

        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<>();
        public Map<String,String> extendInfo = new HashMap<>();

        @Override
        public void marshall(Pack out) {

        }

        @Override
        public void unmarshall(Unpack in) {
            // Reads topicId, then the Uint64 id list, then extendInfo.
            topicId = in.popUint64();
            UnmarshalContainer.unmarshalColUint64(in,resIdList);
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }
    }

    /**
     * One topic video record. equals and hashCode both use resid alone, so two records with the
     * same resid count as one in hash-based collections.
     */
    public static class TinyVideoTopicMarshall implements ShenquItem,Marshallable,Serializable {
        public Uint64 resid = new Uint64(0);
        public Uint64 uid = new Uint64(0);
        public String tinyUrl = "";
        public String maxUrl = "";
        public String ctitle = "";
        public String color = "";
        public String playUrl = "";
        public Uint32 cnt = new Uint32(0);
        public String dpi = "";
        public String videoEditContent = "";
        public Map<String,String> extendInfo = new HashMap<>();

        /**
         * Turns a minute count into a relative label. Examples: 0 or less gives 刚刚, 30 gives
         * 30分钟前, 90 gives 1小时前, 1500 (25 hours) gives 1天前, 721 hours gives 1个月前, and 8761 hours
         * gives 1年前. Months are 720 hours (30 × 24) and years 8760 hours (365 × 24).
         */
        public static String getDurationAppend(long min) {
            String ret;
            // Below 60 minutes the label stays in minutes; from 60 on it switches to whole hours
            // by integer division, so 119 minutes still reads as 1 hour.
            if (min > 59) {
                long hour = min / 60;
                // Checks from the largest unit down, so the first threshold exceeded wins. Exactly
                // 24 hours falls into the day branch, because 24 > 23.
                if (hour > 8760) { // 大于一年前
                    ret = hour / 8760 + "年前";
                } else if (hour > 720) { // 大于一个月前
                    ret = hour / 720 + "个月前";
                } else if (hour > 23) { // 大于一天前
                    ret = hour / 24 + "天前";
                } else {
                    ret = hour + "小时前";
                }
            } else {
                // Zero and negative inputs both land on 刚刚.
                if (min > 0) {
                    ret = min + "分钟前";
                } else {
                    ret = "刚刚";
                }
            }
            return ret;
        }

        @Override
        public void marshall(Pack out) { }

        @Override
        public void unmarshall(Unpack in) {
            // Reads resid, uid, six strings, cnt, dpi and videoEditContent, then extendInfo.
            resid = in.popUint64();
            uid = in.popUint64();
            tinyUrl = in.popString();
            maxUrl = in.popString();
            ctitle = in.popString();
            color = in.popString();
            playUrl = in.popString();
            cnt = in.popUint32();
            dpi = in.popString();
            videoEditContent = in.popString();
            UnmarshalContainer.unmarshalMapStringString(in,extendInfo);
        }

        public long getResId() {
            return resid.longValue();
        }

        public long getUid() {
            return uid.longValue();
        }

        public int getCnt() {
            return cnt.intValue();
        }

        /**
         * Turns the ctime entry into minutes: it divides by 1000, then by 60. Example: "600000"
         * becomes 600 and then 10. A missing, empty or non-digit value returns 0.
         */
        public long getTopicTime() {
            if (extendInfo.containsKey("ctime")) {
                String ctime = extendInfo.get("ctime");
                // TextUtils.isDigitsOnly rejects signs and decimal points, so "-5" or "1.5" return
                // 0 instead of reaching Long.parseLong.
                if (ctime != null && ctime.length() > 0 && TextUtils.isDigitsOnly(ctime)) {
                    long createTime = Long.parseLong(ctime) / 1000;
                    return  createTime / 60; // 返回分钟数
                }
            }
            return 0;
        }

        /**
         * Returns the resUrlH265 entry, or null when the key is absent.
         */
        public String getHighUrl() { // 高分辨率
            return extendInfo.containsKey("resUrlH265") ? extendInfo.get("resUrlH265") : null;
        }

        /**
         * Delegates the dpi string to ShenquUtils.parseRatio.
         */
        public float getHeightRatio() {
            return ShenquUtils.parseRatio(dpi);
        }

        /**
         * Falls back to "" rather than null when playCntNew is absent.
         */
        public String getPlayCount() {
            return extendInfo.containsKey("playCntNew") ? extendInfo.get("playCntNew") : "";
        }

        public String getNickName() {
            return extendInfo.containsKey("nickNameNew") ? extendInfo.get("nickNameNew") : "";
        }

        /**
         * Returns 0 for an absent or empty resourceType; a non-numeric value is logged and also
         * gives 0.
         */
        public long getResourceType(){
            try {
                if (extendInfo.containsKey("resourceType")){
                    String resourceTypeStr = extendInfo.get("resourceType");
                    return TextUtils.isEmpty(resourceTypeStr) ? 0 : Long.parseLong(resourceTypeStr);
                }
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
            }
            return 0;
        }

        /**
         * Returns the resourceName entry, or null when it is absent.
         */
        public String getResourceTypeName(){
            try {
                if (extendInfo.containsKey("resourceName")){
                    return extendInfo.get("resourceName");
                }
            }catch (Throwable e){
                MLog.error("ShenquProtocol",e);
            }
            return null;
        }

        @Override
        public String toString() {
            return "TinyVideoTopicMarshall{" +
                    "resid=" + resid +
                    ", uid=" + uid +
                    ", tinyUrl='" + tinyUrl + '\'' +
                    ", maxUrl='" + maxUrl + '\'' +
                    ", ctitle='" + ctitle + '\'' +
                    ", color='" + color + '\'' +
                    ", playUrl='" + playUrl + '\'' +
                    ", cnt=" + cnt +
                    "\', dpi='" + dpi + '\'' +
                    ", videoEditContent='" + videoEditContent + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Hashes the decimal text of resid, so equal resid values give equal hashes, consistent
         * with equals.
         */
        @Override
        public int hashCode() {
            String rd = String.valueOf(resid.longValue());
            return rd.hashCode();
        }

        /**
         * Requires the exact same class, then compares resid values, ignoring every other field.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            TinyVideoTopicMarshall marshall = (TinyVideoTopicMarshall) obj;
            return this.resid.longValue() == marshall.resid.longValue();
        }
    }

    /**
     * Total like count answer, echoing uid.
     */
    public static class PVideoQueryTotalLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOTAL_LIKE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, uid, totalLike, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            uid = p.popUint32();
            totalLike = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * Asks for a user's total likes. extendInfo is package-private here.
     */
    public static class PVideoQueryTotalLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.TINY_VIDEO_TOTAL_LIKE_REQ;

        public Uint32 uid = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes uid, then extendInfo.
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Total like answer under MSG_MAX_TYPE_LIKECOUNT_TOTAL, with the same layout as
     * PVideoQueryTotalLikeRsp under other type constants.
     */
    public static class PQueryUserTotalLikeRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_TOTAL_LIKE_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 totalLike = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, uid, totalLike, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            uid = p.popUint32();
            totalLike = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

    }

    /**
     * Total like request under MSG_MAX_TYPE_LIKECOUNT_TOTAL.
     */
    public static class PQueryUserTotalLikeReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_TYPE_LIKECOUNT_TOTAL;
        public static final Uint32 sMinType = MsgMinType.QUERY_USER_TOTAL_LIKE_REQ;

        public Uint32 uid = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes uid, then extendInfo.
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Follow add/remove answer.
     */
    public static class PVideoAddFollowRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_ADD_FOLLOW_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();


        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowRsp{" +
                    "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }
    /**
     * Follow add/remove request for one Uint32 user id.
     */
    public static class PVideoAddFollowReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_ADD_FOLLOW_REQ;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes uid, then extendInfo.
            Pack p = new Pack();
            p.push(uid);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowReq{" +

                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Contract group answer: result, an error string, a status, two Uint64 ids, then extendInfo.
     */
    public static class ContractGroupRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.CONTRACT_GROUP_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 applyStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, errorInfo, applyStatus, topicId, applyUid, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            applyStatus = p.popUint32();
            topicId = p.popUint64();
            applyUid = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Contract group request for one topic.
     */
    public static class ContractGroupReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.CONTRACT_GROUP_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes topicId, then extendInfo.
            Pack p = new Pack();
            p.push(topicId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "ContractGroupReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Topic admin answer, laid out like ContractGroupRsp with isAdmin in place of applyStatus.
     */
    public static class TopicAdminRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_ADMIN_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 isAdmin = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 applyUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, errorInfo, isAdmin, topicId, applyUid, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            isAdmin = p.popUint32();
            topicId = p.popUint64();
            applyUid = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic admin request for one topic.
     */
    public static class TopicAdminReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_ADMIN_REQ;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes topicId, then extendInfo.
            Pack p = new Pack();
            p.push(topicId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "TopicAdminReq{" +
                    "topicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Topic image answer: result, errorInfo, topicId, extendInfo.
     */
    public static class TopicImageRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_IMAGE_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, errorInfo, topicId, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            topicId = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic image request carrying the topic's name, id, description, banner URL and icon. Every
     * string defaults to "".
     */
    public static class TopicImageReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_IMAGE_REQ;

        public String topicName = "";
        public Uint64 topicId = new Uint64(0);
        public String topicDesc = "";
        public String bannerUrl = "";
        public String topicIcon = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes topicName, topicId, topicDesc, bannerUrl, topicIcon, then extendInfo. The
            // Uint64 id sits between two strings.
            Pack p = new Pack();
            p.push(topicName);
            p.push(topicId);
            p.push(topicDesc);
            p.push(bannerUrl);
            p.push(topicIcon);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        @Override
        public String toString() {
            return "TopicImageReq{" +
                    "topicName='" + topicName + '\'' +
                    ", topicId=" + topicId +
                    ", topicDesc='" + topicDesc + '\'' +
                    ", bannerUrl='" + bannerUrl + '\'' +
                    ", topicIcon='" + topicIcon + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Topic report answer with initStatus between errorInfo and topicId.
     */
    public static class TopicReportRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_REPORT_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Uint32 initStatus = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, errorInfo, initStatus, topicId, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            initStatus = p.popUint32();
            topicId = p.popUint64();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Report request: topic id, a reason string and an admin id.
     */
    public static class TopicReportReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_REPORT_REQ;

        public Uint64 topicId = new Uint64(0);
        public String reason = "";
        public Uint64 adminId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes topicId, reason, adminId, then extendInfo.
            Pack p = new Pack();
            p.push(topicId);
            p.push(reason);
            p.push(adminId);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic manager answer. Unlike most responses, extendInfo is not last on the wire.
     */
    public static class TopicManagerRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_RSP;

        public Uint32 result = new Uint32(0);
        public String errorInfo = "";
        public Map<String, String> extendInfo = new HashMap<>();

        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result and errorInfo, then extendInfo, and only then topicId, resId and flag.
            // Moving the map read to the end would misread the three trailing fields.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            errorInfo = p.popString();
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
            topicId = p.popUint64();
            resId = p.popUint64();
            flag = p.popUint32();
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Topic manager request: topic id, resource id and a flag.
     */
    public static class TopicManagerReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.TOPIC_MANAGER_REQ;

        public Uint64 topicId = new Uint64(0);
        public Uint64 resId = new Uint64(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Writes topicId, resId, flag, then extendInfo.
            Pack p = new Pack();
            p.push(topicId);
            p.push(resId);
            p.push(flag);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Barrage configuration answer; each item is a ConfigViewItem.
     */
    public static class PQueryBarrageConfigRsp implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_RSP;

        public Uint32 result = new Uint32(0);
        public List<ConfigViewItem> itemList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {

        }

        @Override
        public void unString(ByteString byteString) {
            // Reads result, the ConfigViewItem list, then extendInfo.
            Unpack p = new Unpack(byteString.getBytes());
            result = p.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(p, itemList, ConfigViewItem.class);
            UnmarshalContainer.unmarshalMapStringString(p, extendInfo);
        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

    /**
     * Barrage configuration request with only extendInfo.
     */
    public static class PQueryBarrageConfigReq implements RangedProtocolMessage {
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.SHENQU_QUERY_BARRAGE_CONFIG_REQ;

        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString byteString) {
            // Encodes only the map.
            Pack p = new Pack();
            MarshalContainer.marshalMapStringString(p, extendInfo);
            byteString.setBytes(p.toBytes());
        }

        @Override
        public void unString(ByteString byteString) {

        }

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }
    }

	/**
	 * Max type values shared by the messages above. Each message class copies one of these into
	 * its sMaxType.
	 */
	public static final class MsgMaxType {
		/** 用户信息变更 */
		public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(0xC26);

		/**
		 * Used by the comment messages; the other groups each use a different value from this
		 * class.
		 */
		public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(0x2713);

		/**
		 * Shared by the topic group, like-history, topic admin and barrage configuration messages.
		 */
		public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(0xC2F);

		/** 微视话题视频列表推送 */
		public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(0x1017);

		/** 微视勋章推送 */
		public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(0xC31);

		/** 微视话题搜索 **/
		public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(0xCE7);

		/**  微视详细信息通知，包含打招呼，分享推荐 */
		public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(0x522);

		/** 用户总点赞数推送 */
		public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(0x765);
	}

	/**
	 * 扩展java端使用
	 */
	public static final class JAVAMsgMaxType {
		/** 用户信息变更 */
		public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);
	}

	/**
	 * Min type values. A value alone is not unique across groups: the follow list messages use
	 * 0x01 to 0x04 under MSG_MAX_MOBILE_TINYVIDEO_ENT, while TOPIC_SEARCH_REQ and TOPIC_SEARCH_RSP
	 * reuse 0x3 and 0x4.
	 */
	public static class MsgMinType {
		/** 微视广场请求 */
		public static final Uint32 VIDEO_SQUARE_REQ = new Uint32(0x8A);
		/** 微视广场回应 */
		public static final Uint32 VIDEO_SQUARE_RSP = new Uint32(0x8B);

		/** 音乐列表请求 */
		public static final Uint32 VIDEO_MUSIC_REQ = new Uint32(0x8F);
		/** 音乐列表回应 */
		public static final Uint32 VIDEO_MUSIC_RSP = new Uint32(0x90);

		/** 深趣收藏*/
		public static final Uint32 SHENQU_ADD_FAVOR_REQ = new Uint32(0x39);

		/** 深趣收藏应答*/
		public static final Uint32 SHENQU_ADD_FAVOR_RSP = new Uint32(0x3A);

		/** 深趣获取收藏*/
		public static final Uint32 SHENQU_QUERY_FAVOR_LIST_REQ = new Uint32(0x3B);

		/** 深趣获取收藏*/
		public static final Uint32 SHENQU_QUERY_FAVOR_LIST_RSP = new Uint32(0x3C);

		/** 深趣删除收藏*/
		public static final Uint32 SHENQU_DEL_FAVOR_REQ = new Uint32(0x3D);

		/** 深趣删除收藏应答*/
		public static final Uint32 SHENQU_DEL_FAVOR_RSP = new Uint32(0x3E);

		/** 深趣获取收藏数目*/
		public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_REQ = new Uint32(0x3F);

		/** 深趣获取收藏数目应答*/
		public static final Uint32 SHENQU_QUERY_FAVOR_COUNT_RSP = new Uint32(0x40);

		/** 深趣查询用户已发布的视频*/
		public static final Uint32 SHENQU_QUERY_PUBLISHED_REQ = new Uint32(0x84);

		/** 深趣已发布的视频应答*/
		public static final Uint32 SHENQU_QUERY_PUBLISHED_RSP = new Uint32(0x85);

		/** 深趣最近查看主播请求*/
		public static final Uint32 SHENQU_QUERY_LATEST_REQ = new Uint32(0x43);

		/** 深趣最近查看主播应答*/
		public static final Uint32 SHENQU_QUERY_LATEST_RSP = new Uint32(0x44);

		/** 深趣同歌主播查询请求*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_REQ = new Uint32(0x45);

		/** 深趣获取同歌主播应答*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_RSP = new Uint32(0x46);

		/** 深趣实时热门主播请求*/
		public static final Uint32 SHENQU_QUERY_HOT_REQ = new Uint32(0x47);

		/** 深趣实时热门主播应答*/
		public static final Uint32 SHENQU_QUERY_HOT_RSP = new Uint32(0x48);

		/** 深趣日周月主播排行请求*/
		public static final Uint32 SHENQU_QUERY_HOTRANK_REQ = new Uint32(0x6E);

		/** 深趣日周月主播排行应答*/
		public static final Uint32 SHENQU_QUERY_HOTRANK_RSP = new Uint32(0x6F);

		/** 深趣检测关注更新请求*/
		public static final Uint32 SHENQU_CHECK_REQ = new Uint32(0x49);

		/** 深趣检测关注更新应答*/
		public static final Uint32 SHENQU_CHECK_RSP = new Uint32(0x4A);

		/** 深趣关注更新主界面视频请求*/
		public static final Uint32 SHENQU_REFRESH_REQ = new Uint32(0x4B);

		/** 深趣关注更新主界面视频应答*/
		public static final Uint32 SHENQU_REFRESH_RSP = new Uint32(0x4C);

		/** 深趣判断视频是否收藏*/
		public static final Uint32 SHENQU_ISFAVOR_REQ = new Uint32(0x4D);

		/** 深趣判断视频是否收藏应答*/
		public static final Uint32 SHENQU_ISFAVOR_RSP = new Uint32(0x4E);

		/** 深趣增加收视请求*/
		public static final Uint32 SHENQU_ADD_WATCH_REQ = new Uint32(0x4F);

		/** 深趣增加收视应答*/
		public static final Uint32 SHENQU_ADD_WATCH_RSP = new Uint32(0x50);

		/** 深趣查询视频信息*/
		public static final Uint32 SHENQU_QUERY_INFO_REQ = new Uint32(0x51);

		/** 深趣查询视频应答*/
		public static final Uint32 SHENQU_QUERY_INFO_RSP = new Uint32(0x52);

		/** 深趣查询最佳主播请求*/
		public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_REQ = new Uint32(0x53);

		/** 深趣查询最佳主播应答*/
		public static final Uint32 SHENQU_QUERY_ANCHOR_BEST_RSP = new Uint32(0x54);

		/** 深趣查询同歌播放请求*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_REQ = new Uint32(0x55);

		/** 深趣查询同歌播放应答*/
		public static final Uint32 SHENQU_QUERY_SAMESONG_PLAY_RSP = new Uint32(0x56);

		/**增加分享*/
		public static final Uint32 SHENQU_ADD_SHARE_REQ = new Uint32(0x57);

		/**增加分享*/
		public static final Uint32 SHENQU_ADD_SHARE_RSP = new Uint32(0x58);

		/**增加评论*/
		public static final Uint32 SHENQU_ADD_COMMENT_REQ = new Uint32(0x5B);

		/**增加评论*/
		public static final Uint32 SHENQU_ADD_COMMENT_RSP = new Uint32(0x5C);

		/**删除评论*/
		public static final Uint32 SHENQU_DEL_COMMENT_REQ = new Uint32(0x5D);

		/**删除评论*/
		public static final Uint32 SHENQU_DEL_COMMENT_RSP = new Uint32(0x5E);

		/**获取评论*/
		public static final Uint32 SHENQU_COMMENT_List_REQ = new Uint32(0x191);

		/**获取评论*/
		public static final Uint32 SHENQU_COMMENT_List_RSP = new Uint32(0x192);

		/**获取互动*/
		public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_REQ = new Uint32(0x9C);

		/**获取互动*/
		public static final Uint32 SHENQU_QUERY_INTERACT_DETAIL_RSP = new Uint32(0x9D);

		/**获取评论列表*/
		public static final Uint32 SHENQU_QUERY_COMMENT_LIST_REQ = new Uint32(0x72);

		/**获取评论列表*/
		public static final Uint32 SHENQU_QUERY_COMMENT_LIST_RSP = new Uint32(0x73);

		/**获取评论详情*/
		public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_REQ = new Uint32(0x7D2);

		/**获取评论详情*/
		public static final Uint32 SHENQU_QUERY_COMMENT_BY_ID_RSP = new Uint32(0x7D3);

		/**获取评论数目*/
		public static final Uint32 SHENQU_COMMENT_COUNT_REQ = new Uint32(0x193);

		/**获取评论数目*/
		public static final Uint32 SHENQU_COMMENT_COUNT_RSP = new Uint32(0x194);

		/** 添加弹幕*/
		public static final Uint32 SHENQU_TANMU_REQ = new Uint32(0x5F);

		/** 添加弹幕*/
		public static final Uint32 SHENQU_TANMU_RSP = new Uint32(0x60);

		/** 添加底部弹幕*/
		public static final Uint32 SHENQU_BOTTOMTANMU_REQ = new Uint32(0x1CD);

		/** 添加底部弹幕*/
		public static final Uint32 SHENQU_BOTTOMTANMU_RSP = new Uint32(0x1CE);

		/** 查询动态视频*/
		public static final Uint32 SHENQU_QUERY_DYNAMIC_REQ = new Uint32(0x61);

		/** 查询动态视频*/
		public static final Uint32 SHENQU_QUERY_DYNAMIC_RSP = new Uint32(0x62);

		/** 推荐视频*/
		public static final Uint32 SHENQU_QUERY_RECOMMEND_REQ = new Uint32(0x6C);

		/** 推荐视频应答*/
		public static final Uint32 SHENQU_QUERY_RECOMMEND_RSP = new Uint32(0x6D);

		/** 推荐分享视频*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_REQ = new Uint32(0x74);

		/** 推荐分享视频应答*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_RSP = new Uint32(0x75);

		/** 获取推荐分享视频列表*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_REQ = new Uint32(0x7E);

		/** 获取推荐分享视频列表应答*/
		public static final Uint32 SHENQU_QUERY_SHARE_RECOMMEND_LIST_RSP = new Uint32(0x7F);

		/** 深趣查询列表请求*/
		public static final Uint32 VIDEO_QUERY_LIST_REQ = new Uint32(0x86);

		/** 深趣查询列表返回*/
		public static final Uint32 VIDEO_QUERY_LIST_RSP = new Uint32(0x87);

		/** 深趣查询列表请求*/
		public static final Uint32 VIDEO_QUERY_LIST_V2_REQ = new Uint32(0x1f9);

		/** 深趣查询列表返回*/
		public static final Uint32 VIDEO_QUERY_LIST_V2_RSP = new Uint32(0x1fa);

		/** 深趣查询数目请求*/
		public static final Uint32 VIDEO_QUERY_COUNT_REQ = new Uint32(0x88);

		/** 深趣查询数目返回*/
		public static final Uint32 VIDEO_QUERY_COUNT_RSP = new Uint32(0x89);

		/** 视频看完请求*/
		public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_REQ = new Uint32(0x1BF);

		/** 视频看完应答*/
		public static final Uint32 SHENQU_ADD_COMPLETE_WATCH_RSP = new Uint32(0x1C0);

		/** 活跃用户关注列表请求*/
		public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_REQ = new Uint32(0x1E9);

		/** 活跃用户关注列表应答*/
		public static final Uint32 SHENQU_ACTIVE_ATTENTION_LIST_RSP = new Uint32(0x1EA);

		/** 查询关系请求*/
		public static final Uint32 SHENQU_QUERY_RELATIONSHIP_REQ = new Uint32(0x1ED);

		/** 查询关系应答*/
		public static final Uint32 SHENQU_QUERY_RELATIONSHIP_RSP = new Uint32(0x1EE);

		/** 深趣查询二级话题标签排名请求*/
		public static final Uint32 SHENQU_QUERY_TAG_RANK_REQ = new Uint32(0x195);

		/** 深趣查询二级话题标签排名回复*/
		public static final Uint32 SHENQU_QUERY_TAG_RANK_RSP = new Uint32(0x196);

		/** 深趣查询一级标签综合排名请求*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_REQ = new Uint32(0x197);

		/** 深趣查询一级标签综合排名回复*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_RSP = new Uint32(0x198);

		/** 深趣查询时间轴请求*/
		public static final Uint32 SHENQU_QUERY_TIMEPOINT_REQ = new Uint32(0x19B);

		/** 深趣查询时间轴回复*/
		public static final Uint32 SHENQU_QUERY_TIMEPOINT_RSP = new Uint32(0x19C);

		/** 深趣查询一级标签时间轴请求*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_REQ = new Uint32(0x19D);

		/** 深趣查询一级标签时间轴回复*/
		public static final Uint32 SHENQU_QUERY_ALL_RANK_TIMEPOINT_RSP = new Uint32(0x19E);

		/** 深趣查询排行榜TAB列表请求*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_REQ = new Uint32(0x19F);

		/** 深趣查询排行榜TAB列表回复*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_MAIN_RSP = new Uint32(0x1A0);

		/** 深趣查询排行榜列表请求*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_REQ = new Uint32(0x1A1);

		/** 深趣查询排行榜列表回复*/
		public static final Uint32 SHENQU_QUERY_LEADERBOARDS_LIST_RSP = new Uint32(0x1A2);

		/** 深趣查询推荐TAB主bar+avatar列表信息*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_REQ = new Uint32(0x1A3);

		/** 深趣查询推荐TAB主bar+avatar列表回复*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RSP = new Uint32(0x1A4);

		/** 深趣查询运营申请上架显示的list信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_REQ = new Uint32(0x1A7);

		/** 深趣查询运营申请上架显示的list信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_URL_RSP = new Uint32(0x1A8);

		/** 深趣查询运营申请上架显示的list的json信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_REQ = new Uint32(0x1A5);

		/**深趣查询运营申请上架显示的list的json信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_JSON_RSP = new Uint32(0x1A6);

		/** 深趣查询运营申请上架显示的list排名的json信息*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_REQ = new Uint32(0x1AB);

		/**深趣查询运营申请上架显示的list排名的json信息回复*/
		public static final Uint32 SHENQU_QUERY_MAIN_PAGE_RANK_RSP = new Uint32(0x1AC);

		/** 深趣查询运营申请上架显示的list排名页面的json信息*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_REQ = new Uint32(0x1A9);

		/**深趣查询运营申请上架显示的list排名页面的json信息回复*/
		public static final Uint32 SHENQU_QUERY_ACTIVITY_RANK_RSP = new Uint32(0x1AA);


		/**获取主播各TAB页的请求*/
		public static final Uint32 SHENQU_TAB_LIST_REQ = new Uint32(0x1B1);

		/**获取主播各TAB页的回复*/
		public static final Uint32 SHENQU_TAB_LIST_RSP = new Uint32(0x1B2);

		/**获取个人作品统计列表的请求*/
		public static final Uint32 SHENQU_ANCHOR_COMPOSITION_REQ = new Uint32(0x1B3);

		/**获取个人作品统计列表的回复*/
		public static final Uint32 SHENQU_ANCHOR_COMPOSITION_RSP = new Uint32(0x1B4);

		/**获取主播详情页的请求*/
		public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_REQ = new Uint32(0x1B5);

		/**获取主播详情页的回复*/
		public static final Uint32 SHENQU_ANCHOR_DETAIL_PAGE_RSP = new Uint32(0x1B6);

		/**获取主播详情页的请求*/
		public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_REQ = new Uint32(0x321);

		/**获取主播详情页的回复*/
		public static final Uint32 SHENQU_NEW_ANCHOR_DETAIL_PAGE_RSP = new Uint32(0x322);

		/** 深趣通过用户uid获取收藏请求*/
		public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_REQ = new Uint32(0x1BB);

		/** 深趣通过用户uid获取收藏应答*/
		public static final Uint32 SHENQU_GET_FAVOR_COUNT_BY_UID_RSP = new Uint32(0x1BC);

		/** 深趣评论点赞请求*/
		public static final Uint32 SHENQU_COMMENT_ADDLIKE_REQ = new Uint32(0x70);

		/** 深趣评论点赞应答*/
		public static final Uint32 SHENQU_COMMENT_ADDLIKE_RSP = new Uint32(0x71);

		/** 同歌排行榜请求*/
		public static final Uint32 SHENQU_SAME_SONG_RANK_REQ = new Uint32(0x1B7);

		/** 同歌排行榜应答*/
		public static final Uint32 SHENQU_SAME_SONG_RANK_RSP = new Uint32(0x1B8);

		/** 查询最新100条热门视频请求*/
		public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_REQ = new Uint32(0x1BD);

		/** 查询最新100条热门视频应答*/
		public static final Uint32 SHENQU_GET_LATEST_HUNDRED_HOT_RSP = new Uint32(0x1BE);

		/** 视频看到多少时长请求*/
		public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_REQ = new Uint32(0x1CB);

		/** 视频看到多少时长应答*/
		public static final Uint32 SHENQU_ADD_WATCH_TIME_PERCENT_RSP = new Uint32(0x1CC);

		/** 视频排行榜查询请求*/
		public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_REQ = new Uint32(0x1D7);

		/** 视频排行榜查询应答*/
		public static final Uint32 SHENQU_GET_VIDEO_RANK_LIST_RSP = new Uint32(0x1D8);

		/** 日志上报请求*/
		public static final Uint32 SHENQU_REPORT_ERRLOG_REQ = new Uint32(0x1D9);

		/** 日志上报应答*/
		public static final Uint32 SHENQU_REPORT_ERRLOG_RSP = new Uint32(0x1DA);

		/**深趣综合广场列表请求*/
		public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_REQ = new Uint32(0x1DB);

		/**深趣综合广场列表应答*/
		public static final Uint32 SHENQU_VIDEO_SQUARE_LIST_RSP = new Uint32(0x1DC);

		/**深趣关注列表请求*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_REQ = new Uint32(0x01);

		/**深趣关注列表应答*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_LIST_RSP = new Uint32(0x02);

		/**深趣关注列表刷新请求*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_REQ = new Uint32(0x03);

		/**深趣关注列表刷新应答*/
		public static final Uint32 SHENQU_VIDEO_FOLLOW_REFRESH_RSP = new Uint32(0x04);

		/**获取深趣顶部发现入口*/
		public static final Uint32 SHENQU_TOP_DISCOVER_TAB_REQ = new Uint32(0x1e1);

		/**获取深趣顶部发现入口*/
		public static final Uint32 SHENQU_TOP_DISCOVER_TAB_RSP = new Uint32(0x1e2);

		/**获取深趣视频点赞标记的含义请求*/
		public static final Uint32 VIDEO_LIKE_ICON_STATUS_REQ = new Uint32(0x1e3);

		/**获取深趣视频点赞标记的含义返回*/
		public static final Uint32 VIDEO_LIKE_ICON_STATUS_RSP = new Uint32(0x1e4);

		/**获取个人点赞历史请求*/
		public static final Uint32 ZAN_HIS_REQ = new Uint32(0x25B);

		/**获取个人点赞历史回包*/
		public static final Uint32 ZAN_HIS_RSP = new Uint32(0x25C);

		/**新版获取个人点赞历史请求*/
		public static final Uint32 ZAN_HIS_REQ_NEW = new Uint32(0x290);

		/**新版获取个人点赞历史回包*/
		public static final Uint32 ZAN_HIS_RSP_NEW = new Uint32(0x291);

		/**获取深趣视频点赞过的视频列表请求*/
		public static final Uint32 SHENQU_USER_LIKED_LIST_REQ = new Uint32(0x1e5);

		/**获取深趣视频点赞过的视频列表回包*/
		public static final Uint32 SHENQU_USER_LIKED_LIST_RSP = new Uint32(0x1e6);

		/**获取话题详情请求*/
		public static final Uint32 TINY_VIDEO_TOPIC_LIST_REQ = new Uint32(0x272);

		/**获取话题详情返回*/
		public static final Uint32 TINY_VIDEO_TOPIC_LIST_RSP = new Uint32(0x273);

		/**查询用户总点赞数请求*/
		public static final Uint32 TINY_VIDEO_TOTAL_LIKE_REQ = new Uint32(0x1EF);

		/**查询用户总点赞数返回*/
		public static final Uint32 TINY_VIDEO_TOTAL_LIKE_RSP = new Uint32(0x1F0);

		/**合计用户ent排名求*/
		public static final Uint32 QUERY_USER_TOTAL_LIKE_REQ = new Uint32(0x65);

		/**合计用户ent排名返回*/
		public static final Uint32 QUERY_USER_TOTAL_LIKE_RSP = new Uint32(0x66);

		/**群结构列表请求*/
		public static final Uint32 VIDEO_TOPIC_GROUP_MEM_REQ = new Uint32(0x27C);

		/**群结构列表返回*/
		public static final Uint32 VIDEO_TOPIC_GROUP_MEM_RSP = new Uint32(0x27D);

		/**话题关注请求*/
		public static final Uint32 VIDEO_TOPIC_FOLLOW_REQ = new Uint32(0x27A);

		/**话题关注返回*/
		public static final Uint32 VIDEO_TOPIC_FOLLOW_RSP = new Uint32(0x27B);

		/**判断话题是否关注请求*/
		public static final Uint32 VIDEO_TOPIC_ISFOLLOW_REQ = new Uint32(0x27E);

		/**判断话题是否关注返回*/
		public static final Uint32 VIDEO_TOPIC_ISFOLLOW_RSP = new Uint32(0x27F);

		/**搜索发动态时搜索主播请求*/
		public static final Uint32 VIDEO_MASTER_USER_REQ = new Uint32(0xDF);

		/**搜索发动态时搜索主播返回*/
		public static final Uint32 VIDEO_MASTER_USER_RSP = new Uint32(0xE0);

		/**发动态页面切换打招呼/分享推荐卡片请求*/
		public static final Uint32 VIDEO_POKER_USER_REQ = new Uint32(0x1F1);

		/**发动态页面切换打招呼/分享卡片返回*/
		public static final Uint32 VIDEO_POKER_USER_RSP = new Uint32(0x1F2);

		/**编辑打招呼/分享推荐页面交换位置请求*/
		public static final Uint32 VIDEO_UPDATE_POKER_POS_REQ = new Uint32(0x1F3);

		/**编辑打招呼/分享推荐页面交换位置返回*/
		public static final Uint32 VIDEO_UPDATE_POKER_POS_RSP = new Uint32(0x1F4);

		/**获取用户角色请求*/
		public static final Uint32 VIDEO_USER_ROLE_REQ = new Uint32(0xE1);

		/**获取用户角色返回*/
		public static final Uint32 VIDEO_USER_ROLE_RSP = new Uint32(0xE2);

		/**获取我的群组请求*/
		public static final Uint32 MY_TOPIC_GROUP_REQ = new Uint32(0x276);

		/**获取我的群组返回*/
		public static final Uint32 MY_TOPIC_GROUP_RSP = new Uint32(0x277);

		/**获取热捧话题请求*/
		public static final Uint32 HOT_TOPIC_GROUP_REQ = new Uint32(0x278);

		/**获取热捧话题返回*/
		public static final Uint32 HOT_TOPIC_GROUP_RSP = new Uint32(0x279);

		/**微视通知消息*/
		public static final Uint32 VIDEO_MSG_NOTIFY = new Uint32(0x8C);

		/**关注添加/取消添加*/
		public static final Uint32 VIDEO_ADD_FOLLOW_REQ = new Uint32(0xE3);

		/**关注添加/取消返回*/
		public static final Uint32 VIDEO_ADD_FOLLOW_RSP = new Uint32(0xE4);

		/**合作公会群列表请求*/
		public static final Uint32 CONTRACT_GROUP_REQ = new Uint32(0x286);

		/**合作公会群列表返回*/
		public static final Uint32 CONTRACT_GROUP_RSP = new Uint32(0x287);

		/**申请/退出话题管理员请求*/
		public static final Uint32 TOPIC_ADMIN_REQ = new Uint32(0x28C);

		/**申请/退出话题管理员返回*/
		public static final Uint32 TOPIC_ADMIN_RSP = new Uint32(0x28D);

		/**更换话题图片请求*/
		public static final Uint32 TOPIC_IMAGE_REQ = new Uint32(0x282);

		/**更换话题图片返回*/
		public static final Uint32 TOPIC_IMAGE_RSP = new Uint32(0x283);

		/**用户举报话题请求*/
		public static final Uint32 TOPIC_REPORT_REQ = new Uint32(0x284);

		/**用户举报话题返回*/
		public static final Uint32 TOPIC_REPORT_RSP = new Uint32(0x285);

		/**审批管理员申请请求*/
		public static final Uint32 TOPIC_MANAGER_REQ = new Uint32(0x288);

		/**审批管理员申请返回*/
		public static final Uint32 TOPIC_MANAGER_RSP = new Uint32(0x289);

		/** 话题搜索 **/
		public static final Uint32 TOPIC_SEARCH_REQ = new Uint32(0x3);
		/**
		 * Same numeric values as SHENQU_VIDEO_FOLLOW_REFRESH_REQ and
		 * SHENQU_VIDEO_FOLLOW_REFRESH_RSP, so these min types can only be told apart from those by
		 * their max type.
		 */
		public static final Uint32 TOPIC_SEARCH_RSP = new Uint32(0x4);

		/** 取视频弹幕 **/
		public static final Uint32 SHENQU_QUERY_BARRAGE_REQ = new Uint32(0x323);
		/**
		 * Paired with SHENQU_QUERY_BARRAGE_REQ, one above it, as each response here is one above
		 * its request.
		 */
		public static final Uint32 SHENQU_QUERY_BARRAGE_RSP = new Uint32(0x324);

		/** 取弹幕配置 **/
		public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_REQ = new Uint32(0x292);
		/**
		 * One above its request value, used by PQueryBarrageConfigRsp.
		 */
		public static final Uint32 SHENQU_QUERY_BARRAGE_CONFIG_RSP = new Uint32(0x293);

		/** 查询二级标签数目 **/
		public static final Uint32 SHENQU_QUERY_TAG_COUNT_REQ = new Uint32(0x327);
		/**
		 * One above SHENQU_QUERY_TAG_COUNT_REQ; ShenquTagWorksCountRsp reports this value.
		 */
		public static final Uint32 SHENQU_QUERY_TAG_COUNT_RSP = new Uint32(0x328);

		/** 主播作品数和点赞数及广场化图片url列表请求 **/
		public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_REQ = new Uint32(0x329);
		/**
		 * One above SHENQU_QUERY_COMPOSITION_COUNT_REQ; UGCCompositionCountRsp reports this value.
		 */
		public static final Uint32 SHENQU_QUERY_COMPOSITION_COUNT_RSP = new Uint32(0x32A);

		/** 微视视频批量删除请求*/
		public static final Uint32 TINY_VIDEO_BATCH_DELETE_REQ = new Uint32(0x98);

		/** 微视视频批量删除回包*/
		public static final Uint32 TINY_VIDEO_BATCH_DELETE_RSP = new Uint32(0x99);
	}

}
