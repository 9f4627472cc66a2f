/*
 * Receives per-message timings and passes each one to the IMsgListener. A message taking more than
 * 50 ms of real time is parsed into a MsgInfo, with id, target and callback cut from its
 * description string, and may also be appended as a line to a log file. A faster message passes
 * only its duration. start does nothing and only end reacts; with no listener set, nothing is
 * reported or written.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.util.Log;

import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.base.MsgInfo;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

class LooperMsgMitor implements MsgExcuteListener{
	
	private String mLogFilePath;
	private BufferedOutputStream mBos;
	private IMsgListener mMsgLis;
	
	public void enableDumpToFile(String filePath){
		if(filePath == null || filePath.trim().length() == 0){
			return;
		}
		
		this.mLogFilePath = filePath;
		
		FileOutputStream fos = null;
		
		// The stream is opened only once; a later call with another path updates mLogFilePath but
		// keeps writing to the first file.
		if(mBos == null){
			try {
				fos = new FileOutputStream(filePath);
				mBos = new BufferedOutputStream(fos);
			} catch (Exception e) {
				try {
					if(fos != null){
						fos.close();
					}
				} catch (Exception e2) {
					Log.e("LooperMsgMitor", "Empty Catch on " +"enableDumpToFile", e);
				}
			}
		}
	}

	@Override
	public void start(String msgName, long startRealTime, long startCpuTime) {
		
	}

	@Override
	public void end(String msgName, long startRealTime, long startCpuTime, long consumeRealTime, long consumeCpuTime) {
		
		if(mMsgLis == null){
			return;
		}
		
		// The threshold is strict, so a message of exactly 50 ms takes the duration-only path.
		if (consumeRealTime > 50) {
			MsgInfo msgInfo = getMsgInfo(msgName, consumeRealTime, consumeCpuTime);
			if (msgInfo != null) {
				if(mLogFilePath != null){
					try {
						mBos.write((msgInfo.toString() + "\n").getBytes());
						// Each record is flushed at once so that the file stays current.
						mBos.flush();
					} catch (Exception e) {
						Log.e("LooperMsgMitor", "Empty Catch on " +"end", e);
					}
				}
				mMsgLis.onMsgFinished(msgInfo);
			}
		}else{
			mMsgLis.onMsgFinished(consumeRealTime);
		}
		
	}
	
	public void setMsgListener(IMsgListener msgLis){
		mMsgLis = msgLis;
	}
	
	private static MsgInfo getMsgInfo(String msg, long consumeRealTime, long consumeCpuTime) {
		if (null == msg)
			return null;

		MsgInfo msgInfo = new MsgInfo();
		try {
			msgInfo.setMsgID(getMsgID(msg));
			msgInfo.setTarget(getTarget(msg));
			msgInfo.setCallback(getCallBack(msg));
		} catch (Exception e) {
			Log.e("", "printStackTrace", e);
			// A parse failure returns null, and end then reports nothing for that message.
			return null;
		}
		msgInfo.setConsumeRealTime(consumeRealTime);
		msgInfo.setConsumeCPUTime(consumeCpuTime);
		
		return msgInfo;
	}

	private static String getCallBack(String msg) {
		// Any occurrence of "null" in the text yields an empty callback.
		if (msg.contains("null")) {
			return "";
		}

		if (msg.contains("}")) {
			// The callback is the text after the last '}': for example, "{ a } Foo" gives " Foo".
			int index = msg.lastIndexOf("}");
			if (index != -1 && index + 1 < msg.length()) {
				return msg.substring(index + 1, msg.length());
			}
		}

		return "";
	}

	private static String getTarget(String msg) {
		// Prefers the first parenthesised text and falls back to the first braces: for example,
		// "(Handler) {x}" gives "Handler", and an empty pair gives "".
		if (msg.contains("(") && msg.contains(")")) {
			int start = msg.indexOf("(");
			int end = msg.indexOf(")");
			if (start != -1 && end != -1 && (start + 1 < msg.length()) && (end > start + 1)) {
				return msg.substring(start + 1, end);
			}
		} else if (msg.contains("{") && msg.contains("}")) {
			int start = msg.indexOf("{");
			int end = msg.indexOf("}");
			if (start != -1 && end != -1 && (start + 1 < msg.length()) && (end > start + 1)) {
				return msg.substring(start + 1, end);
			}
		}

		return "";
	}

	private static String getMsgID(String msg) {
		// Skips the ':' and the character after it: for example, "id: 7" gives "7".
		int start = msg.indexOf(":");
		if (start != -1 && start + 2 < msg.length()) {
			return msg.substring(start + 2, msg.length());
		}

		return "";
	}
}
