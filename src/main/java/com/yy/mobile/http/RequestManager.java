package com.yy.mobile.http;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.proxy.HttpProxyManager;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.functions.Function;

/**
 * The Class RequestManager, a singleton that manages the http cache and the request processor.<br>
 * 单例的请求管理器，负责管理缓存和请求处理器
 *
 */
public class RequestManager {

    /**
     * Created lazily by instance() and never cleared, so deInit() leaves this same object in place
     * for a later init().
     */
    private static RequestManager mFactory;

    /** The cache. 一个缓存（Cache）的定制类 */
    private Cache mCache;

    /** The common processor. 请求处理器，专用于处理请求 */
    private RequestProcessor mCommonProcessor;

     /* 是否已初始化的标识*/
    private boolean mInit = false;

    /**
     * Instantiates a new request manager.
     */
    private RequestManager() {
        // nothing
    }

    /**
     * Synchronized so that concurrent first callers all get one shared instance.
     */
    public static synchronized RequestManager instance() {
        if (mFactory == null) {
            mFactory = new RequestManager();
        }
        return mFactory;
    }

    /**
     * Both init overloads set mInit; every submit method and dump() check that flag and do nothing
     * until it is set. Calling the varargs overload directly builds the cache and processor and
     * marks the manager initialized.
     */
    public synchronized void init(Context context, String diskCacheName) {
        // The cast passes an array holding one null element rather than a null array, so the
        // single-element call resolves to the varargs overload; the loop there skips the null
        // entry.
        init(context, diskCacheName, (RequestIntercepter) null);
        mInit = true;
    }

    public synchronized void init(Context context, String diskCacheName,
            RequestIntercepter... reqs) {
        // Each call replaces the cache and the processor, so requests built before a repeated init
        // keep references to the old ones.
        mCache = new DiskCache(DiskCache.getCacheDir(
                context, diskCacheName), 5*1024 * 1024, 0.2f);
        mCache.initialize();

        mCommonProcessor = new DefaultRequestProcessor(1, "Http_");
        // Added before the caller's intercepters, so the proxy auth header step is registered
        // first on every processor init builds.
        mCommonProcessor.addRequestIntercepter(new RequestIntercepter() {

            @Override
            public boolean onIntercept(Request request) {
                HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);

                return true;
            }
        });

        // Null entries are skipped, so callers may pass arrays with gaps.
        if (reqs != null) {
            for (RequestIntercepter req : reqs) {
                if (req != null) {
                    mCommonProcessor.addRequestIntercepter(req);
                }

            }
        }
        // Debug mode follows the app config as read at init time; later config changes do not
        // reach this processor.
        mCommonProcessor.setDebug(BasicConfig.getInstance().isDebuggable());
        mCommonProcessor.start();
        mInit = true;
    }

    /**
     * Calls made before init are ignored and not kept for later, so intercepters must be added
     * after init.
     */
    public synchronized void addRequestIntercepter(RequestIntercepter... reqIntercepteres){
        if (!mInit)
            return ;

        if (mCommonProcessor != null && reqIntercepteres != null){
            for (RequestIntercepter intercepter : reqIntercepteres) {
                if (intercepter != null) {
                    mCommonProcessor.addRequestIntercepter(intercepter);
                }
            }
        }
    }

    /**
     * Stops the processor but keeps its reference, so getCommonProcessor() still returns it.
     * Submits return null until init runs again, and that init builds a new processor.
     */
    public synchronized void deInit() {
        if (mCommonProcessor != null){
            mCommonProcessor.stop();
        }
        mInit = false;
    }

    /**
     * Gets the common processor.
     *
     * @return the common processor
     */
    public RequestProcessor getCommonProcessor() {
        return mCommonProcessor;
    }

    /**
     * Not synchronized; returns null before the first init.
     */
    public Cache getCache(){
        return mCache;
    }

    public <T, R> Single<R> get(final String url,
                                           final RequestParam param, final ResponseParser<T, R> responseParser){
        // The request is built and submitted inside subscribe, so nothing is sent until
        // subscription and each subscribe sends its own request. If the manager is not
        // initialized, submitRequest drops the request and neither listener below runs.
        return Single.create(new SingleOnSubscribe<T>(){
            @Override
            public void subscribe(final SingleEmitter<T> e) throws Exception {
            	// Three arguments resolve to the varargs overload: request params first, then the
            	// global params; a null global param is skipped.
            	String fullUrl = RequestManager.getUrlWithQueryString(url,param,
                        mGlobalRequestParameterAppender == null  ? null : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());
                StringQueryRequest request = new StringQueryRequest<T>(mCache, fullUrl, new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        e.onSuccess(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        e.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);
                if (param != null && param.getCacheController() != null) {
                    request.setCacheController(param.getCacheController());
                }

                RequestManager.this.submitRequest(request);
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(T t) throws Exception {
                return responseParser.parse(t);
            }
        });
    }

    public <T, R> Single<R> post(final String url,
                                           final RequestParam param, final ResponseParser<T, R> responseParser){
        // Unlike get, no global parameters are appended and no cache controller is applied; param
        // goes to PostRequest unchanged.
        return Single.create(new SingleOnSubscribe<T>(){
            @Override
            public void subscribe(final SingleEmitter<T> e) throws Exception {
                PostRequest<T> request = new PostRequest<T>(url, param, new ResponseListener<T>() {
                    @Override
                    public void onResponse(T response) {
                        e.onSuccess(response);
                    }
                }, new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        e.onError(error);
                    }
                });
                request.setPriority(Request.Priority.NORMAL);
                RequestManager.this.submitRequest(request);
            }
        }).map(new Function<T, R>() {
            @Override
            public R apply(T t) throws Exception {
                return responseParser.parse(t);
            }
        });
    }

    /**
     * Submit a Http GET Request<br>
     * 提交一个GET请求
     *
     * 实际上是将url和RequestParam的合并起来。outter
     *
     * @param url
     *            the url 请求的url地址
     * @param param
     *            the param 请求所携带的参数。
     * @param listener
     *            the 请求完成的监听器
     * @param errorListener
     *            the 请求失败的监听器
     * @return the request
     */
    public StringQueryRequest submitStringQueryRequest(String url,
            RequestParam param, ResponseListener<String> listener,
            ResponseErrorListener errorListener) {
        // Defaults to NORMAL priority.
        return submitStringQueryRequest(url, param, false, listener, errorListener);
    }


    /**
     * Submit a Http GET Request<br>
     * 提交一个GET请求
     * 实际上是将url和RequestParam的合并起来。outter<br>
     * 这个方法多了一个shouldCache标识，为true时使用高优先级
     * @param url
     *            the url 请求的url地址
     * @param param
     *            the param 请求所携带的参数。
     * @param listener
     *            the 请求完成的监听器
     * @param errorListener
     *            the 请求失败的监听器
     * @return the request
     */
    public StringQueryRequest submitStringQueryRequest(String url,
                                                       RequestParam param, boolean shouldCache, ResponseListener<String> listener,
                                                       ResponseErrorListener errorListener) {
        // Returns null when the manager is not initialized or url, listener or errorListener is
        // null; callers must check for null before using the result.
        StringQueryRequest request = null;
        if (!mInit)
            return request;

        if (mCommonProcessor != null && url != null && listener != null
                && errorListener != null) {

            // 处理参数和url, 让最终的请求单元request只关注于自身
            String fullUrl = RequestManager.getUrlWithQueryString(url, param,
                    mGlobalRequestParameterAppender == null ? null
                            : mGlobalRequestParameterAppender.getGlobalAppendRequestParam());
            request = new StringQueryRequest(mCache, fullUrl, listener,
                    errorListener);
            // The shouldCache flag only selects the priority here; caching itself is decided by
            // the cache controller below.
            request.setPriority(shouldCache ? Request.Priority.HIGH : Request.Priority.NORMAL);
            if (param != null && param.getCacheController() != null) {
                request.setCacheController(param.getCacheController());
            }
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Gets the url with query string.<br>
     * 获取一个Url的完整形式
     * 实际上是对url和param完整的拼接起来了。inner
     * @param url
     *            the url<br>
     *            不带参数的Url
     * @param param
     *            the param 一个请求参数
     * @return the url with query string
     */
    public static String getUrlWithQueryString(String url, RequestParam param) {
        // A null param or an empty param string returns url unchanged. Otherwise url must be
        // non-null, since indexOf is called on it.
        if (param != null) {
            String paramString = param.getParamString();
            if (paramString != null && paramString.length() > 0) {
                if (url.indexOf("?") == -1) {
                    url += "?" + paramString;
                } else {
                    url += "&" + paramString;
                }
            }
        }
        return url;
    }

    /**
     * Gets the url with query string.<br>
     * 获取一个Url的完整形式
     * 实际上是对url和params完整的拼接起来了。inner
     * @param url
     *            the url<br>
     *            不带参数的Url
     * @param params
     *            the params 多个请求参数
     * @return the url with query string
     */
    public static String getUrlWithQueryString(String url, RequestParam... params) {
        // Params are appended in array order and null entries are skipped by the single-param
        // overload. A null or empty array returns url unchanged.
        if (params != null && params.length > 0) {
            for (RequestParam param : params) {
                url = getUrlWithQueryString(url, param);
            }
        }
        return url;
    }



    /**
     * Submit a Http MultipartPost Request<br>
     * 提交一个上传请求
     *
     * @param url
     *            the url
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the multipart post request
     */
    public MultipartPostRequest submitMultipartPostRequest(String url,
            RequestParam param, ResponseListener<String> listener,
            ResponseErrorListener errorListener, ProgressListener onProgressUpdateListener) {
        MultipartPostRequest request = null;
        // Unlike the query request, param must be non-null here, or nothing is submitted.
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new MultipartPostRequest(url, param, listener,
                    errorListener, onProgressUpdateListener);
            mCommonProcessor.add(request);
        }
        return request;
    }
    /**
     * Submit a Http MultipartPost Request<br>
     * 提交一个上传请求
     *
     * @param url
     *            the url
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the multipart post request
     */
    public MultipartPostRequest submitMultipartPostRequest(String url,
            RequestParam param, ResponseListener<String> listener,
            ResponseErrorListener errorListener, ProgressListener onProgressUpdateListener,
            RetryPolicy retryPolicy) {
        MultipartPostRequest request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new MultipartPostRequest(url, param, listener,
                    errorListener, onProgressUpdateListener, retryPolicy);
            // Sets the proxy auth header at submit time as well as through the intercepter
            // registered in init.
            HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a Http MultipartPost Request<br>
     * 提交一个上传请求
     *
     * @param url
     *            the url
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the multipart post request
     */
    public MultipartPostRequest submitMultipartPostRequest(String url,
            RequestParam param, ResponseListener<String> listener, ResponseErrorListener errorListener) {
        MultipartPostRequest request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new MultipartPostRequest(url, param, listener,
                    errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * submit a exception crash report request<br>
     * 提交一个crash report的上报请求<br>
     *
     * @param url
     *            the url
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @param retainOriginalHandler
     *            是否保留原始的处理器，如果是false，会先将处理器置空再提交该请求。<br>
     * @return the multipart post request
     */
    public MultipartPostRequest submitCrashReportRequest(String url,
            RequestParam param, ResponseListener<String> listener,
            ResponseErrorListener errorListener, boolean retainOriginalHandler) {
        MultipartPostRequest request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new MultipartPostRequest(url, param, listener,
                    errorListener);

            if (HttpLog.isDebug()) {
                HttpLog.d("submitCrashReportRequest add1");
            }
            // When false, the handler is cleared on the one shared processor, so the change stays
            // in effect for every request added later, not only this one.
            if (retainOriginalHandler) {
                if (HttpLog.isDebug()) {
                    HttpLog.d("submitCrashReportRequest add2");
                }
                mCommonProcessor.add(request);
            } else {
                mCommonProcessor.setHandler(null);
                mCommonProcessor.add(request);
            }

        }
        return request;
    }

    /**
     * Submit a Download Request
     *
     * @param url
     *            the url
     * @param saveFilePath
     *            the save file path
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @param onProgressUpdateListener
     *            the on progress update listener
     * @return the download request
     */
    public DownloadRequest submitDownloadRequest(String url,
            String saveFilePath, ResponseListener<String> listener,
            ResponseErrorListener errorListener,
            ProgressListener onProgressUpdateListener) {
        return submitDownloadRequest(url, saveFilePath, listener, errorListener, onProgressUpdateListener, false);
    }

    /**
     * Submit a Http Download Request<br>
     * 提交一个下载请求
     *
     * @param url
     *            the url<br>
     *            下载的url
     * @param saveFilePath
     *            the save file path<br>
     *            保存到本地的文件名（包含完整的路径信息）
     * @param listener
     *            the listener<br>
     *            下载完成后的响应监听器
     * @param errorListener
     *            the error listener<br>
     *            下载失败后的响应监听器
     * @param onProgressUpdateListener
     *            the on progress update listener<br>
     *            下载的进度更新监听器
     * @param isResume
     * @return the download request
     */
    public DownloadRequest submitDownloadRequest(String url,
            String saveFilePath, ResponseListener<String> listener,
            ResponseErrorListener errorListener,
            ProgressListener onProgressUpdateListener, boolean isResume) {
        DownloadRequest request = null;
        // The progress listener is required here, unlike the multipart overloads; a null one means
        // nothing is submitted.
        if (mInit && mCommonProcessor != null && url !=null && saveFilePath!=null && listener != null
                && errorListener != null && onProgressUpdateListener != null) {
            request = new DownloadRequest(url,
                    saveFilePath, listener, errorListener,
                    onProgressUpdateListener, isResume);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a cache clean request.<br>
     * 提交一个清除缓存的请求
     *
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the cache clean request
     */
    public CacheCleanRequest submitCacheCleanRequest(ResponseListener<Object> listener,
            ResponseErrorListener errorListener) {
        CacheCleanRequest request = null;
        if (mInit && mCommonProcessor != null && listener != null && errorListener != null) {
            // Works on the cache set by the most recent init.
            request = new CacheCleanRequest(mCache,
                    listener, errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a cache shrink request.<br>
     * 提交一个缓存收缩请求
     *
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the cache shrink request
     */
    public CacheShrinkRequest submitCacheShrinkRequest(
            ResponseListener<Object> listener,
            ResponseErrorListener errorListener) {
        CacheShrinkRequest request = null;
        if (mInit && mCommonProcessor != null && listener != null && errorListener != null) {
            request = new CacheShrinkRequest(mCache,
                    listener, errorListener);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a Http String Post Request with json content type<br>
     * 提交一个json字符串的POST请求
     *
     * @param url
     *            the url
     * @param jsonString
     *            materials which will be send
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the string post request
     */
    public StringPostRequest submitStringPostJsonRequest(String url, String jsonString,
                                                         RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener) {
        StringPostRequest request = null;
        // param must be non-null even though the body comes from jsonString; jsonString itself is
        // not checked.
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new StringPostRequest(url, param, listener,
                    errorListener);
            // A non-empty Content-Type header on the request replaces this value when the body is
            // built.
            request.setContentType("application/json");
            request.setString(jsonString);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a Http String Post Request<br>
     * 提交一个字符串的POST请求
     *
     * @param url
     *            the url
     * @param jsonString
     *            materials which will be send
     * @param contentType
     *            the content type
     * @param param
     *            the param
     * @param listener
     *            the listener
     * @param errorListener
     *            the error listener
     * @return the string post request
     */
    public StringPostRequest submitStringPostJsonRequest(String url, String jsonString,
                                                         String contentType, RequestParam param, ResponseListener<String> listener,
                                                         ResponseErrorListener errorListener) {
        StringPostRequest request = null;
        if (mInit && mCommonProcessor != null && url != null && param != null
                && listener != null && errorListener != null) {
            request = new StringPostRequest(url, param, listener,
                    errorListener);
            // A null contentType is stored as is; getRequestBody concatenates it into the media
            // type string.
            request.setContentType(contentType);
            request.setString(jsonString);
            mCommonProcessor.add(request);
        }
        return request;
    }

    /**
     * Submit a request into the queue of co-scheduling.<br>
     * 提交一个请求到协同的调度队列。<br>
     *
     * @param request
     *            the request
     * @return the request
     */
    public Request submitRequest(Request request) {
        // Returns null when not initialized or when there is no processor; otherwise returns the
        // same request it was given.
        if (!mInit)
            return null;

        if (mCommonProcessor != null) {
            mCommonProcessor.add(request);
        } else {
            request = null;
        }
        return request;
    }

    /**
     * Supplies parameters appended after the request's own on every GET built by this manager;
     * returning null adds nothing.
     */
    public static interface GlobalRequestParameterAppender {
        public RequestParam getGlobalAppendRequestParam();
    }

    /**
     * Nullable; each GET checks it for null before calling it.
     */
    private GlobalRequestParameterAppender mGlobalRequestParameterAppender;

    public void setGlobalRequestParameterAppender(
            GlobalRequestParameterAppender appender) {
        mGlobalRequestParameterAppender = appender;
    }

    /**
     * dump<br>
     * 获取当前debug信息
     *
     * @return the string
     */
    public String dump() {
        // Returns null before init and after deInit, even though the processor may still exist.
        if (!mInit)
            return null;

        return mCommonProcessor != null ? mCommonProcessor.dump() : null;
    }

    public boolean isInit() {
        return mInit;
    }
}
