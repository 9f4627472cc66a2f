/*
 * Reports the stored progress of a resumable download without a network call, using a NoCache so
 * nothing is cached. The isCanceled override does the work: it reads the download's config file
 * for the URL and posts either the progress or an error to the listeners through the request
 * processor's handler.
 */
package com.yy.mobile.http;

import java.io.IOException;

/**
 * 查询文件下载进度
 */
public class QueryFileProgressRequest extends BaseRequest<QueryFileProgressResponse> {
    private static final String TAG = "QueryFileProgressRequest";

    public QueryFileProgressRequest(String url, ResponseListener<QueryFileProgressResponse> listener, ResponseErrorListener errorListener) {
        super(new NoCache(), url, listener, errorListener);
    }

    @Override
    public boolean isCanceled() {
        // The config is read only if the request was not already canceled, and the method returns
        // true in both cases.
        if (!mCanceled.get()) {
            try {
                String configPath = DownloadContinueNetwork.
                        createConfigPath(getUrl());
                final DownloadContinueConfig config = new DownloadContinueConfig(
                        configPath);
                if (config.exists()) {
                    config.load();
                    // A config file without the progress key reports 0 rather than an error.
                    final int progress = config.getInt(DownloadContinueNetwork.getProgressKey(), 0);
                    if (HttpLog.isDebug()) {
                        HttpLog.d("QueryFileProgressRequest progress : %d", progress);
                    }
                    final QueryFileProgressResponse response = new QueryFileProgressResponse(progress);
                    // The listener runs on the processor's handler, not on the thread calling
                    // isCanceled, and is read inside the Runnable, so if it is null nothing is
                    // called.
                    mRequestProcessor.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getSuccessListener() != null) {
                                getSuccessListener().onResponse(response);
                            }
                        }
                    });
                } else {
                    RequestError requestError = new RequestError("Download config file not exists.");
                    postError(requestError);
                }
            } catch (IOException e) {
                RequestError requestError = new RequestError(e);
                postError(requestError);
            }
        }
        return true;
    }

    @Override
    public void parseDataToResponse(ResponseData response) {
    }

    @Override
    public void postError(final RequestError error) {
        mRequestProcessor.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (getErrorListener() != null) {
                    getErrorListener().onErrorResponse(error);
                }
            }
        });
    }
}
