/*
 * Uploads a byte range of a file as a raw request body. setStart and setEnd belong before
 * getRequestBody, which fixes the clamped end, the length and the media type at that moment. The
 * body's writeTo later opens the file, seeks to mStart and streams exactly that many bytes. A
 * progress listener makes the body go out wrapped in ProgressRequestBody.
 */
package com.yy.mobile.http;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Sends a part of a file, bytes [start, end), as the raw body (POST unless the method is
 * changed). The media type is the request's Content-Type header.<br>
 * 文件(分片)上传请求
 */
public class FileUploadRequest<T> extends AbstractUploadRequest<T> {

    private static final int BUFFER_SIZE = 8192;

    protected final File mFile;
    protected long mStart = 0;
    /**
     * -1 means no end was set, so the file length is used.
     */
    protected long mEnd = -1;

    public FileUploadRequest(String url, RequestParam requestParam, ResponseListener successListener,
                             ResponseErrorListener errorListener, ProgressListener progressListener, File file) {
        super(url, requestParam, successListener, errorListener, progressListener);
        mFile = file;
    }

    /** First byte to send; 0 by default. */
    public void setStart(long start) {
        mStart = start;
    }

    /** End of the part, exclusive; the file length by default. */
    public void setEnd(long end) {
        mEnd = end;
    }

    @Override
    public RequestBody getRequestBody() {
        // Clamping example: for a 1000-byte file with start 200 and end 5000, end becomes 1000 and
        // length 800; a start past the end gives length 0 and an empty body.
        final long end = mEnd >= 0 ? Math.min(mEnd, mFile.length()) : mFile.length();
        final long length = Math.max(0, end - mStart);
        String contentType = getHeaders().get("Content-Type");
        final MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                return length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // Each writeTo opens its own file handle and closes it in finally, so writing the
                // body more than once reads the file afresh each time.
                RandomAccessFile file = new RandomAccessFile(mFile, "r");
                try {
                    file.seek(mStart);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    long left = length;
                    while (left > 0) {
                        // Reads at most 8192 bytes and never past the part's end; the int cast
                        // cannot overflow because the value is at most BUFFER_SIZE.
                        int count = file.read(buffer, 0, (int) Math.min(buffer.length, left));
                        // Reached when the file shrank after the length was fixed; failing here
                        // keeps the body from sending fewer bytes than contentLength promised.
                        if (count == -1) {
                            throw new IOException("File ended before " + end + ": " + mFile);
                        }
                        sink.write(buffer, 0, count);
                        left -= count;
                    }
                } finally {
                    file.close();
                }
            }
        };
        return mProgressListener != null ? new ProgressRequestBody(body, this) : body;
    }
}
