/*
 * Device-related helpers: a source of SimpleDateFormat instances per pattern, a check for an
 * installed package, and the OpenGL ES version the device reports. The date-format cache is read
 * and written only on the main thread.
 */
package com.duowan.basesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 与设备相关的工具类
 */
public class DeviceUtil2 {

	// 线程安全的simpleDateFormat
	private static HashMap<String, SimpleDateFormat> dateFormats = new HashMap<String, SimpleDateFormat>();

	public static SimpleDateFormat getDateFormat(String format) {
		// SimpleDateFormat is not thread-safe, so the shared cache is used only on the main looper
		// thread. Any other thread gets a fresh instance on each call, and its instances are never
		// cached.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			SimpleDateFormat dateformat = dateFormats.get(format);
			if (dateformat == null) {
				dateformat = new SimpleDateFormat(format);
				dateFormats.put(format, dateformat);
			}
			return dateformat;
		}
		return new SimpleDateFormat(format);
	}

	/**
	 * 判断某个包(package name)是否已安装
	 * 
	 * @param context
	 *            Context
	 * @param packagename
	 *            要判断的包名
	 * @return 是:true/否:false
	 */
	public static boolean isPackageInstalled(Context context, String packagename) {
		if (context == null)
			return false;
		// Collects the name of every installed package and then checks for an exact string match
		// against packagename.
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				pName.add(pinfo.get(i).packageName);
			}
		}
		return pName.contains(packagename);
	}

	/**
	 * 获取设备上的OpenGLES版本
	 */
	public static int getGlEsVersion(Context context) {
		if (context == null) {
			return 0;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			ConfigurationInfo info = am.getDeviceConfigurationInfo();
			// reqGlEsVersion holds the major version in its upper 16 bits and the minor version in
			// its lower 16 bits, so 0x30002 means 3.2. A result of 0 means either a null context
			// or no ActivityManager.
			return info.reqGlEsVersion;
		}
		return 0;
	}
}
