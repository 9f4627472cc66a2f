/*
 * Saves a Bitmap to the file for the config's key by compressing it in the given format, using the
 * put-request plumbing of CustomDataFilePutRequest. Errors are logged and give a null result
 * instead of an exception.
 */
package com.yy.mobile.file.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SavePhotoRequest extends CustomDataFilePutRequest {
    private Bitmap mData;
    private Bitmap.CompressFormat mType;

    public SavePhotoRequest(Context context, FileDataParam config, Bitmap bitmap, Bitmap.CompressFormat type) throws FileRequestException {
        super(context, config);
        mData = bitmap;
        mType = type;
    }

    @Override
    public byte[] getCustomData() {
        // performRequest below writes the bitmap directly, so no custom byte array is supplied.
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
            output = new BufferedOutputStream(new FileOutputStream(mDataFile));
            // Quality 100 is the highest Bitmap.compress accepts; the target is the file opened
            // above, which FileOutputStream has already truncated.
            mData.compress(mType, 100, output);
            output.flush();
            output.close();
            // The result carries the key's bytes, matching the other put requests.
            result = new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            MLog.error("FileRequest", "Put data file error path = " + mDataFile.getAbsolutePath(), e);
        } finally {
            try {
                if (output != null)
                    output.close();
            } catch (IOException e) {
                // a failed close discards the result
                return null;
            }
        }
        return result;
    }
}
