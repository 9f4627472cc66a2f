/*
 * Decorates another RequestBody: content type and length pass through unchanged. writeTo routes
 * the delegate's bytes through a counting sink that calls postProgress on the owning request.
 */
package com.yy.mobile.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and posts the upload progress of its request, about every 1%.
 */
class ProgressRequestBody extends RequestBody {

    private final RequestBody mDelegate;
    private final Request<?> mRequest;

    ProgressRequestBody(RequestBody delegate, Request<?> request) {
        mDelegate = delegate;
        mRequest = request;
    }

    @Override
    public MediaType contentType() {
        return mDelegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mDelegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Fixed once per write; an unknown length of -1 makes the check below post on every write.
        final long total = contentLength();
        Sink counting = new ForwardingSink(sink) {
            private long mWritten = 0;
            private long mLastPosted = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                mWritten += byteCount;
                // Example: a total of 1,000,000 posts after each further 10,000 bytes and at the
                // end; a total under 100 gives a step of 0, so every write posts.
                if (total <= 0 || mWritten - mLastPosted >= total / 100 || mWritten >= total) {
                    mLastPosted = mWritten;
                    mRequest.postProgress(new ProgressInfo(mWritten, total));
                }
            }
        };
        BufferedSink bufferedSink = Okio.buffer(counting);
        mDelegate.writeTo(bufferedSink);
        // Flushing pushes the buffered tail into the counting sink, so the last bytes are sent and
        // the final progress is posted.
        bufferedSink.flush();
    }
}
