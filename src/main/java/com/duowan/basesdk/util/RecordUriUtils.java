package com.duowan.basesdk.util;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 录制页协议工具
 */
public class RecordUriUtils {

    public static Uri buildRecordUri(String source, int materialId, String materialType, int recordType) {
        Uri.Builder builder = new Uri.Builder().scheme("sodamobile").authority("TinyVideo").path("Record");
        if (!TextUtils.isEmpty(source)) {
            builder.appendPath(source);
        }
        // A materialId of -1 means no material, and the parameter is omitted.
        if (materialId != -1) {
            builder.appendQueryParameter("materialId", String.valueOf(materialId));
        }
        if (!TextUtils.isEmpty(materialType)) {
            builder.appendQueryParameter("materialType", materialType);
        }
        builder.appendQueryParameter("resourceType", String.valueOf(recordType));
        return builder.build();
    }
}
