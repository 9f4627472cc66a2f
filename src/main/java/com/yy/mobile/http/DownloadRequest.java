/*
 * Describes a download whose result is the local save path, not the response body. The constructor
 * passes a null cache to BaseRequest, and getNetwork supplies a transfer network that carries the
 * resume flag. parseDataToResponse then reports the path once that network has written the file.
 */
package com.yy.mobile.http;

/**
 * Downloads a url into a file; the result is the path of the file. With isResume an interrupted
 * download continues where it stopped.<br>
 * 下载请求
 */
public class DownloadRequest<T> extends BaseRequest<String> {

    protected final String mSavePath;
    protected final boolean mIsResume;

    public DownloadRequest(String url, String saveFilePath, ResponseListener successListener,
                           ResponseErrorListener errorListener, ProgressListener progressListener) {
        this(url, saveFilePath, successListener, errorListener, progressListener, false);
    }

    @SuppressWarnings("unchecked")
    public DownloadRequest(String url, String saveFilePath, ResponseListener successListener,
                           ResponseErrorListener errorListener, ProgressListener progressListener,
                           boolean isResume) {
        super(null, url, successListener, errorListener);
        mSavePath = saveFilePath;
        mProgressListener = progressListener;
        mIsResume = isResume;
    }

    public String getSavePath() {
        return mSavePath;
    }

    /**
     * Creates one DownloadContinueNetwork per request on first use; synchronized so concurrent
     * callers get the same instance, built with mIsResume.
     */
    @Override
    public synchronized Network getNetwork() {
        if (mNetwork == null) {
            mNetwork = new DownloadContinueNetwork(mIsResume);
        }
        return mNetwork;
    }

    /**
     * The response data is ignored: the result is always mSavePath, with no cache entry.
     */
    @Override
    public void parseDataToResponse(ResponseData responseData) {
        mResponse = Response.success(mSavePath, null);
    }
}
