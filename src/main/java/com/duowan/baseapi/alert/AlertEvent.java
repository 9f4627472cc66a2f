/*
 * Base for alert events: each event fixes a category (AlertEventType) and an error reason at
 * construction, and subclasses supply a subtype name and extra serialized fields. getKey joins the
 * class name, category, reason and subtype into one identifier. toJson writes the two enum names
 * and then lets appendJsonFields add the rest. Context pairs go into a lazily created map through
 * putExtra and are flattened by getExtrasText. The start time is taken when the object is built,
 * next to a 30-second default timeout.
 */
package com.duowan.baseapi.alert;

import android.os.SystemClock;

import com.yy.mobile.util.valid.BlankUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;

/**
 * 基础报警事件
 */
public abstract class AlertEvent {

	public enum AlertEventType {
		PROTOCOL, FUNCTION
	}

	/**
	 * toString logs ordinal() values, so inserting or reordering constants changes the numbers
	 * printed for existing ones; getKey and toJson use name() and are unaffected.
	 */
	public enum AlertEventErrorType {
		PROTOCOL_NOT_ACK,           //协议请求未应答
		PROTOCOL_RESULT_ABNORMAL,	// 协议结果错误
		
		UPLOAD_VIDEO_FAIL,			//上传视频出错
		UPLOAD_LOG_FAIL,			//上传日志出错
		TRANS_CODE_FAIL,			//媒体转码出错
		
		RECORD_VIDEO_FAIL,			//录制视频出错
		PLAY_VIDEO_FAIL,			//视频播放出错
		EDIT_VIDEO_FAIL,			//视频编辑失败
		
		RECORD_AUDIO_FAIL,			//录制音频出错
		DOWNLOAD_MUSIC_FAIL,		//下载音乐出错

        TRANSCODE_VIDEO_STATISTIC,  //转码视频统计

        SEND_PM_FAIL,             //发送私信失败
        SYNC_PM_FAIL,             //同步私信失败
        PM_BLOCK_SOMEONE_FAIL,    //拉黑好友失败
        PM_UPDATE_SWITCH_FAIL,    //接收私信开关更新失败
        PM_QUERY_BLOCK_FAIL,      //查询私信黑名单失败
        PM_QUERY_MASTER_BLOCK_FAIL,//查询我否被好友拉到黑名单

	}

	protected final AlertEventType eventType;
	protected final AlertEventErrorType errorType;

	public String description;

	protected boolean enabled = true; // 默认启用
	// 超时周期
	protected long timeoutMillis = 30 * 1000;
	/**
	 * Field initializers run before the constructor body, so this records construction time on the
	 * uptime clock, which does not advance during deep sleep.
	 */
	protected long startTime = SystemClock.uptimeMillis();

	protected boolean reported;// 是否已经上报
	protected Map<String, String> extras;

	/**
	 * The first argument, named errorType, is the category stored in eventType; the second
	 * argument becomes errorType.
	 */
	public AlertEvent(AlertEventType errorType, AlertEventErrorType errorReason) {
		this.eventType = errorType;
		this.errorType = errorReason;
	}

	/**
	 * @return 报警事件名称
	 */
	public String getKey() {
		// Uses the runtime class name; e.g. a FuncAlertEvent for UPLOAD_VIDEO with
		// UPLOAD_VIDEO_FAIL gives FuncAlertEvent-FUNCTION-UPLOAD_VIDEO_FAIL-UPLOAD_VIDEO.
		return getHeader() + "-" + getSubtypeName();
	}

	private String getHeader() {
		return getClass().getSimpleName() + "-" + eventType.name() + "-" + errorType.name();
	}

	/**
	 * @return 报警事件子类型名称
	 */
	public abstract String getSubtypeName();

	/**
	 * @return 事件开始时间
	 */
	public long getStartTime() {
		return startTime;
	}

	/**
	 * @return 事件超时周期
	 */
	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	/**
	 * @return 事件是否启用
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * @return 是否已经上报
	 */
	public boolean isReported() {
		return reported;
	}

	/**
	 * 填充检测的上下文信息，key或value为空时忽略
	 */
	public void putExtra(String key, String value) {
		if (BlankUtil.isBlank(key) || BlankUtil.isBlank(value)) {
			return;
		}

		// The map is created only on the first accepted pair, and a repeated key overwrites its
		// earlier value.
		if (extras == null) {
			extras = new HashMap<>();
		}
		extras.put(key, value);
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toJson() throws JSONException {

		StringBuilder sb = new StringBuilder();
		// Each entry is written as name:value followed by a comma, so the builder handed to
		// appendJsonFields always ends in a comma.
		sb.append("alert_type").append(":").append(eventType.name()).append(",");
		sb.append("alert_error_type").append(":").append(errorType.name()).append(",");
		appendJsonFields(sb);
		return sb.toString();
	}

	public String getExtrasText() throws JSONException {
		if (BlankUtil.isBlank((Object) extras)) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		Iterator<String> iterator = extras.keySet().iterator();
		String key, value;
		// Pairs come out in HashMap iteration order, which is unspecified, and commas go only
		// between pairs; e.g. a=1 and b=2 give a:1,b:2.
		while (iterator.hasNext()) {
			key = iterator.next();
			value = extras.get(key);
			sb.append(key).append(":").append(value);
			if (iterator.hasNext()) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	protected abstract void appendJsonFields(StringBuilder sb) throws JSONException;

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("mAlertEventType:").append(eventType.ordinal()).append(", mAlertEventErrorType:")
				.append(errorType.ordinal()).append(", mAlertEventDesc:").append(description);
		return builder.toString();
	}

}
