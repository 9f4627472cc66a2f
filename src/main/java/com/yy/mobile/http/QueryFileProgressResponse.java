/*
 * Immutable holder of one percentage; toString shows it for logs, like
 * QueryFileProgressResponse{progress=40}.
 */
package com.yy.mobile.http;

/**
 * The saved progress of a resumable download, in percent.<br>
 * 断点下载的进度
 */
public class QueryFileProgressResponse {

    public final int progress;

    public QueryFileProgressResponse(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "QueryFileProgressResponse{progress=" + progress + '}';
    }
}
