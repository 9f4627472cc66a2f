/*
 * Writes bytes that are computed only when the request runs, not given up front. The constructor
 * passes null to the parent as its third argument. performRequest then fills the inherited mData
 * from getCustomData, on the worker thread, just before the parent's write.
 */
package com.yy.mobile.file.data;

import android.content.Context;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseData;

/**
 * A file write whose bytes are produced by the subclass in {@link #getCustomData()} when the
 * request runs, on the worker thread.<br>
 * 自定义数据的写文件请求
 */
public abstract class CustomDataFilePutRequest extends FilePutRequest {

    public CustomDataFilePutRequest(Context context, FileDataParam config) throws FileRequestException {
        super(context, config, null);
    }

    /**
     * @return the bytes to write
     */
    public abstract byte[] getCustomData();

    @Override
    public FileResponseData performRequest() throws FileRequestException {
        mData = getCustomData();
        return super.performRequest();
    }
}
