package com.duowan.minivideo.data.core;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.minivideo.smallvideov2.comment.ShenquCommentMarshall;
import com.yy.mobile.util.log.MLog;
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
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request and response messages for video feeds and comments. In every class the order of push
 * calls, or of pop calls, is the wire layout. Reordering, adding or dropping one shifts every
 * later field for the other side.
 */
public class ShenquProtocol {

	/**
	 * Max types group messages. A message is identified by its max type together with a min type
	 * from MsgMinType, so classes sharing a max type are told apart only by the min type. These
	 * values must match the peer's.
	 */
	public static final class MsgMaxType{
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
	 * This response is only decoded, so toString is left empty. Wire layout: result, endflag, list
	 * of ShenquDetailMarshall, then a string-to-string map.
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
			// Unpack reads from the start of the bytes, and each pop moves past what it read. The
			// pops below must stay in wire order.
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			// The list sits between the two Uint32 fields and extendInfo. Moving this call makes
			// extendInfo read list bytes.
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			// The level check skips building the log string when debug logging is off.
			if (!MLog.isLogLevelAboveDebug())
			MLog.debug("test"," QueryShenquTimePointRsp list.size == " + list.size());
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
			if (!MLog.isLogLevelAboveDebug())
			MLog.debug("test"," QueryShenquTimePointRsp extendInfo.isEmpty() == " + extendInfo.isEmpty());
		}
	}
	
	/**
	 * This request is only encoded, so unString is empty. Wire layout: queryType, offset, count,
	 * queryStr, extendInfo. The numeric fields start at zero and the map starts empty, so unset
	 * fields are still written.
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
	 * Same wire layout as QueryShenquTimePointRsp. Only the min type tells the two apart.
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
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * toString writes tagId, offset, count, then extendInfo, in that order.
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
	 * Same wire layout as the other feed responses: result, endflag, detail list, map.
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
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * Wire layout: offset, count, extendInfo. Unset paging fields go out as zero.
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
	 * Same wire layout as QueryShenquRecommendRsp. Only the min type differs.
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
			Unpack pk = new Unpack(strToConvert.getBytes());
			result =  pk.popUint32();
			endflag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, list, ShenquDetailMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}
	
	/**
	 * Same wire layout as QueryShenquRecommendReq. Only the min type differs.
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
     * Wraps a collection of ShenquTanmuInfoMarshall so it can be read as one Marshallable. On the
     * wire it is just that collection.
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        @Override
        public void marshall(Pack pack) {
            MarshalContainer.marshalColMarshallable(pack, content);
        }

        @Override
        public void unmarshall(Unpack unpack) {
            UnmarshalContainer.unmarshalColMarshallable(unpack, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * Decoded as duration, content, then extendInfo. The items are Serializable too, so a
     * serialized ShenquTanmuMarshall can carry its list.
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
            duration = unpack.popUint32();
            content = unpack.popString();
            UnmarshalContainer.unmarshalMapStringString(unpack, extendInfo);

        }
    }

	/**
	 * marshall and unmarshall mirror each other. The order is uid, resid, six strings, the map,
	 * then isFocus last. A new wire field must go into both methods at the same position.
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
		public int role;

		/**
		 * Returns the 64-bit value boxed as a Long.
		 */
		public Long getResid() {
			return resid.longValue();
		}

		public Long getUid() {
			return uid.longValue();
		}

		/**
		 * For logging. The output lists the fields by name and prints extendInfo through the map's
		 * own toString.
		 */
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
			// isFocus is the last field on the wire. It is read last in unmarshall as well.
			pack.push(isFocus);
		}

		@Override
		public void unmarshall(Unpack unpack) {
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
	 * Decoded only. result, resId and comCount have no initial value and stay null until unString
	 * runs. extendInfo starts empty.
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
			Unpack pk = new Unpack(strToConvert.getBytes());
			result = pk.popUint32();
			resId = pk.popUint64();
			comCount = pk.popUint32();
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}

	/**
	 * Wire layout: resId, then extendInfo. resId has no initial value, so a caller sets it before
	 * toString.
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
	 * Unlike the feed responses, resId sits between result and endFlag. Wire layout: result,
	 * resId, endFlag, comment list, map.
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
			Unpack pk = new Unpack(strToConvert.getBytes());
			result = pk.popUint32();
			resId = pk.popUint64();
			endFlag = pk.popUint32();
			UnmarshalContainer.unmarshalColMarshallable(pk, comList, ShenquCommentMarshall.class);
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}
	}

	/**
	 * unString reads the same fields in the same order that toString writes them. A packed request
	 * therefore decodes back to equal field values. Keep both methods in step.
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
		/**
		 * curIndex and pageSize have no initial value and must be set before toString, along with
		 * resId.
		 */
		public Uint32 curIndex;
		public Uint32 pageSize;
		public Map<String, String> extendInfo = new HashMap<>();


		@Override
		public void toString(ByteString byteString) {
			Pack pk = new Pack();
			pk.push(resId);
			pk.push(curIndex);
			pk.push(pageSize);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			byteString.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString strToConvert) {
			Unpack pk = new Unpack(strToConvert.getBytes());
			resId = pk.popUint64();
			curIndex = pk.popUint32();
			pageSize = pk.popUint32();
			UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
		}


		/**
		 * For logs. Prints extendInfo's size rather than its entries.
		 */
		@Override
		public String toString() {
			return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
					"[curIndex : " + curIndex + "]" +
					"[pageSize : " + pageSize + "]" + "{extendInfo size:" + extendInfo.size() + "}";
		}
	}


    /**
     * Wire layout: result, a map from Uint64 to ShenquCommentMarshall, then extendInfo. Unlike the
     * list responses, comments here are keyed.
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
            Unpack pk = new Unpack(strToConvert.getBytes());
            result = pk.popUint32();
            UnmarshalContainer.unmarshalMapUint64Marshallable(pk, comList, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }
    }

    /**
     * Wire layout: resId, a collection of Uint64 ids, then extendInfo. ids has no initial value
     * and is set by the caller before toString.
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
            Pack pk = new Pack();
            pk.push(resId);
            MarshalContainer.marshalColUint64(pk, ids);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            byteString.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString strToConvert) {
            Unpack pk = new Unpack(strToConvert.getBytes());
            resId = pk.popUint64();
            UnmarshalContainer.unmarshalColUint64(pk, ids);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }


        /**
         * For logs. Shows resId and the extendInfo size only.
         */
        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
                    "{extendInfo size:" + extendInfo.size() + "}";
        }
    }




    /**
     * Same wire layout as QueryShenquCommentListRsp. Only the min type differs.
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
            Unpack pk = new Unpack(strToConvert.getBytes());
            result = pk.popUint32();
            resId = pk.popUint64();
            endFlag = pk.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(pk, comList, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }
    }

    /**
     * Same wire layout and round-trip behaviour as QueryShenquCommentListReq. Only the min type
     * differs.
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
            Pack pk = new Pack();
            pk.push(resId);
            pk.push(curIndex);
            pk.push(pageSize);
            MarshalContainer.marshalMapStringString(pk, extendInfo);
            byteString.setBytes(pk.toBytes());
        }

        @Override
        public void unString(ByteString strToConvert) {
            Unpack pk = new Unpack(strToConvert.getBytes());
            resId = pk.popUint64();
            curIndex = pk.popUint32();
            pageSize = pk.popUint32();
            UnmarshalContainer.unmarshalMapStringString(pk, extendInfo);
        }


        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resId + "]" +
                    "[curIndex : " + curIndex + "]" +
                    "[pageSize : " + pageSize + "]" + "{extendInfo size:" + extendInfo.size() + "}";
        }
    }

}
