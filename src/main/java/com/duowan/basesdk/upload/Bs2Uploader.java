/*
 * Wraps a storage upload client. The constructor passes the credentials and service name to static
 * methods of the library, so every instance shares the values set most recently. upload opens the
 * file, configures a client obtained for the context and starts the upload. The given callback
 * receives results.
 */
package com.duowan.basesdk.upload;

import android.content.Context;

import com.hjc.smartdns.b_2;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.yycloud.bs2.e.a_2;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * bs2 uploader wrapper
 **/
public class Bs2Uploader {

    public Bs2Uploader(String accessKey, String secretKey, String serviceName) {
        com.yy.yycloud.bs2.conf.a.a(accessKey);
        com.yy.yycloud.bs2.conf.a.b(secretKey);
        com.yy.yycloud.bs2.conf.a.c(serviceName);
        com.yy.yycloud.bs2.conf.a.a(0);
        b_2.a(true);
        com.yy.yycloud.bs2.b_2.a().a(true);
    }

    public void upload(Context context, String bucketName, String fileName, String filePath, a_2.a callback) {
        MLog.info("BS2Client", "Upload start, bucket: '%s', name: '%s', path: %s", "godmusic", fileName, filePath);
        a_2 client = com.yy.yycloud.bs2.b_2.a().a(context);
        try {
            // The literal "godmusic" is passed as the bucket and is also the value logged. The
            // bucketName argument is used only as the return value of the lambda passed last.
            client.a("godmusic", fileName, new FileInputStream(filePath), (name, size, rep) -> bucketName);
            client.a(2 * 1024 * 1024L);
            client.a(callback);
            client.a(mimeTypeOf(filePath));
            client.a();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.a(client, com.yy.yycloud.bs2.a_2.a.l);
            }
        }
    }

    /**
     * Matches substrings at any position after index 0, so the image check runs first. For
     * example, "clip.mp4" gives "video/mp4", while "photo.jpg", "a.jpeg" and "b.png" all give
     * "image/png". Other names give "".
     */
    private String mimeTypeOf(String fileName) {
        if (FP.empty(fileName)) {
            return "";
        }
        String result = "";
        if (fileName.indexOf(".jpeg") > 0 || fileName.indexOf(".jpg") > 0 || fileName.indexOf(".png") > 0) {
            result = "image/png";
        } else if (fileName.indexOf(".mp4") > 0) {
            result = "video/mp4";
        }
        return result;
    }
}
