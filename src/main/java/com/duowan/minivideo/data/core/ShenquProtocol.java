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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShenquProtocol {

    private static final String TAG = "ShenquProtocol";

    public static void registerProtocols() {
        // Every request and response class must be listed here for its messages to be handled.
        // PVideoMsgNotifyRsp is registered alone, with no request class.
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
     * Response to QueryShenquInteractDetailReq. It shares that request's max type and is told
     * apart from it by the min type.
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

        /**
         * The max and min type pair is what identifies this message. It must stay distinct from
         * every other registered class.
         */
        final public static Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_COMMENT;
        final public static Uint32 sMinType = MsgMinType.SHENQU_QUERY_INTERACT_DETAIL_RSP;
        public Uint32 result;
        public Uint64 resId;
        public List<VideoInteractDetail> comList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Responses are only decoded on this side, so encoding does nothing and leaves the stream
         * untouched.
         */
        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            // Fields are popped in the exact order the server writes them: result, resId, the
            // comment list, then the string map. Reordering or inserting a read shifts every later
            // field.
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            resId = _unpack.popUint64();
            // The list and map are filled in place rather than assigned, so the field initializers
            // are what give these calls a target.
            UnmarshalContainer.unmarshalColMarshallable(_unpack, comList, VideoInteractDetail.class);
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Requests interaction details for one resource. The wire layout is resId as a uint64 followed
     * by the string map.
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
        /**
         * This has no default and is pushed as is, so set it before encoding.
         */
        public Uint64 resId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            // The push order here, resId then the map, must match what the receiver pops.
            Pack _pack = new Pack();
            _pack.push(resId);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        /**
         * Mirrors toString(ByteString) field for field, so an encoded request decodes back to the
         * same resId and map.
         */
        @Override
        public void unString(ByteString _stream) {
            Unpack _unpack = new Unpack(_stream.getBytes());
            resId = _unpack.popUint64();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

        @Override
        public String toString() {
            // Only the size of extendInfo is printed, not its entries.
            return "QueryShenquInteractDetailReq  --" + "[resid : " + resId + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }

    }

    /**
     * Response to PTinyVideoBatchDeleteReq. Layout is a uint32 result followed by the string map.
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
            // Unlike the other responses in this file, result is kept as a plain int rather than a
            // Uint32, so callers compare it as an int.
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
     * Sends a batch of uint64 ids for deletion. Only encoding is implemented; unString leaves the
     * fields unchanged.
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
        /**
         * Because this is a Set, duplicate ids collapse before encoding. Adding the same id twice
         * sends it once.
         */
        public Set<Uint64> uids = new HashSet<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            Pack _pack = new Pack();
            // HashSet iteration order decides the order the ids go onto the wire, so two encodings
            // of the same set may differ byte for byte.
            MarshalContainer.marshalColUint64(_pack, uids);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteReq{" +
                    "extendInfo=" + extendInfo +
                    ", uids=" + uids +
                    '}';
        }

    }

    /**
     * Response to UGCCompositionCountReq. Layout is result, reqAnchorId and count as uint32
     * values, then the string map.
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
        /**
         * These start at zero and keep that value until unString replaces them.
         */
        public Uint32 result = new Uint32(0);
        public Uint32 reqAnchorId = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            // Read between result and count, so its position in the stream is fixed.
            reqAnchorId = _unpack.popUint32();
            count = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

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
        /**
         * This has no default and is pushed as is, so set it before encoding.
         */
        public Uint32 anchorId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
            Pack _pack = new Pack();
            // The anchor id goes first, as a uint32, ahead of the string map.
            _pack.push(anchorId);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Response to ShenquTagWorksCountReq. Its layout matches UGCCompositionCountRsp, with reqTagId
     * in place of reqAnchorId.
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
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            reqTagId = _unpack.popUint32();
            count = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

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
        /**
         * This has no default and is pushed as is, so set it before encoding.
         */
        public Uint32 tagId;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString _stream) {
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
     * Decode-only message registered without a request class. Layout is a uint32 result followed
     * by the string map.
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
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Response to PVideoUserRoleReq. The uint32-to-uint32 role map sits between result and
     * extendInfo.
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
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            // The role map must be read before extendInfo, because both are variable-length and
            // the second starts where the first ends.
            UnmarshalContainer.unmarshalMapUint32Uint32(_unpack, roleMap);
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Layout is the uint32 collection of uids followed by the string map.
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
        /**
         * As a Set, repeated uids are sent only once, in HashSet iteration order.
         */
        public Set<Uint32> uids = new HashSet<Uint32>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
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
     * Response to PVideoUpdatePokerPosReq. Only a result and the string map are carried back.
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
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(_unpack, extendInfo);
        }

    }

    /**
     * Encodes a single uint32 position followed by the string map.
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
        /**
         * This defaults to zero, so a request sent without setting it carries position 0.
         */
        public Uint32 pos = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
            Pack _pack = new Pack();
            // The position goes first, as a uint32, ahead of the string map.
            _pack.push(pos);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

    /**
     * Response to PVideoPokerUserReq. Layout is a uint32 result followed by a collection of string
     * maps.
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
        /**
         * This map has no initializer and unString reads nothing after content, so it stays null
         * after decoding. Callers must null-check it before use.
         */
        public Map<String, String> extendInfo;

        @Override
        public void toString(ByteString _stream) {
        }

        @Override
        public void unString(ByteString _stream) {
            Unpack _unpack = new Unpack(_stream.getBytes());
            result = _unpack.popUint32();
            // Each element of content is one string-to-string map, decoded in sequence straight
            // after result.
            UnmarshalContainer.unmarshalColMapStringString(_unpack, content);
        }

    }

    /**
     * Encodes a uint32 count followed by the string map.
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
        /**
         * This defaults to zero, so a request sent without setting it asks with a count of 0.
         */
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void toString(ByteString _stream) {
            Pack _pack = new Pack();
            _pack.push(count);
            MarshalContainer.marshalMapStringString(_pack, extendInfo);
            _stream.setBytes(_pack.toBytes());
        }

        @Override
        public void unString(ByteString _stream) {
        }

    }

}
