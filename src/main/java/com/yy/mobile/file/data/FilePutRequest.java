/*
 * Writes a byte array to the file for the config's key, replacing any earlier contents, and
 * reports a FilePutResult with the directory, key and saved path. performRequest does not throw
 * for I/O or storage errors: it logs them and returns null. The response data it returns holds
 * only the key's bytes, not the written content.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.DefaultFileResponseData;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponse;
import com.yy.mobile.file.FileResponseData;
import com.yy.mobile.util.log.MLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <b>文件数据请求类</b>
 */
public class FilePutRequest extends BaseFileDataRequest<FilePutResult> {
    private static final String TAG = "FilePutRequest";

    protected File mDataFile;

    protected byte[] mData;

    public FilePutRequest(Context context, FileDataParam config, byte[] data) {
        mDataConfig = config;
        mData = data;
    }

    @Override
    public String getKey() {
        return mDataConfig.getDataKey();
    }

    @Override
    public void parseDataToResponse(FileResponseData data) {
        FilePutResult result = new FilePutResult();
        result.setDataDir(mDataConfig.getDataDir());
        result.setDataKey(mDataConfig.getDataKey());
        result.setSavedPath(mDataFile);
        mResponse = FileResponse.success(result);
    }

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        FileResponseData result = null;
        OutputStream output = null;
        try {
            mDataFile = getDataFile(mDataConfig.getDataKey());
            // A failed createNewFile is only logged; the FileOutputStream below then tries to open
            // the file anyway and throws into the catch if it cannot.
            if (!mDataFile.exists() && !mDataFile.createNewFile()) {
                MLog.error("FileRequest", "Create data file fail: %s", mDataFile.getAbsolutePath());
            }
            output = new BufferedOutputStream(new FileOutputStream(mDataFile));
            output.write(mData);
            // The key is encoded with the platform default charset and serves as a non-null marker
            // of success.
            result = new DefaultFileResponseData(getKey().getBytes());
        } catch (Exception e) {
            // mDataFile is still null here when getDataFile threw, hence the check.
            MLog.error("FileRequest", "Put data file error path = "
                    + (mDataFile != null ? mDataFile.getAbsolutePath() : null), e);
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

    @Override
    public String toString() {
        return "FilePutRequest{" +
                "mDataFile=" + mDataFile +
                '}';
    }
}
