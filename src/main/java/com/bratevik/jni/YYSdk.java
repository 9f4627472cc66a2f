/*
 * Bridges Java and a native signalling library. init loads three shared libraries and calls the
 * native InitSDK. The static native methods expose requests and table queries, and the remaining
 * instance methods forward to the SdkApi given at construction. Each forwarding method logs a
 * failure instead of raising it: the getters return an empty array or 0, and the cache methods
 * just log. The exception is onEvent in debug mode. mDebug is static, so the mode set through one
 * instance applies to all instances.
 */
package com.bratevik.jni;

import android.util.Log;

import com.bratevik.base.SdkApi;
import com.bratevik.utils.LoadLibraryHelper;
import com.bratevik.utils.YLog;

public class YYSdk {
	private SdkApi mApi = null;
	/**
	 * Static, so it is shared by every instance; onEvent reads it to decide whether dispatch
	 * exceptions reach the caller.
	 */
	static boolean mDebug = false;
	/**
	 * Upper bound on load attempts in init: with 3, i++ < kMaxTry admits i = 0, 1 and 2, so there
	 * are at most three tries.
	 */
	static int kMaxTry = 3;
	/**
	 * Set only by init, and true only after InitSDK returned 0.
	 */
	private boolean mInit = false;

	public YYSdk(SdkApi api) {
		mApi = api;
	}
	
	public boolean isInit() {
		return mInit;
	}

	/**
	 * Only an UnsatisfiedLinkError from loading leads to another attempt. Once the libraries load,
	 * the InitSDK result decides the outcome and is returned at once. The method returns false
	 * after kMaxTry failed loads.
	 */
	public boolean init(byte[] config) {
		int i = 0;
		while (i++ < kMaxTry) {
			try {
				LoadLibraryHelper.loadLibrary("gnustl_shared");
				LoadLibraryHelper.loadLibrary("protocomm");
				LoadLibraryHelper.loadLibrary("signalsdk");
				
				YLog.info(this, "YYSdk LoadLibrary success!");
				
				// i now holds the native result instead of the attempt count, which is harmless
				// because every path below returns.
				i = InitSDK(config);
				if (i == 0) {
					mInit = true;
				} else {
					YLog.info(this, "YYSdk LoadLibrary failed, ret="+i);
					mInit = false;
				}
				return mInit;
			} catch (UnsatisfiedLinkError e) {
				YLog.error(this, "YYSdk LoadLibrary failed " + e.getMessage());
			}
		}
		
		return false;
	}

	public native int InitSDK(byte[] config);
	
	public static native void DeInitSDK();

	public static native int sendRequest(int type, int etype, byte[] data);

	public static native byte[] getAllRows(int tableType, int rowNum);

	public static native byte[] getRow(int tableType, int tableId, int index);

	public static native byte[] queryInfo(int oprType, int serviceType,
			long clientNo);

	public static native int getLocalSockPort();

	public void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	/**
	 * With mDebug true, an exception from dispatchPacket reaches the caller. Otherwise it is
	 * logged with the packet type, the event type and the data length, and then swallowed.
	 */
	public void onEvent(int mType, int eType, byte[] data) {
		if (mApi != null) {
			if (mDebug) {
				mApi.dispatchPacket(mType, eType, data);
			} else {
				try {
					mApi.dispatchPacket(mType, eType, data);
				} catch (Exception e) {
					Log.i("YYSDK", "YYSDK onEvent, exception, mType=" + mType
							+ " eType=" + eType + " data.len=" + data.length);
					String str = e.getMessage();
					if (str != null) {
						YLog.error("YYSDK", str);
					} else {
						YLog.error("YYSDK", "unknow exception");
					}
				}
			}
		}
	}

	/**
	 * Returns the api's result for cdninfo and delay, or an empty byte array when mApi is null or
	 * the call throws.
	 */
	public byte[] getAntiRes(byte[] cdninfo, int delay) {
		byte[] res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.itnaEncode(cdninfo, delay);
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
				res = "".getBytes();
			}
		}

		return res;
	}

	/**
	 * A failure to save is only logged; the caller gets no signal.
	 */
	public void cacheLbsIp(int iIpType, byte[] data) {
		if (mApi != null) {
			try {
				mApi.saveLbsIp(iIpType, data);
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}

	/**
	 * Same fallback as getAntiRes: an empty array when there is no api or the lookup throws.
	 */
	public byte[] getLbsIp(int nettype) {
		byte[] res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getLbsIp(nettype);
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
				res = "".getBytes();
			}
		}
		return res;
	}

	public void cacheDynDefLbs(byte[] data) {
		if (mApi != null) {
			try {
				mApi.saveDynDefaultLbs(data);
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}

	public byte[] getDynDefLbs() {
		byte[] res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getDynDefaultLbs();
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
				res = "".getBytes();
			}
		}
		return res;
	}

	public void cacheCliConfig(byte[] data) {
		if (mApi != null) {
			try {
				mApi.saveClientConfig(data);
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
			}
		}
	}

	public byte[] getCliConfig() {
		byte[] res = "".getBytes();
		if (mApi != null) {
			try {
				res = mApi.getClientConfig();
			} catch (Exception e) {
				String str = e.getMessage();
				if (str != null) {
					YLog.error("YYSDK", str);
				} else {
					YLog.error("YYSDK", "unknow exception");
				}
				res = "".getBytes();
			}
		}
		return res;
	}

	/**
	 * Any exception is dropped without logging, so a return of 0 can mean no api, a failure, or a
	 * real 0 from getIspType.
	 */
	public int getISPType() {
		int ret = 0;
		if (mApi != null) {
			try {
				ret = mApi.getIspType();
			} catch (Exception e) {
			}
		}
		return ret;
	}

	public void updateNetInfo() {
		YLog.info("YYSDK", "YYSDK::updateNetInfo");
		if (mApi != null) {
			try {
				mApi.updateNetworkInfo();
			} catch (Exception e) {
				YLog.error("YYSDK", "YYSDK::updateNetInfo: exception:"
						+ e.toString());
			}
		}
	}
}
