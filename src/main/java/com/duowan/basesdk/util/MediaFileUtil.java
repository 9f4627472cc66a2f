package com.duowan.basesdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * 拍照、相册图片的文件：拍照文件放在应用的图片目录，相册 Uri 转成文件路径。
 */
public class MediaFileUtil extends FileUtils {

    private static final String TAG = "MediaFileUtil";

    protected MediaFileUtil() {
    }

    /**
     * The file named fileName in the app's picture directory (external when mounted, otherwise
     * internal); the directory is created.
     */
    public static File getPhotoFile(Context context, String fileName) {
        // getExternalFilesDir returns null when shared storage is unavailable, which triggers the
        // internal fallback below.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        // A failed mkdirs is only logged; the File is still returned, so writing to it may fail
        // later.
        if (!dir.exists() && !dir.mkdirs()) {
            MLog.error(TAG, "can not create photo dir " + dir);
        }
        return new File(dir, fileName);
    }

    /**
     * The file path of a file:// or content:// image uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A uri with no scheme is treated like a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, has no local path to give.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String path = null;
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, and only the first row is read.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider lacks the column, and path then
                // stays null.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "getPathFromUri " + uri, e);
        } finally {
            // The finally block closes the cursor on success and on a caught exception alike.
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
