/*
 * Returns an identifier for this install. It uses the value cached in the static field, or else
 * the one stored in AppPrefs, or else a new random UUID that is stored so later launches reuse it.
 */
package com.duowan.basesdk.util;

import com.duowan.basesdk.prefs.AppPrefs;
import com.yy.mobile.util.FP;

import java.util.UUID;

public class GuidUtil {
	public static String guid;
	private static final String GUID_KEY = "GUID_KEY";

	public static String getGuid() {
		if (FP.empty(guid)) {
			guid = AppPrefs.getInstance().getString(GUID_KEY);
		}

		if (FP.empty(guid)) {
			guid = UUID.randomUUID().toString();
			AppPrefs.getInstance().storeString(GUID_KEY, guid);
		}

		return guid;
	}
}
