/*
 * A request runs in two steps on the worker thread, performRequest then parseDataToResponse; after
 * that its response goes to the success listener, or its error to the error listener.
 */
package com.yy.mobile.file;

/**
 * A local file read or write, run on the file worker thread by {@link FileRequestManager}; its
 * result or error is delivered on the main thread.<br>
 * 本地文件请求
 */
public interface FileRequest<T> {

    /** A name of the data the request works on, for logs. */
    String getKey();

    /**
     * Does the file work on the worker thread.
     *
     * @return the raw outcome, or null when there is none
     */
    FileResponseData performRequest() throws FileRequestException;

    /** Turns the raw outcome into {@link #getResponse()}; called on the worker thread. */
    void parseDataToResponse(FileResponseData data);

    /** The outcome set by parseDataToResponse, or null. */
    FileResponse<T> getResponse();

    FileResponseListener<T> getSuccessListener();

    void setSuccessListener(FileResponseListener<T> listener);

    FileResponseErrorListener getErrorListener();

    void setErrorListener(FileResponseErrorListener listener);

    /**
     * As BaseFileRequest implements it, this only sets a flag that isCanceled reports.
     */
    void cancel();

    boolean isCanceled();
}
