/*
 * Turns local image files into JSON objects that hold a downscaled, Base64-encoded copy of each
 * image plus its path. encodeImagesToJson calls encodeImageToBase64 for each path with a 1280 by
 * 720 target and joins the successful results into one JSON array string. Each image is decoded
 * twice: first for its bounds only, to pick a sample size, and then at that reduced size before
 * compressing.
 */
package com.duowan.jswebview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片编码
 */
public class ImageBase64Encoder {

    /**
     * Returns an empty string when the array is null or empty, or when no image could be encoded.
     * Failed paths are left out, so three paths with one unreadable file yield an array of two.
     */
    public static String encodeImagesToJson(String[] imgs) {
        String imgJsonStr = "";
        if (imgs != null && imgs.length > 0) {
            JSONArray jsonImgArr = new JSONArray();
            for (int i = 0; i < imgs.length; i ++) {
                JSONObject jsonObj = encodeImageToBase64(imgs[i], 1280, 720);
                if (jsonObj != null) {
                    jsonImgArr.put(jsonObj);
                }
            }

            if (jsonImgArr.length() > 0) {
                imgJsonStr = jsonImgArr.toString();
                MLog.info("", "[handleImageToBase64JsonStr].imgSizes=" + jsonImgArr.length());
            }
        }

        return imgJsonStr;
    }

    public static JSONObject encodeImageToBase64(String imgPath, int reqW, int reqH) {
        JSONObject jsObj = null;
        if (FP.empty(imgPath)) {
            MLog.warn("handleImageToBase64", "[handleImageToBase64].imgPath is null");
        } else {
            ByteArrayOutputStream stream = null;
            Bitmap bmp = null;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true; // 只读取图片尺寸
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight in opts.
                bmp = BitmapFactory.decodeFile(imgPath, opts);
                opts.inJustDecodeBounds = false; // 恢复这个标志便于下次获取Bitmap
                // ImageUtil computes the sample size from the bounds read above and from
                // reqW/reqH. The second decode uses it to load a smaller bitmap.
                opts.inSampleSize = ImageUtil.calculateInSampleSize(opts, reqW, reqH);
                MLog.info("handleImageToBase64", "[handleImageToBase64].Img origin  w=" + opts.outWidth + "" + opts.outHeight + ",reqw=" + reqW + ",reqh=" + reqH + ",simple=" + opts.inSampleSize);

                stream = new ByteArrayOutputStream();

                bmp = BitmapFactory.decodeFile(imgPath, opts);

                String postfix = null;
                // Gets the extension after the last dot: "a/b.JPG" gives "JPG". With no dot,
                // lastIndexOf is -1, so the whole path becomes the postfix. A path ending in "."
                // leaves postfix null.
                int postfixIndex = imgPath.lastIndexOf(".");
                if (postfixIndex + 1 < imgPath.length()) {
                    postfix = imgPath.substring(postfixIndex + 1, imgPath.length());
                }
                // JPEG is used only for jpg or jpeg in any letter case. Everything else is written
                // as PNG, which is lossless and ignores the quality value.
                if (!FP.empty(postfix) && (postfix.equalsIgnoreCase("jpg") || postfix.equalsIgnoreCase("jpeg"))) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                } else {
                    bmp.compress(Bitmap.CompressFormat.PNG, 80, stream);
                }

                String thumbStr = Base64Utils.encodeToString(stream.toByteArray(), 2);
                MLog.info("handleImageToBase64", "[handleImageToBase64].Img now w=" + opts.outWidth + "" + opts.outHeight + ",inSampleSize=" + opts.inSampleSize + "" + thumbStr.length()  + "" + thumbStr.substring(0, 50));

                // The result has two keys: thumbnail with the Base64 text, and localFileName with
                // the original path.
                jsObj = new JSONObject();
                jsObj.put("thumbnail", thumbStr);
                jsObj.put("localFileName", imgPath);
                stream.close();
                bmp.recycle();
            } catch (Throwable throwable) {
                if (stream != null) {
                    try {
                        stream.flush();
                        stream.close();
                    } catch (IOException ioException) {
                        MLog.error("handleImageToBase64", "[handleImageToBase64].IOException=" + ioException.getMessage());
                    }
                }

                if (bmp != null) {
                    bmp.recycle();
                }

                MLog.error("handleImageToBase64", "[handleImageToBase64].e=" + throwable + ",imgs=" + imgPath);
            }
        }

        return jsObj;
    }
}
