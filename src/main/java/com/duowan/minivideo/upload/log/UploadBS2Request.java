/*
 * Uploads one file by chaining asynchronous HTTP steps. Each public step method records a numeric
 * state, and each response callback starts the next step. The normal path gets an auth token and
 * asks whether the file is already stored. It then gets an upload id, sends the file in
 * 262144-byte ranges with rising part numbers, commits the part count and checks the returned ETag
 * against the file's SHA-1. Steps that need a server IP first hand a host to the SmartDnsTask,
 * whose onDnsResolved callback re-enters the same step. Callbacks act only while uploadState still
 * equals their step, failures go to the UploadRetryManager with a runnable naming the step to
 * repeat, and success reaches the listener on the given Handler.
 */
package com.duowan.minivideo.upload.log;

import android.os.Handler;
import android.os.SystemClock;

import com.duowan.baseapi.service.auth.IAuthService;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.business.coreimpl.user.SuggestImpl;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.FileUploadRequest;
import com.yy.mobile.http.MultipartPostRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.ServerError;
import com.yy.mobile.http.StringPostRequest;
import com.yy.mobile.http.StringQueryRequest;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both callback targets it hands out: the DNS task gets it as its result listener in the
 * constructor, and the retry manager gets it as its error listener in setController.
 */
public class UploadBS2Request implements SmartDnsTask.DnsResultListener, UploadRetryManager.RetryListener {
    private static final String TAG = "UploadBS2Request";

    /**
     * Thread on which notifyUploadSuccess delivers the listener call; error results go to the
     * controller directly instead.
     */
    private Handler handler = null;
    /**
     * Resolves the host for whichever step needs one; it is reconfigured with a host and request
     * type before every scheduling.
     */
    private SmartDnsTask taskRunner;

    /**
     * When true, uploadChunk returns at once, so no further range is sent.
     */
    private boolean quit = false;

    /**
     * Must be assigned before initUploadInfo; onDnsResolved replaces it with the object the DNS
     * task returns, so later steps read the resolved fields.
     */
    public UploadBS2Info uploadInfo;
    /**
     * Current step code, mirrored into uploadInfo.uploadState on every change: 1 token, 2 file
     * state, 3 state result, 4 finished, 6 upload id, 7 id received, 8 token expired, 9 success,
     * 10 chunk, 11 commit, 12 part number, 13 last progress, 14 feedback, -4 unknown status, -6
     * error. Every response callback compares against it so a reply for a step that is no longer
     * current does nothing.
     */
    private int uploadState;

    private UploadListener listener;
    /**
     * SHA-1 of the local file, passed in or computed in initUploadInfo; commitFile treats the
     * upload as good only when the server ETag equals it exactly.
     */
    private String fileSha1;

    /**
     * Absolute byte offset at the last progress-text update; it is shared by all ranges, so the 1%
     * threshold is measured over the whole file.
     */
    private long lastProgress = 0;

    private UploadRetryManager controller;

    /**
     * elapsedRealtime when the latest range was submitted; zero before the first submit, in which
     * case a success adds nothing to uploadCost.
     */
    private long chunkStartTime = 0;

    public UploadRequestInfo requestInfo;


    /**
     * The handler is kept for success delivery; the DNS task is created once and reused by every
     * step.
     */
    public UploadBS2Request(Handler handler) {
        this.handler = handler;
        taskRunner = new SmartDnsTask(this);
    }

    /**
     * Must be called before initUploadInfo and setListener, which use controller without a null
     * check; it also registers this object for the manager's error callbacks.
     */
    public void setController(UploadRetryManager controller) {
        this.controller = controller;
        this.controller.setErrorListener(this);
    }

    /**
     * Entry point: reads the file path and the feedback flag from uploadInfo, which must already
     * be set, and starts either the feedback post or the token step.
     */
    public void initUploadInfo(String bucketname, String filename, String zone,
                               String token, String contentType, String fileSha1, UploadRequestInfo reqInfo) {
        this.fileSha1 = fileSha1;
        requestInfo = reqInfo;
        // Retry counts go to the DNS task before any resolution is scheduled.
        taskRunner.setIpIndexMap(controller.getRetryCounts());
        // A blank hash is computed from the file. If reading fails, the hash stays blank, and the
        // commit check can then never match, which ends in error -7.
        if (BlankUtil.isBlank(this.fileSha1)) {
            try {
                this.fileSha1 = SHAUtils.getFileSHAString(uploadInfo.uploadFilePath);
            } catch (IOException e) {
                MLog.error(TAG, "jdoe-initUploadInfo get sha1 error", e);
            }
        }
        // Feedback uploads skip the token and storage steps entirely.
        if (uploadInfo.isFeedBack) {
            startFeedbackUpload("");
        } else {
            startTokenRequest();
        }
    }

    /**
     * Step 1. It is also the restart point after any HTTP 407, since onTokenExpired calls it.
     */
    public void startTokenRequest() {
        uploadState = 1;
        uploadInfo.uploadState = uploadState;
        requestUploadToken();
    }

    /**
     * Step 2. Most retry runnables restart here after clearing a cached IP.
     */
    public void startFileStateQuery() {
        uploadState = 2;
        uploadInfo.uploadState = uploadState;
        resolveStateHost();
    }

    /**
     * Code 0 means the file is already stored, so the upload finishes without sending anything.
     * Code -1 means it is not, and an existing upload id chooses resume over a new id. Other codes
     * leave state 3 with no further call, though queryFileState passes only 0 and -1.
     */
    public void onFileStateResult(int code) {
        uploadState = 3;
        uploadInfo.uploadState = uploadState;
        if (code == 0) {
            finishUpload();
        } else if (code == -1) {
            if (BlankUtil.isBlank(uploadInfo.uploadid)) {
                onUploadRejected();
            } else {
                startPartNumberQuery();
            }
        }
    }

    /**
     * Step 12: the resume query, which needs the chunk IP.
     */
    public void startPartNumberQuery() {
        uploadState = 12;
        uploadInfo.uploadState = uploadState;
        resolvePartNumberHost();
    }

    /**
     * Records state 13 and logs the resume offset and next part number; it sends no request
     * itself.
     */
    public void onLastProgress(long currentSize, long partNum) {
        uploadState = 13;
        uploadInfo.uploadState = uploadState;
        MLog.info(TAG, "jdoe-onGetLastProgress got lastprogress startIndex=" + currentSize + ", partnumber=" + partNum);
    }

    /**
     * A fresh upload id always starts at offset 0 with part 0.
     */
    public void onUploadIdReceived() {
        uploadState = 7;
        uploadInfo.uploadState = uploadState;
        MLog.info(TAG, "jdoe-onGetUploadInfo got uploadid, now begin to upload one chunk");
        uploadChunkAt(0, 0);
    }

    /**
     * Step 10: entered for the first range and on chunk-host resolution; later ranges go from the
     * success callback straight to resolveChunkHost.
     */
    public void uploadChunkAt(long startIndex, long partNum) {
        uploadState = 10;
        uploadInfo.uploadState = uploadState;
        resolveChunkHost(startIndex, partNum);
    }

    @Override
    public void onUploadRejected() {
        uploadState = 6;
        uploadInfo.uploadState = uploadState;
        resolveUploadIdHost();
    }

    /**
     * Step 4: builds the public download address from bucket and filename. The address goes in
     * notifyUploadSuccess's first argument, with an empty second.
     */
    public void finishUpload() {
        uploadState = 4;
        uploadInfo.uploadState = uploadState;
        String bs2url = "http://" + uploadInfo.bucketname + ".bs2dl.example/" +
                uploadInfo.filename;
        notifyUploadSuccess(bs2url, "");
    }

    /**
     * Step 11: partcount is the number of parts already sent.
     */
    public void commitUpload(long partcount) {
        uploadState = 11;
        uploadInfo.uploadState = uploadState;
        commitFile(partcount);
    }

    /**
     * Step 8: any step that gets HTTP 407 comes here and starts over with a new token, without
     * calling retryOrFail.
     */
    public void onTokenExpired() {
        uploadState = 8;
        uploadInfo.uploadState = uploadState;
        MLog.error(TAG, "jdoe-onTokenExpire token expired, try to get token again");
        startTokenRequest();
    }

    /**
     * Step 14; the url argument only shows up in uploadFeedback's log line.
     */
    public void startFeedbackUpload(String url) {
        uploadState = 14;
        uploadInfo.uploadState = uploadState;
        uploadFeedback(url);
    }

    @Override
    public void onUploadError(int uploadState, int rspcode, String msg, boolean isJsonResult) {
        this.uploadState = -6;
        uploadInfo.uploadState = this.uploadState;
        // The upload file is deleted on failure as well as on success.
        if (BasicFileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
            BasicFileUtils.removeDir(uploadInfo.uploadFilePath);
        }

        if (controller != null) {
            // With no controller, the failure shows only in the state fields.
            UploadResponseResult res = new UploadResponseResult(uploadState, rspcode, msg, isJsonResult);
            res.uploadBS2Info = uploadInfo;
            res.requestInfo = requestInfo;
            controller.postResult(res);
        }
    }

    /**
     * Success: state 9, the local file is removed, and the listener is called on the handler's
     * thread. With no listener nothing is reported, but the file is still deleted.
     */
    public void notifyUploadSuccess(final String token, final String url) {
        uploadState = 9;
        uploadInfo.uploadState = uploadState;
        if (BasicFileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
            BasicFileUtils.removeDir(uploadInfo.uploadFilePath);
        }
        if (listener != null) {
            // uploadInfo and requestInfo are read when the runnable runs, not when it is posted.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // Code 9 with the success flag; the two strings are passed in the order
                    // received, followed by the session id.
                    UploadResponseResult chunkRes = new UploadResponseResult(9, true, token, url, uploadInfo.uploadSessionid);
                    chunkRes.requestInfo = requestInfo;
                    chunkRes.uploadBS2Info = uploadInfo;
                    listener.onUploadEvent(chunkRes);
                }

            });
        }
    }

    @Override
    public void onDnsResolved(UploadBS2Info uploadInfo, int requestType, long startIndex, long partNum) {
        this.uploadInfo = uploadInfo;
        // requestType is the kind of host that was resolved
        switch (requestType) {
            case 0:
                startFileStateQuery();
                break;
            case 1:
                onUploadRejected();
                break;
            case 2:
                startPartNumberQuery();
                break;
            case 3:
                uploadChunkAt(startIndex, partNum);
                break;
        }
    }

    /**
     * Part-number queries share uploadChunkIp and uploadChunkHost with range uploads, so a cached
     * chunk IP is reused and resolution runs only when it is empty.
     */
    private void resolvePartNumberHost() {
        if (StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
            // Uses the zone as host when the server supplied one, and a bucket-based host name
            // otherwise.
            String host = BlankUtil.isBlank(uploadInfo.zone) ? uploadInfo.bucketname + ".bs2.example" : uploadInfo.zone;
            taskRunner.setHostInfo(host, 2, uploadInfo);
            ScheduledTask.getInstance().scheduledDelayed(taskRunner, 0);
        } else {
            queryPartNumber();
        }
    }

    /**
     * Resume request: asks the server for the last stored part of this upload id.
     */
    public void queryPartNumber() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-getBS2UploadPartNumber0 uploadinfo=" + uploadInfo);
        }
        // toCustomHost may rewrite the address for the configured environment before the query is
        // added.
        String url = EnvUriSetting.toCustomHost("http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename + "?getlastpart");
        RequestParam rp = new DefaultRequestParam();
        // With no id, the query carries only the getlastpart marker.
        if (!StringUtils.isEmpty(uploadInfo.uploadid)) {
            rp.put("uploadid", uploadInfo.uploadid);
        }
        url = RequestManager.instance().getUrlWithQueryString(url, rp);
        MLog.info(TAG, "jdoe-getBS2UploadPartNumber0 url=" + url + " mUploadState = " + uploadState);
        // The final URL is kept on uploadInfo so results and logs can show which request was last
        // sent.
        uploadInfo.url = url;
        final StringQueryRequest<String> request = new StringQueryRequest<String>(
                RequestManager.instance().getCache(),
                url, null, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String errorMsg = "jdoe-getBS2UploadPartNumber0 error:" + error
                        + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                MLog.info(TAG, errorMsg);
                // Replies that arrive after the step has changed are dropped here.
                if (uploadState == 12) {
                    if (null != error.responseData && error.responseData.statusCode == 407) {
                        onTokenExpired();
                    } else {
                        // -3 marks a failure with no HTTP response data.
                        int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                        // 400 and 507 restart from the file-state query, and every other status
                        // repeats only this query. Both first clear the chunk IP so the next
                        // chunk-host use resolves again.
                        if (statusCode == 400 || statusCode == 507) {
                            controller.retryOrFail(12, statusCode, errorMsg, false, "getBS2UploadPartNumber", new Runnable() {

                                @Override
                                public void run() {
                                    uploadInfo.uploadChunkIp = null;
                                    startFileStateQuery();
                                }
                            });
                        } else {
                            controller.retryOrFail(12, statusCode, errorMsg, false, "getBS2UploadPartNumber", new Runnable() {

                                @Override
                                public void run() {
                                    uploadInfo.uploadChunkIp = null;
                                    startPartNumberQuery();
                                }
                            });
                        }
                    }
                }

            }
        });
        request.setSuccessListener(new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                // Same stale-step guard as the error path.
                if (uploadState == 12) {
                    MLog.info(TAG, "jdoe-getBS2UploadPartNumber0 get response=" + response);
                    try {
                        // getString and getLong throw on a missing key, so a reply lacking any
                        // field goes to the parse retry. A blank value only leaves the stored
                        // field unchanged.
                        JSONObject rsp = new JSONObject(response);
                        String bucketName = rsp.getString("bucket");
                        if (!BlankUtil.isBlank(bucketName)) {
                            uploadInfo.bucketname = bucketName;
                        }
                        String fileName = rsp.getString("filename");
                        if (!BlankUtil.isBlank(fileName)) {
                            uploadInfo.filename = fileName;
                        }
                        long partnumber = rsp.getLong("partnumber");
                        long startIndex = rsp.getLong("currentsize");
                        // A negative size is treated as offset 0.
                        startIndex = startIndex > 0 ? startIndex : 0;
                        String zone = rsp.getString("zone");
                        if (!BlankUtil.isBlank(zone)) {
                            uploadInfo.zone = zone;
                        }
                        String uploadid = rsp.getString("uploadid");
                        if (!BlankUtil.isBlank(uploadid)) {
                            uploadInfo.uploadid = uploadid;
                        }
                        // The server gives the last stored part, so the next part is one higher:
                        // partnumber 3 with currentsize 786432 gives offset 786432 and part 4.
                        partnumber++;
                        onLastProgress(startIndex, partnumber);
                    } catch (JSONException e) {
                        String err = "getBS2UploadPartNumber0 parse json error:" + e;
                        // The raw cached response is appended to the log text when it exists.
                        if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
                            err += ",httpresponse" + request.getResponse().cacheEntry;
                        }
                        MLog.info(TAG, err);
                        // Parse failures use code -2 and repeat the part-number query with a fresh
                        // chunk IP.
                        controller.retryOrFail(12, -2, err, false, "getBS2UploadPartNumber", new Runnable() {

                            @Override
                            public void run() {
                                uploadInfo.uploadChunkIp = null;
                                startPartNumberQuery();
                            }
                        });
                    }
                }
            }
        });
        // The request goes to the IP in the URL while the HOST header carries the host name; the
        // upload token is the Authorization value.
        request.getHeaders().put("Authorization", uploadInfo.token);
        request.getHeaders().put("HOST", uploadInfo.uploadChunkHost);
        RequestManager.instance().submitRequest(request);
    }

    /**
     * Commit request: reports how many parts were sent and verifies the assembled file through the
     * response ETag.
     */
    private void commitFile(long partcount) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-commitBS2File uploadinfo=" + uploadInfo);
        }
        // The upload id goes in the URL query; the part count goes in the JSON body.
        String url = EnvUriSetting.toCustomHost("http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename +
                "?uploadid=" + uploadInfo.uploadid);
        RequestParam rp = new DefaultRequestParam();
        JSONObject jo = new JSONObject();
        MLog.info(TAG, "jdoe-commitBS2File url=" + url + ",param=" + rp + ",uploadInfo="
                + uploadInfo + ",partcount=" + partcount + " mUploadState = " + uploadState);
        uploadInfo.url = url;
        try {
            // partcount is sent as a JSON string, e.g. {"partcount":"2"}.
            jo.put("partcount", String.valueOf(partcount));
            final StringPostRequest<String> request = new StringPostRequest<String>(url, rp, null, new ResponseErrorListener() {

                @Override
                public void onErrorResponse(RequestError error) {
                    String errMsg = "jdoe-commitBS2File commitBSFile error:" + error
                            + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                    MLog.info(TAG, errMsg);
                    if (uploadState == 11) {
                        // 407 restarts from a new token.
                        if (null != error.responseData && error.responseData.statusCode == 407) {
                            onTokenExpired();
                        } else {
                            // Every other failure restarts from the file-state query after
                            // clearing the chunk IP.
                            int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                            controller.retryOrFail(11, statusCode, errMsg, false, "commitBS2File", new Runnable() {

                                @Override
                                public void run() {
                                    uploadInfo.uploadChunkIp = null;
                                    startFileStateQuery();
                                }
                            });
                        }
                    }
                }
            });
            request.getHeaders().put("Authorization", uploadInfo.token);
            request.getHeaders().put("Content-Type", uploadInfo.contentType);
            request.getHeaders().put("HOST", uploadInfo.uploadChunkHost);
            // The body is the JSON text, sent with the upload's own content type.
            request.setString(jo.toString());
            request.setSuccessListener(new ResponseListener<String>() {

                @Override
                public void onResponse(String response) {
                    MLog.info(TAG, "jdoe-commitBS2File response=" + response + " mUploadState = " + uploadState);
                    // Only a commit still in step 11 is checked.
                    if (uploadState == 11) {
                        // Both header spellings, Etag and ETag, are tried.
                        if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
                            Map<String, String> headers = request.getResponse().cacheEntry.responseHeaders;
                            String sha1 = headers.get("Etag");
                            if (StringUtils.isEmpty(sha1)) {
                                sha1 = headers.get("ETag");
                            }
                            MLog.info(TAG, "jdoe-commitBS2File response sha1=" + sha1 +
                                    ", responseHeaders=" + headers);
                            // Only an exact match with fileSha1 succeeds. A missing response,
                            // missing header or different value falls through to terminal error -7
                            // without retry.
                            if (!StringUtils.isEmpty(sha1) && sha1.equals(fileSha1)) {
                                finishUpload();
                                return;
                            }
                        }
                        String errMsg = "jdoe-commitBS2File sha1 error mFileSha1=" + fileSha1;
                        MLog.info(TAG, errMsg);
                        onUploadError(11, -7, errMsg, false);
                    }
                }
            });
            RequestManager.instance().submitRequest(request);
        } catch (JSONException e) {
            // Failing to build the JSON body is terminal with code -2.
            String errMsg = "jdoe-commitBS2File build partcount json JSONException=" + e;
            MLog.info(TAG, errMsg);
            onUploadError(11, -2, errMsg, false);
        }
    }


    /**
     * Either resolves the zone host, carrying the offset and part number in the DNS task until
     * onDnsResolved returns them, or sends the range at once.
     */
    public void resolveChunkHost(long startIndex, long partNum) {
        if (StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
            String zone = uploadInfo.zone;
            taskRunner.configure(zone, 3, startIndex, uploadInfo, partNum);
            ScheduledTask.getInstance().scheduledDelayed(taskRunner, 0);
        } else {
            uploadChunk(startIndex, partNum);
        }
    }

    /**
     * Sends one range of the file, from startIndex up to the next 262144-byte boundary or the end
     * of the file, with the part number in the query. Once startIndex reaches the file length, it
     * commits instead.
     */
    public void uploadChunk(long startIndex, long partNum) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-startChunkUpload0 uploadinfo=" +
                    uploadInfo + " mQuit = " + quit);
        }
        // A quit upload sends nothing and reports nothing.
        if (quit) {
            return;
        }
        String uploadPath = uploadInfo.uploadFilePath;
        // A missing local file is terminal error -5 without retry.
        if (!YYFileUtils.isFileExisted(uploadPath)) {
            String errMsg = "jdoe-startChunkUpload0 chunk UploadPath error: mUploadPath = " + uploadPath;
            MLog.error(TAG, errMsg);
            onUploadError(10, -5, errMsg, false);
            return;
        }
        File f = new File(uploadPath);
        long fileLen = f.length();
        // chunks are 262144 bytes; a start beyond two chunks past the end restarts from 0
        if (startIndex < 0 || startIndex > fileLen + 524288L) {
            // The part number is kept when the offset restarts at 0.
            uploadChunk(0, partNum);
            return;
        }
        // A part number below 0 or above the file length is reset to 0.
        if (partNum < 0 || partNum > fileLen) {
            partNum = 0;
        }
        // Rounds up to the next boundary. Start 300000 gives 300000 % 262144 = 37856, so the end
        // is 300000 + 224288 = 524288, capped to 400000 for a 400000-byte file. An aligned start
        // advances a full 262144 bytes.
        long endIndex = 262144L - startIndex % 262144L;
        endIndex += startIndex;
        endIndex = endIndex > fileLen ? fileLen : endIndex;
        // Only an empty file reaches this: start 0 is capped to length 0, which is terminal error
        // -5.
        if (endIndex <= 0) {
            MLog.error(TAG, "jdoe-startChunkUpload0 chunk endIndex is 0");
            onUploadError(10, -5, "jdoe-startChunkUpload0 chunk endIndex is 0", false);
            return;
        }
        final long endIndexF = endIndex;
        // This range is sent as partNum, and the next range uses partNum + 1.
        final long partNumF = partNum + 1;
        MLog.info(TAG, "jdoe-startChunkUpload0 fileLen=" + fileLen + ",startIndex=" + startIndex + ",endIndex=" + endIndex + ",partnumber=" + partNum);
        // True while data remains; otherwise the else branch commits.
        if (startIndex < fileLen && (endIndex <= fileLen)) {
            String url = EnvUriSetting.toCustomHost("http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename);
            RequestParam rp = new DefaultRequestParam();
            rp.put("partnumber", String.valueOf(partNum));
            rp.put("uploadid", uploadInfo.uploadid);
            // partnumber and uploadid become the query string of the range request.
            url = RequestManager.getUrlWithQueryString(url, rp);
            MLog.info(TAG, "rroe-startChunkUpload0 url=" + url);
            uploadInfo.url = url;
            final long startIndexF = startIndex;
            final FileUploadRequest<String> request = new FileUploadRequest<String>(url,
                    null,
                    new ResponseListener<String>() {

                        @Override
                        public void onResponse(String response) {
                            MLog.info(TAG, "jdoe-startChunkUpload upload one chunk success, now go to next chunk "
                                    + " mUploadState = " + uploadState);
                            // A success outside step 10 is ignored. The range's elapsed time is
                            // added to uploadCost, and the next range starts at this range's end.
                            if (uploadState == 10) {
                                if (chunkStartTime > 0) {
                                    long uploadPartNumberTime = SystemClock.elapsedRealtime() - chunkStartTime;
                                    if (!MLog.isLogLevelAboveDebug()) {
                                        MLog.debug(TAG, "jdoe-ChunkUpload uploadPartNumberTime = " + uploadPartNumberTime);
                                    }
                                    uploadInfo.uploadCost += uploadPartNumberTime;
                                }
                                resolveChunkHost(endIndexF, partNumF);
                            }
                        }
                    }, new ResponseErrorListener() {

                @Override
                public void onErrorResponse(RequestError error) {
                    String errMsg = "jdoe-startChunkUpload0 error:" + error
                            + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                    MLog.info(TAG, errMsg);
                    // 407 renews the token; other failures restart from the file-state query after
                    // clearing the chunk IP, so the server's stored progress decides where sending
                    // resumes.
                    if (uploadState == 10) {
                        if (null != error.responseData && error.responseData.statusCode == 407) {
                            onTokenExpired();
                        } else {
                            int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                            controller.retryOrFail(10, statusCode, errMsg, false, "startChunkUpload", new Runnable() {

                                @Override
                                public void run() {
                                    uploadInfo.uploadChunkIp = null;
                                    startFileStateQuery();
                                }
                            });
                        }
                    }
                }
            }, new ProgressListener() {

                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    // Progress is absolute: the range offset plus the bytes sent so far in this
                    // request. The percent text changes only after another 1% of the file. For a
                    // 400000-byte file that is every 4000 bytes, and an offset of 263144 shows
                    // 65%.
                    if (uploadState == 10) {
                        uploadInfo.uploadSumSize = fileLen;
                        uploadInfo.uploadedSize = startIndexF + progressInfo.getProgress();
                        double per = fileLen * 0.01;
                        if (startIndexF + progressInfo.getProgress() - lastProgress >= per) {
                            lastProgress = startIndexF + progressInfo.getProgress();
                            uploadInfo.uploadProgroess = ((int) (lastProgress / (double) fileLen * 100)) + "%";
                        }
                    }
                }
            }, f);
            request.setMethod(2);
            request.getHeaders().put("Content-Type", uploadInfo.contentType);
            // Only the span from startIndex to endIndexF of f is sent.
            request.setStart(startIndex);
            request.setEnd(endIndexF);
            request.getHeaders().put("Authorization", uploadInfo.token);
            request.getHeaders().put("HOST", uploadInfo.uploadChunkHost);
            RequestManager.instance().submitRequest(request);
            // The timestamp is taken right after submitting, and the success handler subtracts it
            // to get this range's cost.
            chunkStartTime = SystemClock.elapsedRealtime();
        } else {
            // Reached once the offset is at or past the file length. Parts go out as 0, 1, 2 and
            // so on, so partNum here is the count sent. A 400000-byte file sends parts 0 and 1 and
            // commits 2. The limit is twice (whole chunks + 1), which is (1 + 1) * 2 = 4 for that
            // file.
            long totalPartNumLimit = (fileLen / 262144L + 1) * 2;
            // Part 0, or a number at or above the limit, is retried from the file-state query with
            // code -5.
            if (partNum > 0 && partNum < totalPartNumLimit) {
                uploadInfo.uploadTimes = partNum;
                commitUpload(partNum);
            } else {
                String errMsg = "rroe-startChunkUpload0 unknow error fileLen=" + fileLen
                        + ",startIndex=" + startIndex + ",endIndex=" + endIndex
                        + ",partnumber=" + partNum + ",topLimit=" + totalPartNumLimit;
                MLog.info(TAG, errMsg);
                controller.retryOrFail(10, -5, errMsg, false, "startChunkUpload", new Runnable() {

                    @Override
                    public void run() {
                        uploadInfo.uploadChunkIp = null;
                        startFileStateQuery();
                    }
                });
            }
        }
    }

    private void resolveUploadIdHost() {
        // Reuses getUploadidIp when set; otherwise it resolves a bucket-based upload host as type
        // 1.
        if (BlankUtil.isBlank(uploadInfo.getUploadidIp)) {
            String host = uploadInfo.bucketname + ".bs2ul.example";
            taskRunner.setHostInfo(host, 1, uploadInfo);
            ScheduledTask.getInstance().scheduledDelayed(taskRunner, 0);
        } else {
            requestUploadId();
        }
    }

    /**
     * Feedback path: one multipart POST with the feedback text, app id and contact info packed
     * into "nyy", plus the file named logsZip.zip when it exists.
     */
    public void uploadFeedback(String resUrl) {
        RequestParam requestParam = new DefaultRequestParam();
        String nick = uploadInfo.feedbackMsg;
        SuggestImpl o = new SuggestImpl();
        SuggestImpl.FeedbackNyyValue feedbackNyyValue = o.new FeedbackNyyValue(nick, uploadInfo.appId, uploadInfo.contactInfo);
        requestParam.put("nyy", feedbackNyyValue.toString());
        if (BasicFileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
            File file = new File(uploadInfo.uploadFilePath);
            // Files of 10 MiB (10485760 bytes) or more are left out, and the feedback is still
            // sent without them.
            if (file.length() < 10 * 1024 * 1024) {
                String fileName = "logsZip.zip";
                RequestParam.FileWrapper wrapper = new RequestParam.FileWrapper(file, fileName);
                requestParam.put("file", wrapper);
            }
        }
        MLog.info(TAG, "jdoe-uploadFeedBack url=" + UriProvider.userFeedbackUrl + ", param=" +
                requestParam + " resurl = " + resUrl + " mUploadState = " + uploadState);
        // The start time is kept per request so the whole feedback post's duration becomes
        // uploadCost.
        final long startTime = SystemClock.elapsedRealtime();
        RequestManager.instance().submitMultipartPostRequest(UriProvider.userFeedbackUrl, requestParam, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLog.info(TAG, "jdoe-uploadFeedBack response=" + response + " mUploadState = " + uploadState);
                        // Only a response while still in step 14 is handled.
                        if (uploadState == 14) {
                            if (startTime > 0) {
                                long uploadTime = SystemClock.elapsedRealtime() - startTime;
                                uploadInfo.uploadCost = uploadTime;
                            }
                            // The result's second argument is the localized feedback-success text.
                            notifyUploadSuccess("", BasicConfig.getInstance().getAppContext().getString(R.string.str_feedback_success));
                            if (BasicFileUtils.isFileExisted(uploadInfo.uploadFilePath)) {
                                BasicFileUtils.removeDir(uploadInfo.uploadFilePath);
                            }
                        }
                    }
                },
                new ResponseErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLog.info(TAG, "jdoe-uploadFeedBack error:" + error
                                + ",responseData=" + error.responseData + " mUploadState = " + uploadState);
                        if (uploadState == 14) {
                            // Status -3 when there is no response data, as in the other steps.
                            int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                            try {
                                // A server 413 ends without retry, with code -15 and the localized
                                // error text. The status read is inside try, so an exception there
                                // falls through to the normal retry.
                                if (error instanceof ServerError) {
                                    if (error.responseData.statusCode == HttpURLConnection.HTTP_ENTITY_TOO_LARGE) {
                                        onUploadError(14, -15, BasicConfig.getInstance().getAppContext().getString(R.string.str_feedback_error), false);
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                MLog.error(TAG, "jdoe-sendSendback remove oversize log error", e);
                            }
                            // Every other failure resends the whole feedback request.
                            controller.retryOrFail(14, statusCode, BasicConfig.getInstance().getAppContext().getString(R.string.str_feedback_error), false, "uploadFeedBack", new Runnable() {

                                @Override
                                public void run() {
                                    startFeedbackUpload("");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Token request: a multipart POST with the user's auth token, app id, uid, app version, device
     * ids, a fixed bucket and the upload file name.
     */
    public void requestUploadToken() {
        IAuthService authService = ServiceManager.getInstance().obtain(IAuthService.class);
        RequestParam rp = new DefaultRequestParam();
        rp.put("token", authService.getToken());
        rp.put("appid", "YOUR_APP_ID");
        rp.put("uid", String.valueOf(AccountUtils.getUid()));
        rp.put("version", VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot());
        rp.put("guid", GuidFactory.getInstance().getGuid());
        rp.put("imei", TelephonyUtils.getImei(BasicConfig.getInstance().getAppContext()));
        rp.put("bucket", "logupload");
        rp.put("fileName", uploadInfo.filename);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-getUploadToken url=" + UriProvider.uploadTokenUrl +
                    " mUploadState = " + uploadState);
        }
        RequestManager.instance().submitMultipartPostRequest(UriProvider.uploadTokenUrl, rp, new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "jdoe-getUploadToken response=" + response
                        + " mUploadState = " + uploadState);
                // Only handled while still in step 1.
                if (uploadState == 1) {
                    try {
                        JSONObject trackResult = new JSONObject(response);
                        int code = trackResult.getInt("result");
                        // A nonzero result is terminal and carries that result code. Only parse
                        // failures and HTTP errors are retried.
                        if (code == 0) {
                            String token = trackResult.getString("token");
                            uploadInfo.token = token;
                            startFileStateQuery();
                        } else {
                            String err = "jdoe-getUploadToken error response=" + response;
                            onUploadError(1, code, err, false);
                        }
                    } catch (JSONException e) {
                        String err = "jdoe-getUploadToken parse json error:" + e;
                        controller.retryOrFail(1, -2, err, false, "getUploadToKen", new Runnable() {

                            @Override
                            public void run() {
                                startTokenRequest();
                            }
                        });
                    }
                }
            }

        }, new ResponseErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                String errMsg = "jdoe-getUploadToken get token error:" + error
                        + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                MLog.info(TAG, errMsg);
                if (uploadState == 1) {
                    int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                    // Token failures have no 407 branch; every status goes to the retry manager
                    // and repeats step 1.
                    controller.retryOrFail(1, statusCode, errMsg, false, "getUploadToKen", new Runnable() {

                        @Override
                        public void run() {
                            startTokenRequest();
                        }
                    });
                }
            }

        });
    }

    private void resolveStateHost() {
        // Reuses getStateIp when set; otherwise it resolves a bucket-based download host as type
        // 0.
        if (BlankUtil.isBlank(uploadInfo.getStateIp)) {
            String host = uploadInfo.bucketname + ".bs2dl.example";
            taskRunner.setHostInfo(host, 0, uploadInfo);
            ScheduledTask.getInstance().scheduledDelayed(taskRunner, 0);
        } else {
            queryFileState();
        }
    }

    /**
     * Upload-id request: a POST with the uploads query and no body parameters. The reply supplies
     * zone, upload id and chunk, and that zone later chooses the chunk host.
     */
    private void requestUploadId() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-getUploadid0 uploadinfo=" + uploadInfo);
        }
        String url = EnvUriSetting.toCustomHost("http://" + uploadInfo.getUploadidIp + "/" + uploadInfo.filename + "?uploads");
        MLog.info(TAG, "jdoe-getUploadid0 url=" + url + " mUploadState = " + uploadState);
        uploadInfo.url = url;
        RequestParam params = new DefaultRequestParam();
        final MultipartPostRequest<String> request = new MultipartPostRequest<String>(url, params, null, new ResponseErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                String errMsg = "jdoe-getUploadid error:" + error
                        + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                MLog.info(TAG, errMsg);
                // 407 renews the token; other failures clear getUploadidIp and request a new id
                // again.
                if (uploadState == 6) {
                    if (null != error.responseData && error.responseData.statusCode == 407) {
                        onTokenExpired();
                    } else {
                        int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                        controller.retryOrFail(6, statusCode, errMsg, false, "getUploadid", new Runnable() {

                            @Override
                            public void run() {
                                uploadInfo.getUploadidIp = null;
                                onUploadRejected();
                            }
                        });
                    }
                }
            }
        });
        request.setSuccessListener(new ResponseListener<String>() {

            @Override
            public void onResponse(String response) {
                MLog.info(TAG, "jdoe-getUploadid response=" + response + " mUploadState = " + uploadState);
                // All three keys are required, so a missing one goes to the parse retry.
                if (uploadState == 6) {
                    try {
                        JSONObject rsp = new JSONObject(response);
                        uploadInfo.zone = rsp.getString("zone");
                        uploadInfo.uploadid = rsp.getString("uploadid");
                        uploadInfo.chunk = rsp.getLong("chunk");
                        onUploadIdReceived();
                    } catch (JSONException e) {
                        String err = "jdoe-getUploadid parse json error:" + e;
                        if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
                            err += ",httpresponse" + request.getResponse().cacheEntry;
                        }
                        MLog.info(TAG, err);
                        controller.retryOrFail(6, -2, err, false, "getUploadid", new Runnable() {

                            @Override
                            public void run() {
                                uploadInfo.getUploadidIp = null;
                                onUploadRejected();
                            }
                        });
                    }
                }
            }
        });
        request.getHeaders().put("Authorization", uploadInfo.token);
        request.getHeaders().put("Content-Type", uploadInfo.contentType);
        request.getHeaders().put("HOST", uploadInfo.getUploadidHost);
        RequestManager.instance().submitRequest(request);
    }

    /**
     * File-state request: a GET with the fileinformationv2 query on the state IP.
     */
    private void queryFileState() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "jdoe-getBSFileState0 uploadinfo=" + uploadInfo);
        }
        String url = EnvUriSetting.toCustomHost("http://" + uploadInfo.getStateIp + "/" + uploadInfo.filename + "?fileinformationv2");
        MLog.info(TAG, "jdoe-getBSFileState0 url=" + url + " mUploadState = " + uploadState);
        uploadInfo.url = url;
        final StringQueryRequest<String> request = new StringQueryRequest<String>(
                RequestManager.instance().getCache(),
                url, null, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String errorMsg = "jdoe-getBSFileState0 error:" + error
                        + ",responseData=" + error.responseData + " mUploadState = " + uploadState;
                MLog.info(TAG, errorMsg);
                if (uploadState == 2) {
                    // 407 renews the token; other failures clear getStateIp and repeat this query.
                    if (null != error.responseData && error.responseData.statusCode == 407) {
                        onTokenExpired();
                    } else {
                        int statusCode = (null != error.responseData ? error.responseData.statusCode : -3);
                        controller.retryOrFail(2, statusCode, errorMsg, false, "getBSFileState", new Runnable() {

                            @Override
                            public void run() {
                                uploadInfo.getStateIp = null;
                                startFileStateQuery();
                            }
                        });
                    }
                }
            }
        });
        request.setSuccessListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (uploadState == 2) {
                    MLog.info(TAG, "jdoe-getBSFileState0 get response=" + response);
                    try {
                        JSONObject rsp = new JSONObject(response);
                        int status = rsp.getInt("filestatus");
                        // filestatus 0 and -1 go to onFileStateResult; any other value is terminal
                        // error -4 without retry.
                        if (status == 0 || status == -1) {
                            onFileStateResult(status);
                        } else {
                            String err = "jdoe-getBSFileState0 unknown filestatus:" + status;
                            MLog.info(TAG, err);
                            uploadState = -4;
                            onUploadError(2, -4, err, false);
                        }
                    } catch (JSONException e) {
                        String err = "jdoe-getBSFileState0 parse json error:" + e;
                        if (request.getResponse() != null && request.getResponse().cacheEntry != null) {
                            err += ",httpresponse" + request.getResponse().cacheEntry;
                        }
                        MLog.info(TAG, err);
                        controller.retryOrFail(2, -2, err, false, "getBSFileState", new Runnable() {

                            @Override
                            public void run() {
                                uploadInfo.getStateIp = null;
                                startFileStateQuery();
                            }
                        });
                    }
                }
            }
        });
        // HOST carries the state host name, since the URL addresses the IP.
        request.getHeaders().put("HOST", uploadInfo.getStateHost);
        request.getHeaders().put("Authorization", uploadInfo.token);
        RequestManager.instance().submitRequest(request);
    }

    /**
     * Also hands the listener to the controller; setController must have been called first, or
     * this throws.
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
        this.controller.setResultListener(this.listener);
    }

    /**
     * Receives this class's success results, posted on the handler given to the constructor.
     */
    public interface UploadListener extends UploadMarker {
        public void onUploadEvent(UploadResponseResult res);
    }

}
