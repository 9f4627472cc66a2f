/*
 * Wraps a response body so that reading it reports percentage progress as DownloadResult items on
 * an emitter. source() wraps the underlying source once in a counting ForwardingSource. The counts
 * advance only as the consumer reads, and in DownloadRepository that consumer is the file write.
 */
package com.duowan.basesdk.http.download;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Emitter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownloadProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private Emitter progressEmitter;
    private BufferedSource cachedSource;

    public DownloadProgressResponseBody(ResponseBody responseBody, Emitter emitter) {
        this.responseBody = responseBody;
        this.progressEmitter = emitter;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Caching keeps one wrapper, so totalRead and progress are counted once across repeated
        // source() calls.
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return cachedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;
            int progress = 0;

            // A read failure is logged, reported as a result with progress 0, and rethrown.
            // The consumer sees the exception rather than end of stream.
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = 0;
                try {
                    read = super.read(sink, byteCount);
                } catch (Exception ex) {
                    MLog.error("DownloadProgressResponseBody", ex);
                    progressEmitter.onNext(new DownloadResult(null, 0, false));
                    throw ex;
                }
                totalRead += (read != -1) ? read : 0;
                long length = responseBody.contentLength();
                // an empty body has no progress to report
                int current = length > 0 ? (int) (totalRead * 100 / length) : 0;
                // An item is emitted only when the percent exceeds the last reported one by more
                // than 5. From 0 it first fires at 6, giving for example 6, 12, 18 with small
                // reads. An unknown length (-1) keeps current at 0, so nothing is emitted and the
                // division below never runs with a nonpositive length.
                if (progressEmitter != null && read != -1 && progress < (current - 5)) {
                    progress = current;
                    progressEmitter.onNext(new DownloadResult(null, (int) (totalRead * 100 / responseBody.contentLength()), false));
                }
                return read;
            }
        };
    }
}
