/*
 * Defines the log-collection protocol messages and registers them with EntRegistry. Every message
 * reports the shared service id as its max type and one CollectTypes value as its min type. Each
 * converts itself to or from bytes in a fixed field order using Pack and Unpack. Each class
 * implements only one direction: requests only pack, while notifies and responses only unpack, and
 * the other method is left empty. register() passes all seven classes to the registry in one call.
 */
package com.duowan.minivideo.upload.log;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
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
import java.util.List;
import java.util.Map;

/**
 * 日志收集服务相关协议管理
 *
 */
public class UploadProtocols {

	/**
	 * Passes the seven message classes declared below in a single call; a new class added to this
	 * file also has to be added to this list to be registered here.
	 */
	public static void register() {
		// 日志收集服务相关协议
		EntRegistry.registerProtocols(CollectNotify.class, CollectNotifyReq.class,
				CollectStatusRsp.class, CollectUploadReq.class,
				CollectUploadRsp.class, CollectLogReq.class,
				CollectNotifyAckRsp.class);
	}

	/**
	 * Shared by every message below as its MAX_TYPE.
	 */
	public static final class CollectServiceIds {
		public static final Uint32 serviceId = new Uint32(3110);
	}

	/**
	 * Each value is the MIN_TYPE of exactly one message class, so together with the service id it
	 * picks out that message; two classes must not share a value.
	 */
	public static class CollectTypes {
		public static final Uint32 collectNotify = new Uint32(145);
		public static final Uint32 collectNotifyReq = new Uint32(146);
		public static final Uint32 collectStatusRsp = new Uint32(147);
		public static final Uint32 collectUploadReq = new Uint32(148);
		public static final Uint32 collectUploadRsp = new Uint32(149);
		public static final Uint32 collectLogReq = new Uint32(150);
		public static final Uint32 collectNotifyAckRsp = new Uint32(151);

	}

	/** 通知设备收集log */
	public static class CollectNotify implements RangedProtocolMessage {
		/**
		 * Max and min type come from the shared constants, so changing a constant changes the type
		 * pair this message reports.
		 */
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectNotify;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		/**
		 * Starts empty; unString reads into this same map instance.
		 */
		public Map<String, String> extendInfo = new HashMap<String, String>();

		/**
		 * Left empty, so this message is only read, through unString.
		 */
		@Override
		public void toString(ByteString bs) {
		}

		@Override
		public void unString(ByteString bs) {
			// The whole payload is a single string-to-string map read into extendInfo.
			Unpack up = new Unpack(bs.getBytes());
			UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
		}

		@Override
		public String toString() {
			return "PMobLogCollectNotify{" + "extendInfo=" + extendInfo + '}';
		}
	}

	public static class CollectNotifyReq implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectNotifyReq;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		public Map<String, String> extendInfo = new HashMap<String, String>();

		/**
		 * Encode-only: packs extendInfo as the sole field and stores the bytes in bs; unString
		 * below is left empty.
		 */
		@Override
		public void toString(ByteString bs) {
			Pack pk = new Pack();
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			bs.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString bs) {

		}

	}

	/** mobile收集状态 */
	public static class CollectStatusRsp implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectStatusRsp;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		/**
		 * Starts at zero and is replaced by the decoded value in unString.
		 */
		public Uint32 result = new Uint32(0);
		public List<Map<String, String>> content = new ArrayList<Map<String, String>>();
		public Map<String, String> extendInfo = new HashMap<String, String>();

		@Override
		public void toString(ByteString bs) {
		}

		@Override
		public void unString(ByteString bs) {
			// Fields are read in wire order: result first, then a list of string maps into
			// content, then extendInfo. Reordering these reads would misparse the payload.
			Unpack up = new Unpack(bs.getBytes());
			result = up.popUint32();
			UnmarshalContainer.unmarshalColMapStringString(up, content);
			UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
		}

		@Override
		public String toString() {
			return "PMobLogCollectStatusRsp{" + "result=" + result
					+ ", content=" + content + ", extendInfo=" + extendInfo
					+ '}';
		}
	}

	/** 上传log */
	public static class CollectUploadReq implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectUploadReq;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		public Uint64 resId = new Uint64(0);
		public String logUrl = "";
		public Map<String, String> extendInfo = new HashMap<String, String>();

		/**
		 * Byte layout is resId, then logUrl, then extendInfo; the order of these pushes is the
		 * order on the wire.
		 */
		@Override
		public void toString(ByteString bs) {
			Pack pk = new Pack();
			pk.push(resId);
			pk.push(logUrl);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			bs.setBytes(pk.toBytes());

		}

		@Override
		public void unString(ByteString bs) {

		}

		/**
		 * Prints logUrl and extendInfo only; resId is not included.
		 */
		@Override
		public String toString() {
			return "PMobLogCollectUploadReq{" + "logurl='" + logUrl + '\''
					+ ", extendInfo=" + extendInfo + '}';
		}
	}

	/** 上传log结果 */
	public static class CollectUploadRsp implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectUploadRsp;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		public Uint32 result = new Uint32(0);
		public Map<String, String> extendInfo = new HashMap<String, String>();

		@Override
		public void toString(ByteString bs) {

		}

		/**
		 * Reads result before extendInfo, the same layout as CollectNotifyAckRsp.
		 */
		@Override
		public void unString(ByteString bs) {
			Unpack up = new Unpack(bs.getBytes());
			result = up.popUint32();
			UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
		}

		@Override
		public String toString() {
			return "PMobLogCollectUploadRsp{" + "result=" + result
					+ ", extendInfo=" + extendInfo + '}';
		}
	}

	/** mobile上传日志结果 */
	public static class CollectNotifyAckRsp implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectNotifyAckRsp;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		public Uint32 result = new Uint32(0);
		public Map<String, String> extendInfo = new HashMap<String, String>();

		@Override
		public void toString(ByteString bs) {

		}

		@Override
		public void unString(ByteString bs) {
			// Same layout as CollectUploadRsp: a Uint32 result, then the extendInfo map.
			Unpack up = new Unpack(bs.getBytes());
			result = up.popUint32();
			UnmarshalContainer.unmarshalMapStringString(up, extendInfo);
		}

		@Override
		public String toString() {
			return "PMobLogCollectNotifyAckRsp{" + "result=" + result
					+ ", extendInfo=" + extendInfo + '}';
		}
	}

	/**
	 * Encode-only request whose payload is logId followed by extendInfo; it has no toString()
	 * override, so logging it shows the default Object form.
	 */
	public static class CollectLogReq implements RangedProtocolMessage {
		public static final Uint32 MAX_TYPE = CollectServiceIds.serviceId;
		public static final Uint32 MIN_TYPE = CollectTypes.collectLogReq;

		@Override
		public Uint32 getMaxType() {
			return MAX_TYPE;
		}

		@Override
		public Uint32 getMinType() {
			return MIN_TYPE;
		}

		/**
		 * Empty string unless set before packing.
		 */
		public String logId = "";
		public Map<String, String> extendInfo = new HashMap<String, String>();

		@Override
		public void toString(ByteString bs) {
			Pack pk = new Pack();
			pk.push(logId);
			MarshalContainer.marshalMapStringString(pk, extendInfo);
			bs.setBytes(pk.toBytes());
		}

		@Override
		public void unString(ByteString bs) {

		}
	}
}
