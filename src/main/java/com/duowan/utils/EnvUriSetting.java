/*
 * Enum of three server environments, each with mutable index and data domain strings, plus one
 * app-type string for URIs shared by all of them. getUriSetting picks the environment: a
 * debuggable build may override it with an ordinal stored in CommonPref. Any other build, a
 * missing value or an out-of-range value gives Product.
 */
package com.duowan.utils;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

/**
 * 测试环境uri配置
 *
 */
public enum EnvUriSetting {
	Dev, Product, Test;

    private static String PREF_URI_SETTING = "PREF_URI_SETTING";

	public static EnvUriSetting getUriSetting() {
		if (BasicConfig.getInstance().isDebuggable()) {
			int value = CommonPref.instance().getInt(PREF_URI_SETTING, -1);
			// The stored int is an ordinal, so 2 selects Test, and reordering the constants
			// changes what saved values mean.
			if (value > -1 && value < values().length) {
				return values()[value];
			}
		}
		return Product;
	}

	public final static String URI_APP_TYPE_MELON = "melon";
	public final static String URI_APP_TYPE_YY = "mobyy";
	public final static String URI_APP_TYPE_WEREWOLF = "lrs";
	/**
	 * Static and shared by all constants; it is null until setUriAppType is called.
	 */
	private static String sUriAppType;
	
	private String mIdxDomain; // index domain
	private String mDataDomain; // data domain

	/**
	 * 获取索引数据的域名
	 */
	public String getIdxDomain() {
		return mIdxDomain;
	}

	/**
	 * 设置索引数据域名
	 */
	public void setIdxDomain(String idxDomain) {
		mIdxDomain = idxDomain;
	}

	/**
	 * 获取索引关联的业务数据的域名
	 */
	public String getDataDomain() {
		return mDataDomain;
	}

	/**
	 * 设置业务数据的域名
	 */
	public void setDataDomain(String dataDomain) {
		mDataDomain = dataDomain;
	}
	
	/**
	 * 获取URI的appType.
	 */
	public static String getUriAppType() {
		return sUriAppType;
	}
	
	/**
	 * 设置URI的appType.
	 */
	public static void setUriAppType(String type) {
		sUriAppType = type;
	}
}
