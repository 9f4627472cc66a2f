/*
 * Decides whether a file holds an image by decoding only its header with BitmapFactory.
 */
package com.yy.mobile.util;

import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片文件判断
 */
public class YYImageUtils {

    /**
     * 能解出宽高的文件才算图片
     */
    public static boolean isImage(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated and decodeFile returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // When the header can't be decoded, the sizes stay not positive and the result is false.
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
