package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire messages for the short-video services. Requests encode in toString and responses decode in
 * unString. The push/pop order is the byte layout, so it can only change together with the peer.
 */
public class ShenquProtocol {

    /**
     * Each message reports one of these as its max type, paired with a min type. A request and its
     * response share the same max type, e.g. both topic group list messages use
     * MSG_MAX_MOBILE_UGC_VERSION_1.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);

        public static final Uint32 MSG_MAX_MOBILE_COMMENT = new Uint32(10003);

        public static final Uint32 MSG_MAX_MOBILE_UGC_VERSION_1 = new Uint32(3119);

        public static final Uint32 MSG_MAX_MOBILE_TOPIC_VIDEO_LIST = new Uint32(4119);

        public static final Uint32 MSG_MAX_MOBILE_TINYVIDEO_ENT = new Uint32(3121);

        public static final Uint32 MSG_MAX_MOBILE_TOPIC_SEARCH = new Uint32(3303);

        public static final Uint32 MSG_MAX_TYPE_TINYVIDEO_INFO = new Uint32(1314);

        public static final Uint32 MSG_MAX_TYPE_LIKECOUNT_TOTAL = new Uint32(1893);
    }

    /**
     * 拉取最热的话题
     */
    public static class ShenquHotTopicGroupListReq implements RangedProtocolMessage {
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
            // pageSize and page have no default value, unlike the other requests, so both must be
            // set before this is called. pageSize goes before page here, while PMobileZanHisReq
            // sends page before pageSize.
            Pack p = new Pack();
            p.push(pageSize).push(page);
            // extendInfo is the last item written or read in every message here.
            MarshalContainer.marshalMapStringString(p, extendInfo);
            baseProtocolString.setBytes(p.toBytes());

        }

        @Override
        public void unString(final ByteString baseProtocolString) {

        }
    }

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
            // Fields are popped in wire order. isLast is a 32-bit value, 0 or 1.
            Unpack popData = new Unpack(baseProtocolString.getBytes());
            result = popData.popUint32();
            errorInfo = popData.popString();
            pageSize = popData.popUint32();
            page = popData.popUint32();
            isLast = popData.popUint32();
            // Each element is decoded by ShenquTopicGroupMarshall.unmarshall, so changing that
            // class's field order also changes this response's layout.
            UnmarshalContainer.unmarshalColMarshallable(popData, list, ShenquTopicGroupMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(popData, extendInfo);
        }
    }

    /**
     * 拉取我参与用户的话题
     */
    public static class ShenquMyTopicGroupListReq implements RangedProtocolMessage {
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
            Pack p = new Pack();
            // flag goes first: 0 lists the caller's own topics and 1 lists all users' groups. Per
            // the response's field comments, the reply echoes flag and returns uid 0 when flag is
            // 1.
            p.push(flag).push(pageSize).push(page);
            MarshalContainer.marshalMapStringString(p, extendInfo);
            baseProtocolString.setBytes(p.toBytes());
        }

        @Override
        public void unString(final ByteString baseProtocolString) {

        }
    }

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
            Unpack popData = new Unpack(baseProtocolString.getBytes());
            // groupCnt sits between result and errorInfo, while ShenquHotTopicGroupListRsp reads
            // errorInfo straight after result. The two responses look alike but cannot share one
            // decoder.
            result = popData.popUint32();
            groupCnt = popData.popUint32();
            errorInfo = popData.popString();
            pageSize = popData.popUint32();
            page = popData.popUint32();
            isLast = popData.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(popData, list, ShenquTopicGroupMarshall.class);
            // uid is 64-bit here, while PQueryUserVideoCountRsp and the video list responses carry
            // uid as 32 bits. A wrong width shifts every later field.
            uid = popData.popUint64();
            flag = popData.popUint32();
            UnmarshalContainer.unmarshalMapStringString(popData, extendInfo);
        }
    }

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
         * unmarshall never sets this and it is not on the wire. Being transient, it is also left
         * out of Java serialization, so a deserialized copy has it null.
         */
        public transient Object extra;

        @Override
        public void marshall(Pack pk) {

        }

        @Override
        public void unmarshall(Unpack rk) {
            // The element layout is name, id, tinyGroupUrl, cnt, description, playCnt, then
            // extendInfo. cnt is 32-bit and playCnt is 64-bit, so a type change here misreads
            // every following field. Every field except extendInfo stays null until this runs.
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

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_MASTER_USER_REQ;


        Uint32 offset = new Uint32(0);

        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {
            Pack pack = new Pack();
            // offset then count, the same layout as ShenquActiveAttentionListReq.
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
            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            // The list is read before endflag here.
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
            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            // endflag is read before the list here, while PVideoMasterUserRsp reads the list first
            // and endflag after it. Keep each order as it is even though the fields match.
            endflag = pop.popUint32();

            UnmarshalContainer.unmarshalColMapStringString(pop,list);

            UnmarshalContainer.unmarshalMapStringString(pop,extendInfo);
        }
    }

    public static class PMobileZanHisReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_UGC_VERSION_1;
        public static final Uint32 sMinType = MsgMinType.ZAN_HIS_REQ_NEW;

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
            Pack pack = new Pack();
            // resids is a single Uint64, not a collection. page comes before pageSize in this
            // message.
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
            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            // isLast is read as a boolean here, not as the 32-bit 0/1 flag used by the topic group
            // responses. count is read before the items.
            isLast = unpack.popBoolean();
            count = unpack.popUint32();
            // Each element uses TinyVideoDianZanColumn's own unmarshall layout.
            UnmarshalContainer.unmarshalColMarshallable(unpack,datas,TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalMapStringString(unpack,extendInfo);
        }
    }



    public static class PVideoLikeIconStatusReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_LIKE_ICON_STATUS_REQ;

        Uint64 resid = new Uint64(0);

        Uint32 offset = new Uint32(0);

        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

            Pack pack = new Pack();

            // resid, offset and count are sent in this order.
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

            Unpack u = new Unpack(baseProtocolString.getBytes());

            // Eight scalars come before the two maps. Seven are 32-bit and reqResid is 64-bit, so
            // the maps start 7 × 4 + 8 = 36 bytes into the body.
            result = u.popUint32();
            configFlag = u.popUint32();
            watchCount = u.popUint32();
            likeCountRecord = u.popUint32();
            likeCountTotal = u.popUint32();
            reqResid = u.popUint64();
            reqOffset = u.popUint32();
            reqCount = u.popUint32();

            // Both maps use 32-bit keys, and watchMap is read before likeMap.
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


    public static class PQueryUserVideoCountReq implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_COUNT_REQ;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public void toString(ByteString baseProtocolString) {

            Pack pack = new Pack();
            // uid is sent as a 32-bit value.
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

            Unpack pop = new Unpack(baseProtocolString.getBytes());
            result = pop.popUint32();
            // uid comes back as 32 bits, between result and count.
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

            Pack pack = new Pack();
            // uid, offset and count. The V2 request sends the same three after a leading list.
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

            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            endflag = unpack.popUint32();

            // Each element is decoded by ShenquDetailMarshall.unmarshall, and the list is the last
            // field before extendInfo.
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);


        }
    }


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

            Pack pack = new Pack();
            // The Uint64 list is written first, before uid, offset and count. So this layout does
            // not match PQueryUserVideoListReq even though its last fields are the same.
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

    public static class PQueryUserVideoListV2Rsp implements RangedProtocolMessage {

        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        public static final Uint32 sMinType = MsgMinType.VIDEO_QUERY_LIST_V2_RSP;

        public Uint32 result = new Uint32(0);
        public Uint32 uid = new Uint32(0);
        public Uint32 endflag = new Uint32(0);
        public List<ShenquDetailMarshall> content = new ArrayList<>();
        /**
         * The request sends these as Uint64 ids, but the response returns full
         * ShenquDetailMarshall entries.
         */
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

            Unpack unpack = new Unpack(baseProtocolString.getBytes());
            result = unpack.popUint32();
            uid = unpack.popUint32();
            endflag = unpack.popUint32();

            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquDetailMarshall.class);
            // content is decoded before videoWaitForPublish. Both lists hold the same element
            // type, so swapping these two calls would still parse but fill the wrong lists.
            UnmarshalContainer.unmarshalColMarshallable(unpack, videoWaitForPublish, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);


        }
    }
}
