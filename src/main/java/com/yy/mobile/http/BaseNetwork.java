/*
 * Runs HTTP requests over OkHttp and turns their outcome into a ResponseData or a RequestError
 * subtype. performRequest loops: it builds conditional-cache and common headers,
 * executeOkHttpRequest merges them with the request's own headers and params and executes the
 * call, and entityToBytes reads the body, gunzipping it or copying it through the request's byte
 * pool while posting progress. Timeouts, peer resets and 401/403 responses go through
 * attemptRetryOnException: when the retry policy allows it the loop runs again, otherwise the
 * error is thrown with network diagnostics attached. The last OkHttp call is kept in a field so
 * abort can cancel it.
 */
package com.yy.mobile.http;

import android.os.SystemClock;

import com.hjc.smartdns.DnsResolver;
import com.yy.mobile.http.dnsparser.DnsParser;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.Ticker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * Holds per-call state in instance fields (the last OkHttp call and the progress counter), so
 * these values are overwritten by each request this instance runs.
 */
public class BaseNetwork implements Network {

	/**
	 * Progress is posted about once per 1/100 of the content length, since needProgress divides
	 * the length by this.
	 */
	protected static final long DEFAULT_PROGRESS_PERCENT = 100;
	
	/**
	 * Adds local IP, local DNS, resolved server IP and the URL to the error's extendMsg and
	 * returns the same object, so callers can throw it in one expression.
	 */
	private RequestError processingRequestError(RequestError requestError, Request<?> request){
		final String ip = NetworkUtils.getIpDnsInfo().getIp();
		String localDNS = NetworkUtils.getIpDnsInfo().getIp();
		String serverIP = "";
		String hostname = HttpsParser.getHost(request.getUrl());
		// The server address is looked up only for hosts DnsParser selects; otherwise, or if the
		// lookup fails, serverIP stays an empty string.
		if (hostname != null && DnsParser.needsConvertOnly(hostname))
		{
			DnsResolver.Result handleResults = DnsResolver.resolve(hostname, 2000, 0);
			if(handleResults.success){
				serverIP = handleResults.addresses.toString();
			}
		}
		requestError.extendMsg.put("localIP", ip);
		requestError.extendMsg.put("localDNS", localDNS);
		requestError.extendMsg.put("serverIP", serverIP);
		requestError.extendMsg.put("requestUrl", request.getUrl());
		return requestError;
	}
	
	
	/**
	 * Executes the request, retrying according to the request's retry policy.
	 */
	@Override
	public ResponseData performRequest(Request<?> request) throws RequestError {

		// Declared outside the loop so the catch blocks can tell a failure before any response
		// (null) from a bad status code (non-null).
		Response httpResponse = null;
		Ticker ticker = null;
		long requestStart = SystemClock.elapsedRealtime();
		int loopcnt = 0;
		// Each pass is one attempt; it ends by returning, by throwing, or by falling through after
		// a retry the policy allowed.
		while (true) {
			// The previous attempt's timings are logged here, together with the retry count, only
			// when debug logging created a ticker.
			if (ticker != null) {
				String n = Thread.currentThread().getName();
				HttpLog.v(n + "loopcnt:" + (++loopcnt) + ticker.toString());
				ticker = null;
			}
			byte[] responseContents = null;
			httpResponse = null;
			Map<String, String> responseHeaders = new HashMap<String, String>();
			try {
				Map<String, String> headers = new HashMap<String, String>();
				addCacheHeaders(headers, request.getCacheEntry());
				String url = request.getUrl();
				if (HttpLog.isDebug()) ticker  = new Ticker(url);
				addCommonHeaders(headers);
				HttpLog.i("HttpRequestUrl:" + request.getUrl());
				if(HttpLog.isDebug()) ticker.start("executeRequest", false);
				httpResponse = executeOkHttpRequest(request, headers);
				if(HttpLog.isDebug()) ticker.stop("executeRequest", false);
				int statusCode = httpResponse.code();
				HttpLog.i("response:" + statusCode + " HttpRequestUrl:" + request.getUrl());
				HttpLog.v(Thread.currentThread().getName() + " Network status code is %d", statusCode);
				
				// Check for 304 Not Modified and return the cached response if so.
				responseHeaders = convertHeaders(httpResponse.headers());
				// A 304 reuses the cached body, which relies on a cache entry existing, since
				// addCacheHeaders only sends conditional headers when there is one.
				if (statusCode == 304) {
					ResponseData result = new ResponseData(304, request.getCacheEntry().data, responseHeaders, true);
					if (HttpLog.isDebug()) HttpLog.v(Thread.currentThread().getName() + ticker.toString());
					return result;
				}
				if (httpResponse != null && httpResponse.body() != null) {
					if (HttpLog.isDebug())
						ticker.start("entityToBytes", false);
					responseContents = entityToBytes(request, httpResponse);
					if (HttpLog.isDebug())
						ticker.stop("entityToBytes", false);
				}
				else {
					// Add 0 byte response as a way of honestly representing a no content request.
					responseContents = new byte[0];
				}

				// if the request is slow, log it. 
				long requestLifetime = SystemClock.elapsedRealtime() - requestStart;
				logSlowRequests(requestLifetime, request, statusCode);

				// Any other status is turned into an IOException so that the IOException handler
				// below treats it as a server or auth failure.
				if (statusCode >= 200 && statusCode <= 299) {
					ResponseData result = new ResponseData(statusCode, responseContents, responseHeaders, false);
					if(HttpLog.isDebug()) HttpLog.v(Thread.currentThread().getName() + ticker.toString());
					return result;
				}
				else {
					if(HttpLog.isDebug()) HttpLog.v(Thread.currentThread().getName() + " Seq=" + request.getSequence() + " " +  ticker.toString());
                    throw new IOException();
				}
			} catch (SocketTimeoutException e) {
				HttpLog.e("jsmith,localIP:"+ NetworkUtils.getIpDnsInfo().getIp() +" SocketTimeoutException " + e.getMessage()+  ",url:"+ request.getUrl());
				attemptRetryOnException("Socket", request, new TimeoutError(e));
			} catch (ConnectTimeoutException e) {
				HttpLog.e("jsmith,localIP:"+ NetworkUtils.getIpDnsInfo().getIp() +" no connection error " + e.getMessage()+  ",url:"+ request.getUrl());
				attemptRetryOnException("Connection", request, new TimeoutError(e));
            } catch (MalformedURLException e) {
                final String ip = NetworkUtils.getIpDnsInfo().getIp();
                HttpLog.e(e, Thread.currentThread().getName() + " localIP:" + ip + " Bad URL " + request.getUrl());
                throw new RuntimeException("localIP:" + ip + " Bad URL :" + request.getUrl(), e);
            } catch (IOException e) {
				boolean handleSocketResult = false;
				if (e instanceof SocketException) {
					SocketException se = (SocketException)e;
					handleSocketResult = handleSocketException(request, se);
				}
				// handleSocketException already asked the retry policy and did not throw, so the
				// loop simply runs another attempt.
				if (handleSocketResult) {
					// no-op, retry triggered.
				}
				else {
					int statusCode = 0;
					
					if (httpResponse == null) {
						HttpLog.e(Thread.currentThread().getName() + "jsmith, no connection error " +  e.getMessage()+  ",url:"+ request.getUrl());
						throw processingRequestError(new NoConnectionError(e), request);
					}
					else {
						statusCode = httpResponse.code();
						HttpLog.e(e, Thread.currentThread().getName() + "jsmith, Unexpected response code %d for %s", statusCode, request.getUrl());
						// A response with no body bytes read gives a NetworkError; once bytes
						// exist they are wrapped in a ServerError or AuthFailureError.
						if (responseContents == null) {
							throw processingRequestError(new NetworkError(e), request);
						}
						else {
							ResponseData networkResponse = new ResponseData(statusCode, responseContents, responseHeaders, false);
							// Auth failures go through the retry policy; if it gives up,
							// attemptRetryOnException throws the enriched error.
							if (statusCode == 401 || statusCode == 403) {
								attemptRetryOnException("auth", request, new AuthFailureError(networkResponse));
							}
							else {
								String requestBody = "";
								// The body is logged as text only when it starts with a UTF-8 byte
								// order mark; otherwise just its length is logged.
								if(isUTF_8(networkResponse.data)) {
									requestBody = new String(networkResponse.data);
								}
								else {
									requestBody = "not utf8 format, length=" + networkResponse.data.length;
								}
								final String ip = NetworkUtils.getIpDnsInfo().getIp();
								HttpLog.e(e, Thread.currentThread().getName() + " localIP:" + ip + " Server error code:" + networkResponse.statusCode + ", url:"+ request.getUrl() + ", data:" + requestBody);
								throw processingRequestError(new ServerError(networkResponse), request);
							}
						}
					}
				}
			} finally {
				// Runs after every attempt, including those that retry, so a body left open by a
				// failed attempt is closed before the next one.
				if (httpResponse != null && httpResponse.body() != null) {
					httpResponse.body().close();
				}
			}
		}
	}

	  /** 
     * Requests whose lifetime exceeds this many milliseconds are logged as slow.
     */  
    protected static int SLOW_REQUEST_THRESHOLD_MS = 3000;  

	/**
	 * Substring matched against SocketException messages to decide whether a reset connection is
	 * retried.
	 */
	protected static final String SOCKET_ERR_RESET_BY_PEER = "Connection reset by peer";  
	
    /** 
     * Common headers attach to every http request.
     */
    protected static Map<String, String> COMMON_HEADERS;
    
    private void addCommonHeaders(Map<String, String> headers) {
    	if (COMMON_HEADERS != null && !COMMON_HEADERS.isEmpty()) {
    		headers.putAll(COMMON_HEADERS);
    	}
    }
    
    /**
     * Stores the map itself in a static field shared by every instance; a null or empty map adds
     * no headers.
     */
    public static void setCommonHeaders(Map<String, String> headers) {
		COMMON_HEADERS = headers;
	}
    
    /**
     * Returns true only when the message contains the peer-reset text and the retry policy allowed
     * another attempt; the policy's refusal surfaces as a thrown RequestError instead.
     */
    protected boolean handleSocketException(Request request, SocketException e) throws RequestError {
		String msg = e.getMessage();
		if (msg.contains(SOCKET_ERR_RESET_BY_PEER)) {
			// retry connect
			attemptRetryOnException(SOCKET_ERR_RESET_BY_PEER, request, new TimeoutError());
			return true;
		}
		else {
			return false;
		}
	}
	
    // 读取耗时，拷贝内存耗时和执行执行的耗时
    protected void logSlowRequests(long requestLifetime, Request<?> request, int statusCode) {  
        if (requestLifetime > SLOW_REQUEST_THRESHOLD_MS && HttpLog.isDebug()) {  
        	HttpLog.d("Slow request lifetime=%d, sc=%d, retryCount=%s, request=%s ",  
        			requestLifetime, statusCode, request.getRetryPolicy().getCurrentRetryCount(), request);
        }  
    }    
    
    /**
     * Returns normally when the policy grants another try; the caller's loop then repeats. When
     * the policy throws, the error gets diagnostics and is rethrown.
     */
    protected void attemptRetryOnException(String exceptionType, Request<?> request, RequestError exception)
			throws RequestError {
		RetryPolicy retryPolicy = request.getRetryPolicy();
		// Read before the policy runs, so the log shows the timeout of the attempt that failed.
		int oldTimeout = request.getTimeoutMs();

		try {
			retryPolicy.retry(request, exception);
		} catch (RequestError e) {
			HttpLog.e("%s timeout giveup,timeout=%s", exceptionType, oldTimeout);
			throw processingRequestError(e, request);
		}
        HttpLog.v("%s %s retry,timeout=%s", Thread.currentThread().getName(), exceptionType, oldTimeout);
	}
	
	/**
	 * 增加缓存头信息，注明ETAG信息
	 */
	protected void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
		// If there's no cache entry, we're done.
		if (entry == null) {
			return;
		}

		// The etag and the server date are independent, so a cache entry can yield either
		// conditional header, both, or none.
		if (entry.etag != null) {
			headers.put("If-None-Match", entry.etag);
		}

		if (entry.serverDate > 0) {
			Date refTime = new Date(entry.serverDate);
			final String formatDate = DateUtils.formatDate(refTime);
			// 去掉时区信息
            String etagDate = formatDate.substring(0, formatDate.length() - 6);
			headers.put("If-Modified-Since", etagDate);
		}
	}

	/**
	 * Gzip bodies are decompressed into a plain ByteArrayOutputStream with no progress updates;
	 * other bodies are copied through the request's byte pool with progress.
	 */
	public byte[] entityToBytes(Request<?> request, Response httpResponse) throws IOException, ServerError {
		InputStream in = null;
		String encoding = httpResponse.header("Content-Encoding");
		if (encoding != null && encoding.equals("gzip")) {
			int len = (int) httpResponse.body().contentLength();
			byte[] buffer = new byte[4096];
			long start = SystemClock.uptimeMillis();
			
			in = new GZIPInputStream(httpResponse.body().byteStream());
			
			int count = 0;
			
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			while( (count = in.read(buffer)) != -1) {
				output.write(buffer, 0, count);
			}
			
			if(in!=null)
				in.close();
			
			byte[] unzipped = output.toByteArray();
			
			if (HttpLog.isDebug()) {
				HttpLog.v("%s copy Gzip response body timecost=%d", Thread.currentThread().getName(), SystemClock.uptimeMillis() - start);
			}
			return unzipped;
		}
		
		ByteArrayPool pool = request.getRequestProcessor().getByteArrayPool();
		PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(pool, (int) httpResponse.body().contentLength());
		byte[] buffer = null;

		try {
			in = httpResponse.body().byteStream();
			// A body without a stream is reported as a server error rather than as an empty
			// result.
			if (in == null) {
                throw new ServerError();
            }

			buffer = pool.getBuf(1024);
			int count;
			long downloadSize = 0;
			long contentSize = httpResponse.body().contentLength();
			
			while( (count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
				downloadSize += count;
				
				// Progress is reported as cumulative bytes against the declared length.
				if (needProgress(count, contentSize, request, downloadSize)) {
					request.postProgress(new ProgressInfo(downloadSize, contentSize));
				}
			}
			
			return bytes.toByteArray();
		}catch(OutOfMemoryError e){
			HttpLog.e(e, "Bytes.toByteArray from network oom.");
			System.gc();
			return new byte[0];
		}finally {
			try {
				httpResponse.body().close();
				
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						HttpLog.e(e, "InputStream close error.", e);
					}
				}
			} catch (Exception e) {
				HttpLog.v("entity to bytes consumingContent error");
			}
			// The pooled buffer goes back to the pool on every exit path, including the OOM and
			// ServerError paths.
			pool.returnBuf(buffer);
			bytes.close();
		}
    }

	private InputStream getContentStream(Response httpResponse) throws IOException {
		String encoding = httpResponse.header("Content-Encoding");
		if (encoding != null && encoding.equals("gzip")) {
			new GZIPInputStream(httpResponse.body().byteStream());
		}
		return httpResponse.body().byteStream();
	}
	
	/**
	 * Each element of the Content-Encoding header is checked case-insensitively, and the first
	 * gzip match wraps the entity stream in a GZIPInputStream.
	 */
	protected InputStream getContentStream(HttpEntity entity) throws IOException {	
		Header contentEncoding = entity.getContentEncoding();
		if (contentEncoding != null) {
			HeaderElement[] codecs = contentEncoding.getElements();            
			for (HeaderElement codec : codecs) {
				String codecName = codec.getName();
				if (codecName.equalsIgnoreCase("gzip")) {
					HttpLog.v("Use gzip decode");
					InputStream inputStream = entity.getContent();
					return new GZIPInputStream(inputStream);
				}
			}
		}
		
		return entity.getContent();
        
    }

	/**
	 * Bytes read since the last progress post, kept across calls to needProgress.
	 */
	protected long progressStep = 0;
	
	protected long progressPercent = DEFAULT_PROGRESS_PERCENT;
	
	/**
	 * With a content length of 1000 and a percent of 100 the step is 10, so any read that brings
	 * the counter past 10 bytes posts progress and resets it. The final read always posts because
	 * downloadSize reaches contentSize. An unknown length (negative) never posts.
	 */
	protected boolean needProgress(long count, long contentSize, Request<?> request, long downloadSize) {
		if (request.getProgressListener() != null && contentSize >= 0) {
			progressStep += count;
			if (progressStep > contentSize / progressPercent || downloadSize >= contentSize) {
				progressStep = 0;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * OkHttp's Headers.get returns the last value for a name, so repeated headers keep only their
	 * last value here.
	 */
	protected static Map<String, String> convertHeaders(Headers headers) {
		Map<String, String> result = new HashMap<String, String>();
		for (String name : headers.names()) {
			result.put(name, headers.get(name));
		}
		return result;
	}
	
	/**
	 * setHeader replaces any header already set under the same name.
	 */
	protected static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
		for (String key : headers.keySet()) {
			httpRequest.setHeader(key, headers.get(key));
		}
	}
	
	protected static void addHttpParams(HttpUriRequest httpRequest, Map<String, Object> httpParams) {
		for (String k : httpParams.keySet()) {
			httpRequest.getParams().setParameter(k, httpParams.get(k));
		}
	}

	protected okhttp3.Request mRequest;
	protected Call mCall;



	/**
	 * Method codes are 0 GET, 1 POST, 2 PUT, 3 DELETE; any other code is logged and sent as GET.
	 */
	public Response executeOkHttpRequest(
			Request<?> request,
			Map<String, String> additionalHeaders ) throws IOException, AuthFailureError, IllegalStateException {

		final okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
		switch (request.getMethod())
		{
			case 0: {
				builder.get();
				break;
			}
			case 1: {
				builder.post(request.getRequestBody());
				break;
			}
			case 2: {
				builder.put(request.getRequestBody());
				break;
			}
			case 3: {
				builder.delete();
				break;
			}
			default: {
				HttpLog.e("Unknown request method.");
				builder.get();
				break;
			}
		}
		// Later puts win: the cache and common headers go in first, then the request's headers,
		// then its HTTP params as strings.
		Map<String, String> headers = new HashMap<String, String>();

		for (String key : additionalHeaders.keySet()) {
			headers.put(key, additionalHeaders.get(key));
		}

	 	for (String key : request.getHeaders().keySet()){
			headers.put(key, request.getHeaders().get(key));
		}

		for (String key : request.getHttpParams().keySet()) {
			headers.put(key, request.getHttpParams().get(key).toString());
		}

		builder.url(request.getUrl());
		// Runs when the params contain "http.virtual-host", whose host part then becomes the Host
		// header.
		if (!request.getHttpParams().containsKey("http.virtual-host") == false) {
			String host = request.getHttpParams().get("http.virtual-host").toString();
			host = HttpsParser.getHost(host);
			headers.put("Host", host);
		}
		for( String key : headers.keySet()) {
			final String header = key;
			final String value = headers.get(header);

			builder.addHeader(header, value);
		}

		// Kept in fields so abort can cancel this call; a later request on the same instance
		// replaces them.
		mRequest = builder.build();
		mCall = BaseHttpClient.getOkHttpClient().newCall(mRequest);
		return mCall.execute();
	}



	/**
	 * URL-encodes the value if it contains characters outside printable ASCII.
	 */
	public static String getValueEncoded(String value, String charset) {

		// A null value is treated as the literal text "null".
		if (null == value)
			value = "null";

        for (int i=0; i<value.length();i++){
            // Printable ASCII is 0x20 to 0x7E; the first character outside that range makes the
            // whole value URL-encoded once, and the loop stops.
            boolean validate = (value.charAt(i) > 0x1F && value.charAt(i) < 0x7F);
            if(!validate){
                try {
                    HttpLog.e("jsmith,URLEncoder.encode 中文 :" + value);
                    value = URLEncoder.encode(value, charset);
                } catch (Exception e) {
                    HttpLog.e("jsmith,URLEncoder.encode error :" + value);
                }
                break;
            }
        }
		return value;
	}

	
	/**
	 * Maps the same method codes as executeOkHttpRequest to Apache request classes; POST and PUT
	 * carry the request's post entity.
	 */
	protected HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders) throws AuthFailureError {
		HttpUriRequest httpRequest = null;
		switch (request.getMethod()) {
		case 3:
			httpRequest = new HttpDelete(request.getUrl());
	        break;
		case 1:
			HttpPost post = new HttpPost(request.getUrl());
			post.setEntity(request.getPostEntity());
			httpRequest = post;
			break;
		case 2:
			HttpPut put = new HttpPut(request.getUrl());
			put.setEntity(request.getPostEntity());
			httpRequest = put;
			break;
		case 0:
			httpRequest = new HttpGet(request.getUrl());
			break;
		default:
			HttpLog.e("Unknown request method.");
			httpRequest = new HttpGet(request.getUrl());
			break;
		}
		
		return httpRequest;
	}

	
	/**
	 * Cancels only the most recently created call, and does nothing before any request has run.
	 */
	@Override
	public void abort() {
		if (mCall != null) {
			mCall.cancel();
		}

	}

    /**
     * Return true if buffer starts with a UTF-8 byte order mark.
     */
    public static boolean isUTF_8(byte[] buffer) {
        final int BYTE_MASK = 0xFF;
        final int bom_1 = 0xEF;
        final int bom_2 = 0xBB;
        final int bom_3 = 0xBF;
        // Fewer than three bytes, including an empty body, gives false.
        return (buffer.length >= 3
                && (buffer[0] & BYTE_MASK) == bom_1
                && (buffer[1] & BYTE_MASK) == bom_2
                && (buffer[2] & BYTE_MASK) == bom_3);
    }
}
