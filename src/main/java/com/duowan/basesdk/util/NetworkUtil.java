/*
 * Answers whether the network is usable, either from a connectionMode flag that other code sets or
 * by asking ConnectivityManager about the active network. isNetworkAvailable is lenient and
 * accepts a network that is available and still connecting. isNetworkStrictlyAvailable requires
 * the network to be available and already connected. Both log the active network's state when they
 * return false.
 */
package com.duowan.basesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class NetworkUtil {

	public static int connectionType;
	public static int connectionState;
	public static int connectionMode = -1;

	/**
	 * 用于检测网络可用性
	 * @return 可用返回true
	 */
	public static boolean isConnectionUsable() {
		boolean isUsable = false;

		// connectionMode is NetWorkMonitor's state of the active network (0: connected, -1 until one is heard)
		if (connectionMode == 0) {
			isUsable = true;
		}

		return isUsable;
	}

	/**
	 * Any Throwable while reaching the service, including a null application context, is logged
	 * and becomes null. Callers treat null as no network.
	 */
	private static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo info = null;

		try {
			ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
		} catch (Throwable t) {
			MLog.error("NetworkUtils", "error on getActiveNetwork " + t);
		}

		return info;
	}

	public static boolean isNetworkAvailableNow() {
		// Uses the application context held by BasicConfig. If that context is not set yet, the
		// result is false.
		return isNetworkAvailable(BasicConfig.getInstance().getAppContext());
			}
	public static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = true;
		if(context == null) {
			isAvailable = false;
		} else {
			NetworkInfo info = getActiveNetworkInfo(context);
			// The network counts as available when it is connected, or when it is available and
			// still connecting. A network that is connecting but not available is rejected.
			if (info == null || !(info.isConnected() || (info.isAvailable() && info.isConnectedOrConnecting()))) {
				isAvailable = false;
				MLog.error("NetworkUtils", "isNetworkAvailable network info" + (info != null ?
						("network type = " + info.getType() + ", " +
								(info.isAvailable() ? "available" : "inavailable") + ", " +
								(info.isConnected() ? "" : "not") + " connected, " +
								(info.isConnectedOrConnecting() ? "" : "not") + " isConnectedOrConnecting") :
						"no active network"));
			}
		}
		return isAvailable;
	}

	public static boolean isNetworkStrictlyAvailable(Context context) {
		boolean isAvailable = false;
		try{
			if(context == null) {
				MLog.error("", "isNetworkStrictlyAvailable context is NULL");
			} else {
				NetworkInfo info = getActiveNetworkInfo(context);

				// Stricter than isNetworkAvailable: a network that is still connecting is rejected
				// here, even though the lenient check would accept it.
				if (info != null && info.isAvailable() && info.isConnected()) {
					isAvailable = true;
				} else {
					MLog.error("NetworkUtils", "isNetworkStrictlyAvailable network info" + (info != null ?
							("network type = " + info.getType() + ", " +
									(info.isAvailable() ? "available" : "inavailable") + ", " +
									(info.isConnected() ? "" : "not") + " connected, " +
									(info.isConnectedOrConnecting() ? "" : "not") + " isConnectedOrConnecting") :
							"no active network"));
				}
			}
		}catch (Throwable t){
			// Any throwable, including one from building the log message, leaves the result false.
			MLog.error("NetworkUtils", t);
		}
		return isAvailable;
	}
}
