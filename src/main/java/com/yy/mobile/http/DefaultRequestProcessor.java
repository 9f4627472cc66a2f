/*
 * Runs requests on a fixed set of background worker threads that all take from one priority queue.
 * add registers a request, stamps it with an increasing sequence number and queues it. Each worker
 * runs process on one request at a time: it checks for cancellation, asks every intercepter,
 * serves a fresh cache entry when caching is allowed, and otherwise goes to the request's network,
 * parses, caches a successful result and posts it. mCurrentRequests tracks each request from add
 * until finish so cancelAll can find it by tag. Nothing queued runs until start is called, and
 * stop ends the workers.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request processor with a priority queue and a fixed number of worker threads. Each worker takes
 * the next request, runs the intercepters, answers it from the cache when it may, otherwise sends
 * it through its network, parses, stores in the cache and delivers the result on the main
 * thread.<br>
 * 默认的请求处理器
 */
public class DefaultRequestProcessor implements RequestProcessor {

    /** Size limit of the pooled read buffers. */
    private static final int DEFAULT_POOL_SIZE = 4096 * 4;

    /**
     * Gives each added request a distinct, increasing sequence number, starting at 1.
     */
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Shared by all workers; take blocks a worker until a request is available, and order follows
     * Request's natural ordering.
     */
    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<Request>();
    /**
     * Guarded by synchronizing on the set itself, because HashSet is not thread-safe and add,
     * finish, cancelAll and dump reach it from different threads.
     */
    private final Set<Request> mCurrentRequests = new HashSet<Request>();
    /**
     * Copy-on-write so workers can iterate it while another thread adds an intercepter.
     */
    private final List<RequestIntercepter> mIntercepters = new CopyOnWriteArrayList<RequestIntercepter>();
    private final ByteArrayPool mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
    private final int mThreadPoolSize;
    private final String mName;
    /**
     * Read and replaced only inside the synchronized start and stop.
     */
    private Dispatcher[] mDispatchers;
    /**
     * Volatile so a handler set from one thread is seen by the others; the constructor defaults it
     * to a main-looper handler.
     */
    private volatile Handler mHandler;
    private volatile boolean mDebug;

    /**
     * @param threadPoolSize number of worker threads
     * @param name           prefix of the worker thread names
     */
    public DefaultRequestProcessor(int threadPoolSize, String name) {
        mThreadPoolSize = threadPoolSize;
        mName = name;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void add(Request request) {
        if (request == null) {
            return;
        }
        // The request is wired up, tracked and numbered before it enters the queue, so a worker
        // never takes one that is missing from mCurrentRequests or lacks its sequence.
        request.setRequestProcessor(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        if (mDebug) {
            HttpLog.v("Add request %s", request);
        }
        mQueue.add(request);
    }

    @Override
    public void finish(Request request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        // Matches are collected under the lock and canceled after it is released, so cancel never
        // runs while holding mCurrentRequests. process checks isCanceled both before it starts and
        // after the network returns.
        List<Request> toCancel = new ArrayList<Request>();
        synchronized (mCurrentRequests) {
            for (Request request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    toCancel.add(request);
                }
            }
        }
        for (Request request : toCancel) {
            request.cancel();
        }
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter intercepter) {
        if (intercepter != null) {
            mIntercepters.add(intercepter);
        }
    }

    @Override
    public synchronized void start() {
        // Calling stop first makes start restartable: the old workers are told to quit before a
        // new set begins. With name "net" and 2 threads, the workers are named net0 and net1.
        stop();
        mDispatchers = new Dispatcher[mThreadPoolSize];
        for (int i = 0; i < mThreadPoolSize; i++) {
            mDispatchers[i] = new Dispatcher(mName + i);
            mDispatchers[i].start();
        }
    }

    @Override
    public synchronized void stop() {
        if (mDispatchers != null) {
            for (Dispatcher dispatcher : mDispatchers) {
                if (dispatcher != null) {
                    // quit interrupts a worker blocked in take. A worker in the middle of process
                    // keeps going with that request, because the quit flag is only checked when
                    // take is interrupted.
                    dispatcher.quit();
                }
            }
            // Requests still in mQueue are kept and are picked up after the next start.
            mDispatchers = null;
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public String dump() {
        StringBuilder builder = new StringBuilder();
        builder.append("DefaultRequestProcessor{name=").append(mName)
                .append(", threads=").append(mThreadPoolSize)
                .append(", queued=").append(mQueue.size());
        synchronized (mCurrentRequests) {
            builder.append(", current=").append(mCurrentRequests.size());
            for (Request request : mCurrentRequests) {
                builder.append("\n  ").append(request);
            }
        }
        builder.append('}');
        return builder.toString();
    }

    /**
     * Runs one request to its end on the calling thread.
     */
    private void process(Request request) {
        // A request canceled while it waited in the queue ends here without touching the cache or
        // the network.
        if (request.isCanceled()) {
            request.finish("canceled-before-run");
            return;
        }
        // Intercepters run in the order they were added; the first one that returns false ends the
        // request, and later ones are not asked.
        for (RequestIntercepter intercepter : mIntercepters) {
            if (!intercepter.onIntercept(request)) {
                request.finish("intercepted");
                return;
            }
        }
        try {
            Cache cache = request.getCache();
            // The cache is consulted only when the request allows it. An entry that has not
            // expired is answered as a 200 marked as cached, with no network call.
            if (request.shouldCache()) {
                Cache.Entry entry = cache.get(request.getKey());
                if (entry != null) {
                    if (!entry.isExpired()) {
                        if (mDebug) {
                            HttpLog.v("Cache hit %s", request.getUrl());
                        }
                        ResponseData cached = new ResponseData(200, entry.data, entry.responseHeaders, true);
                        request.parseDataToResponse(cached);
                        request.postResponse();
                        return;
                    }
                    // expired: revalidate with the validators of the stored entry
                    request.setCacheEntry(entry);
                }
            }

            ResponseData responseData = request.getNetwork().performRequest(request);
            if (mDebug) {
                HttpLog.v("Response %s for %s", responseData, request.getUrl());
            }
            // A cancel during the network call drops the response: it is not parsed, cached or
            // posted.
            if (request.isCanceled()) {
                request.finish("canceled-after-network");
                return;
            }
            request.parseDataToResponse(responseData);
            Response response = request.getResponse();
            // The result is stored only when the parsed response succeeded and carries a cache
            // entry, under the same key used for the lookup above.
            if (request.shouldCache() && response != null && response.isSuccess()
                    && response.cacheEntry != null) {
                cache.put(request.getKey(), response.cacheEntry);
            }
            request.postResponse();
        } catch (RequestError error) {
            request.postError(error);
        } catch (Exception e) {
            HttpLog.e(e, "Unhandled exception %s", request);
            request.postError(new RequestError(e));
        }
    }

    private class Dispatcher extends Thread {
        private volatile boolean mQuit = false;

        Dispatcher(String name) {
            super(name);
        }

        void quit() {
            mQuit = true;
            interrupt();
        }

        @Override
        public void run() {
            // Background priority keeps the workers from competing with the UI thread for CPU.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                Request request;
                try {
                    request = mQueue.take();
                } catch (InterruptedException e) {
                    // An interrupt without a quit is ignored, and the worker goes back to waiting.
                    if (mQuit) {
                        return;
                    }
                    continue;
                }
                try {
                    process(request);
                } catch (Throwable t) {
                    HttpLog.e(t, "Request processing failed %s", request);
                    finish(request);
                }
            }
        }
    }
}
