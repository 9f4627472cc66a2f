/*
 * Defines the wire messages for liking a video, cancelling a like, checking whether a user liked a
 * resource, reading a like count, adding unlimited likes and cancelling a comment like. Each
 * message class carries a fixed max type and min type and implements RangedProtocolMessage.
 * Requests write their public fields into a Pack in a fixed order, followed by the extendInfo
 * string map. Responses read the same kind of layout back with an Unpack. Requests only encode and
 * responses only decode, so the opposite method in each class is empty. registerProtocols passes
 * all twelve classes to EntRegistry in one call.
 */
package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.EntRegistry;

import java.util.HashMap;
import java.util.Map;

public class LikeProtocol {

    /**
     * Lists the classes as six request/response pairs in a single register call; a message class
     * added to this file is not passed to EntRegistry unless it is also added here.
     */
    public static void registerProtocols() {
        EntRegistry.register(
                AddLikeReq.class, AddLikeRsp.class,
                CancelLikeReq.class, CancelLikeRsp.class,
                IsLikedReq.class, IsLikedRsp.class,
                QueryLikedCountReq.class, QueryLikedCountRsp.class,
                AddUnlimitLikeReq.class, AddUnlimitLikeRsp.class,
                PTinyVideoCancelCommentLikeReq.class, PTinyVideoCancelCommentLikeRsp.class
        );
    }

    /**
     * Max type shared by the add-like, cancel-like and is-liked requests and responses. Its
     * constant has the same name as the one in MsgMaxType, so the enclosing class named in each
     * reference decides which value a message carries.
     */
    public static final class JAVAMsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(10004);
    }

    /**
     * Max type used by the liked-count, unlimited-like and comment cancel-like messages.
     */
    public static final class MsgMaxType {
        public static final Uint32 MSG_MAX_MOBILE_USERINFO = new Uint32(3110);
    }

    /**
     * Every response min type is its request's value plus one, for example 51 and 52 for add-like,
     * or 2000 and 2001 for comment cancel-like.
     */
    public static class MsgMinType {
        public static final Uint32 SHENQU_ADD_LIKE_REQ = new Uint32(51);
        public static final Uint32 SHENQU_ADD_LIKE_RSP = new Uint32(52);
        public static final Uint32 SHENQU_CANCEL_LIKE_REQ = new Uint32(154);
        public static final Uint32 SHENQU_CANCEL_LIKE_RSP = new Uint32(155);
        public static final Uint32 SHENQU_ISLIKED_REQ = new Uint32(53);
        public static final Uint32 SHENQU_ISLIKED_RSP = new Uint32(54);
        public static final Uint32 SHENQU_LIKED_COUNT_REQ = new Uint32(55);
        public static final Uint32 SHENQU_LIKED_COUNT_RSP = new Uint32(56);
        public static final Uint32 SHENQU_ADD_UNLIMIT_LIKE_REQ = new Uint32(805);
        public static final Uint32 SHENQU_ADD_UNLIMIT_LIKE_RSP = new Uint32(806);
        // 取消点赞评论
        public static final Uint32 TINYVIDEO_COMMENT_CANCEL_LIKE_REQ = new Uint32(2000);
        public static final Uint32 TINYVIDEO_COMMENT_CANCEL_LIKE_RSP = new Uint32(2001);
    }

    /**
     * 点赞视频
     */
    public static class AddLikeReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_LIKE_REQ;
        /**
         * 资源id
         */
        public Int64 resId = new Int64(0);
        /**
         * 资源类型
         */
        public Uint32 resType = new Uint32(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Pushes resId as 64 bits, then resType as 32 bits, then the extendInfo map, and replaces
         * the packet's bytes with the result. Reordering the pushes changes the bytes sent. Both
         * fields start at zero, so a field the caller never sets is sent as 0.
         */
        @Override
        public void toString(ByteString packet) {
            // Each call starts a new Pack, so encoding the same request twice does not accumulate
            // earlier output.
            Pack outpack = new Pack();

            {
                outpack.push(resId);
            }
            {
                outpack.push(resType);
            }
            {
                // In every message in this file the map comes last, after all fixed-width fields.
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        /**
         * Left empty because this class only encodes.
         */
        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * 点赞videos
     */
    public static class AddLikeRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_LIKE_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 资源type
         */
        public Uint32 resType;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Reads result, then resId, then resType, which differs from the order the fields are
         * declared in. Only the pop order defines the layout, so it has to match the sender's.
         * Until this runs, result, resType and resId are null.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            resId = upack.popInt64();
            resType = upack.popUint32();
            // Entries are added to the map created with this object, so anyone already holding
            // extendInfo sees the decoded keys after this call.
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }

        /**
         * Returns true only when extendInfo maps isshare to exactly the string 1; a missing key, 0
         * or true all give false. It is meaningful only after unString has filled the map.
         */
        public boolean isShared() {
            String val = extendInfo.get("isshare");
            if (val != null && val.equals("1")){
                return true;
            }
            return false;
        }

        /**
         * Same test as isShared, applied to the iscomment key: a value of 1 gives true, and any
         * other value or a missing entry gives false.
         */
        public boolean isComment() {
            String val = extendInfo.get("iscomment");
            if (val != null && val.equals("1")){
                return true;
            }
            return false;
        }
    }

    /**
     * 取消点赞video
     */
    public static class CancelLikeReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_CANCEL_LIKE_REQ;

        /**
         * 资源id
         */
        public Int64 resId = new Int64(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Sends resId followed by the map; unlike the add-like request, no resource type goes on
         * the wire.
         */
        @Override
        public void toString(ByteString packet) {
            Pack outpack = new Pack();

            {
                outpack.push(resId);
            }
            {
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * 取消点赞video
     */
    public static class CancelLikeRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_CANCEL_LIKE_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Reads result, then resId, then the map, which is the cancel request's layout preceded by
         * a result.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            resId = upack.popInt64();
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }
    }

    /**
     * video是否被点赞
     */
    public static class IsLikedReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISLIKED_REQ;

        /**
         * 用户id
         */
        public Uint32 uid;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 资源type
         */
        public Uint32 resType;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Pushes uid, resId and resType, then the map. These three fields have no initial value,
         * unlike the zero defaults of the other like requests, so the caller has to assign all of
         * them before encoding.
         */
        @Override
        public void toString(ByteString packet) {
            Pack outpack = new Pack();

            {
                outpack.push(uid);
            }
            {
                outpack.push(resId);
            }
            {
                outpack.push(resType);
            }
            {
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * video是否被点赞
     */
    public static class IsLikedRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = JAVAMsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ISLIKED_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 资源type
         */
        public Uint32 resType;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 用户id
         */
        public Uint32 uid;
        /**
         * 是否点赞
         */
        public Uint32 isLiked;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Wire order is result, uid, resId, resType, isLiked, then the map, so uid comes second
         * even though it is declared fourth.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            uid = upack.popUint32();
            resId = upack.popInt64();
            resType = upack.popUint32();
            // isLiked stays a raw Uint32; nothing in this class turns it into a boolean.
            isLiked = upack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }
    }

    /**
     * 查询视频的赞总数
     */
    public static class QueryLikedCountReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_LIKED_COUNT_REQ;

        /**
         * 资源id
         */
        public Int64 resId = new Int64(0);
        /**
         * 资源type
         */
        public Uint32 resType = new Uint32(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        /**
         * Returns the MsgMaxType value, not the JAVAMsgMaxType one used by the add, cancel and
         * is-liked messages, so this pair travels under a different max type.
         */
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Same byte layout as the add-like request (resId, resType, map); the two messages differ
         * only in their max and min types.
         */
        @Override
        public void toString(ByteString packet) {
            Pack outpack = new Pack();

            {
                outpack.push(resId);
            }
            {
                outpack.push(resType);
            }
            {
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * 查询视频的赞总数
     */
    public static class QueryLikedCountRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_LIKED_COUNT_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 资源type
         */
        public Uint32 resType;
        /**
         * 视频的赞总数
         */
        public Uint32 count;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Reads result, resId, resType and count, then the map; count holds the resource's total
         * number of likes.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            resId = upack.popInt64();
            resType = upack.popUint32();
            count = upack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }
    }

    /**
     * 无限制点赞视频
     */
    public static class AddUnlimitLikeReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_UNLIMIT_LIKE_REQ;

        /**
         * 资源id
         */
        public Int64 resId = new Int64(0);
        /**
         * 无限制点赞增加的数目
         */
        public Uint32 totalNum = new Uint32(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();
        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Pushes resId, then totalNum in the position where the add-like request puts resType,
         * then the map. totalNum defaults to 0 if the caller does not set it.
         */
        @Override
        public void toString(ByteString packet) {
            Pack outpack = new Pack();

            {
                outpack.push(resId);
            }
            {
                outpack.push(totalNum);
            }
            {
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * 无限制点赞视频
     */
    public static class AddUnlimitLikeRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.SHENQU_ADD_UNLIMIT_LIKE_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 资源id
         */
        public Int64 resId;
        /**
         * 总的无限制点赞的数目
         */
        public Uint32 totalNum;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Reads result, resId and totalNum, then the map.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            resId = upack.popInt64();
            totalNum = upack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }
    }

    /**
     * 取消点赞评论
     */
    public static class PTinyVideoCancelCommentLikeReq implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.TINYVIDEO_COMMENT_CANCEL_LIKE_REQ;

        /**
         * 视频ID
         */
        public Int64 resId;
        /**
         * 评论ID
         */
        public Int64 commentId;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getMaxType() {
            return sMaxType;
        }

        @Override
        public Uint32 getMinType() {
            return sMinType;
        }

        /**
         * Pushes resId and then commentId, both as 64 bits, then the map. Neither id has an
         * initial value, so the caller must set both before encoding.
         */
        @Override
        public void toString(ByteString packet) {
            Pack outpack = new Pack();

            {
                outpack.push(resId);
            }
            {
                outpack.push(commentId);
            }
            {
                MarshalContainer.marshalMapStringString(outpack, extendInfo);
            }

			packet.setBytes(outpack.toBytes());
		}

        @Override
        public void unString(ByteString packet) {

		}
    }

    /**
     * 取消点赞评论
     */
    public static class PTinyVideoCancelCommentLikeRsp implements RangedProtocolMessage {
        /**
         * max type
         */
        public static final Uint32 sMaxType = MsgMaxType.MSG_MAX_MOBILE_USERINFO;
        /**
         * min type
         */
        public static final Uint32 sMinType = MsgMinType.TINYVIDEO_COMMENT_CANCEL_LIKE_RSP;

        /**
         * 结果
         */
        public Uint32 result;
        /**
         * 视频资源ID
         */
        public Int64 resId;
        /**
         * 评论ID
         */
        public Int64 commentId;
        /**
         * 用户ID
         */
        public Uint32 uid;
        /**
         * 扩展信息
         */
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
        public void toString(ByteString packet) {

		}

        /**
         * Reads result, resId, commentId and uid, then the map; uid is the only field here with no
         * counterpart in the request.
         */
        @Override
        public void unString(ByteString packet) {
            Unpack upack = new Unpack(packet.getBytes());
            result = upack.popUint32();
            resId = upack.popInt64();
            commentId = upack.popInt64();
            uid = upack.popUint32();
            UnmarshalContainer.unmarshalMapStringString(upack, extendInfo);
        }
    }
}
