/*
 * Runs local file requests one at a time on a single low-priority worker thread and hands each
 * outcome back on the main thread. The process-wide instance must be set up with init before
 * submitFileRequest will queue anything, and both methods share the instance lock. On the worker,
 * process runs the request's performRequest, passes the data to parseDataToResponse, then reads
 * getResponse to choose between the success and the error listener. Cancellation is checked before
 * the work starts and again on the main thread just before delivery.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs local file requests one after another on a worker thread and delivers each result or
 * error on the main thread.<br>
 * 本地文件请求管理器
 */
public class FileRequestManager {

    private static final String TAG = "FileRequestManager";

    /**
     * Created lazily by instance(); the synchronized method keeps two threads from each making
     * one.
     */
    private static FileRequestManager sInstance;

    private ExecutorService mExecutor;
    private Handler mHandler;

    private FileRequestManager() {
    }

    public static synchronized FileRequestManager instance() {
        if (sInstance == null) {
            sInstance = new FileRequestManager();
        }
        return sInstance;
    }

    /**
     * Starts the worker; later calls keep the running one. The files go to the paths of the
     * requests, so the context is not kept.
     */
    public synchronized void init(Context context) {
        // A single-thread executor runs queued requests in the order they were submitted, so
        // requests from this manager never run at the same time.
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "File_0");
                    // Minimum priority lets the scheduler favour other threads, such as the main
                    // one, over file work.
                    thread.setPriority(Thread.MIN_PRIORITY);
                    return thread;
                }
            });
        }
        if (mHandler == null) {
            // Bound to the main looper, so listener callbacks always run on the main thread.
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Queues a request; nothing happens before init.
     *
     * @return the request, or null when not initialized
     */
    public synchronized <T> FileRequest<T> submitFileRequest(final FileRequest<T> request) {
        // Without init there is no worker: the request is logged and dropped, and none of its
        // listeners is ever called.
        if (mExecutor == null || request == null) {
            MLog.warn(TAG, "submitFileRequest ignored, init=%b request=%s", mExecutor != null, request);
            return null;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    private <T> void process(final FileRequest<T> request) {
        // A request canceled while still queued is skipped entirely, with no work and no callback.
        if (request.isCanceled()) {
            return;
        }
        FileRequestException error = null;
        // Any exception from the work or the parse becomes the error: a FileRequestException is
        // kept as it is, and anything else is wrapped as its cause.
        try {
            request.parseDataToResponse(request.performRequest());
        } catch (FileRequestException e) {
            error = e;
        } catch (Exception e) {
            error = new FileRequestException(e);
        }
        final FileResponse<T> response = request.getResponse();
        // A request that threw nothing but left no response still fails, with a message naming its
        // key; a response holding an error passes that error on. An exception caught above takes
        // precedence over both.
        if (error == null && response == null) {
            error = new FileRequestException("No result for " + request.getKey());
        } else if (error == null && !response.isSuccess()) {
            error = response.error;
        }
        final FileRequestException finalError = error;
        if (finalError != null) {
            MLog.error(TAG, "File request %s failed", finalError, request);
        }
        // init sets the handler under the same lock as the executor, so the handler is already set
        // when any queued task gets here.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A cancel that arrives during the work lets the work finish, but the result is
                // dropped here and no listener is called.
                if (request.isCanceled()) {
                    return;
                }
                if (finalError == null) {
                    FileResponseListener<T> listener = request.getSuccessListener();
                    if (listener != null) {
                        // response is not null here, because a null response always sets an error
                        // above.
                        listener.onResponse(response.result);
                    }
                } else {
                    FileResponseErrorListener listener = request.getErrorListener();
                    if (listener != null) {
                        listener.onErrorResponse(finalError);
                    }
                }
            }
        });
    }
}
