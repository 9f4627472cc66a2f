/*
 * Reads the whole file stored under the config's data key into a byte array, and
 * parseDataToResponse turns that array into a success response. Any failure, including a missing
 * file, leaves performRequest as a FileRequestException.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileNotFoundException;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>文件数据请求类</b>
 *
 */
public class FileGetRequest extends BaseFileDataRequest<byte[]> {
    private static final String TAG = "FileGetRequest";

    private File mDataFile;

    public FileGetRequest(Context context, FileDataParam config) {
        mDataConfig = config;
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        FileResponseData result = null;
        InputStream in = null;

        try {
            String key = mDataConfig.getDataKey();
            mDataFile = getDataFile(key);

            //start read data
            if (!mDataFile.exists()) {
                // This is the package's own FileNotFoundException; the catch below wraps it like
                // any other error.
                throw new FileNotFoundException(mDataFile + " not found.");
            }
            in = new BufferedInputStream(new FileInputStream(mDataFile));
            if (mDataFile == null || !mDataFile.exists()) {
                if (!MLog.isLogLevelAboveVerbose())
                    MLog.verbose("FileRequest", "Can't find file or not exists file=%s", mDataFile);
                return null;
            }
            // Reads exactly the file's current length; if the file holds fewer bytes by then,
            // streamToBytes throws and the request fails.
            byte[] data = streamToBytes(in, (int) mDataFile.length());
            result = new DefaultFileResponseData(data);
        } catch (Exception e) {
            // Also wraps a FileRequestException thrown by getDataDir, so it reaches callers nested
            // inside another one.
            throw new FileRequestException(e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                // a failed close discards the result
                return null;
            }
        }

        return result;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        // A null result leaves mResponse as it was rather than setting an empty success.
        if (data != null) {
            mResponse = FileResponse.success(data.getData());
        }
    }

    @Override
    public String toString() {
        return "FileGetRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
