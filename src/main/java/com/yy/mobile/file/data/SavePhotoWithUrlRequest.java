/*
 * Stores an image named by a URL into the file for the config's key by passing the URL and target
 * File to ImageLoader.savePhotoSync, called directly from performRequest. The file is created
 * beforehand if missing. Any exception is logged and yields a null result.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoWithUrlRequest extends CustomDataFilePutRequest {
    private String mUrl;

    public SavePhotoWithUrlRequest(Context context, FileDataParam config, String url) throws FileRequestException {
        super(context, config);
        mUrl = url;
    }

    @Override
    public byte[] getCustomData() {
        // Nothing is supplied here because ImageLoader writes the file itself.
        return null;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        FileResponseData result = null;
        OutputStream output = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            ImageLoader.savePhotoSync(mUrl, mDataFile);
            // Reached only when savePhotoSync returns without throwing; the key bytes signal
            // success.
            result = new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException ignored) {
            }
        }
        return result;
    }
}
