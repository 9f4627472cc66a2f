/*
 * Supplies the bookkeeping half of FileRequest and leaves getKey, performRequest and
 * parseDataToResponse to subclasses. getResponse returns mResponse, so a subclass's
 * parseDataToResponse must store its result there for it to be seen.
 */
package com.yy.mobile.file;

/**
 * Base of the file requests: keeps the listeners and the response.<br>
 * 文件请求的基类
 */
public abstract class BaseFileRequest<T> implements FileRequest<T> {

    /**
     * Volatile because it is written on the worker thread and read on the main thread.
     */
    protected volatile FileResponse<T> mResponse;
    protected FileResponseListener<T> mSuccessListener;
    protected FileResponseErrorListener mErrorListener;
    protected volatile boolean mCanceled;

    @Override
    public FileResponse<T> getResponse() {
        return mResponse;
    }

    @Override
    public FileResponseListener<T> getSuccessListener() {
        return mSuccessListener;
    }

    @Override
    public void setSuccessListener(FileResponseListener<T> listener) {
        mSuccessListener = listener;
    }

    @Override
    public FileResponseErrorListener getErrorListener() {
        return mErrorListener;
    }

    @Override
    public void setErrorListener(FileResponseErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void cancel() {
        // Only sets the flag; work stops only where code checks isCanceled.
        mCanceled = true;
    }

    @Override
    public boolean isCanceled() {
        return mCanceled;
    }
}
