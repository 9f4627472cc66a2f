/*
 * Coordinates log uploads that the server asks for. Replies from the collect service are reposted
 * on the plugin bus as typed events, and the bus handlers below turn server notifications or
 * status lists into upload requests. Each request goes through startUpload into a priority queue.
 * The first one runs at once when the queue is empty; later ones start from processUploadQueue
 * after the previous upload reports back through responseHandler. uploadInfoList holds the known
 * upload entries so repeats are skipped, and a login by a new user reloads cached entries from a
 * local file before asking the server for its status list.
 */
package com.duowan.minivideo.business.coreimpl.logupload;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.duowan.baseapi.alert.AlertEvent;
import com.duowan.baseapi.alert.FuncAlertEvent;
import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.util.IConnectivityCore;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.alert.AlertEventManager;
import com.duowan.minivideo.alert.ProtocolAlertEvent;
import com.duowan.minivideo.smallvideov2.model.ConnectivityStatePair;
import com.duowan.minivideo.upload.log.IUploadBS2Request;
import com.duowan.minivideo.upload.log.LogUploadRequest;
import com.duowan.minivideo.upload.log.UploadBS2Info;
import com.duowan.minivideo.upload.log.UploadCallback;
import com.duowan.minivideo.upload.log.UploadEventListener;
import com.duowan.minivideo.upload.log.UploadProtocols;
import com.duowan.minivideo.upload.log.UploadRequestInfo;
import com.duowan.minivideo.upload.log.UploadResponseResult;
import com.duowan.minivideo.upload.log.model.ReportEvent2;
import com.duowan.minivideo.upload.log.model.ReportBatch;
import com.duowan.minivideo.upload.log.model.ReportEntry;
import com.duowan.minivideo.upload.log.model.ReportExtras;
import com.duowan.minivideo.upload.log.model.ReportTag;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.file.FileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.DefaultFileDataParam;
import com.yy.mobile.file.data.FileDataParam;
import com.yy.mobile.file.data.FileGetRequest;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.asynctask.ScheduledTask;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.IgnoredEvent;
import com.garvato.core.ent.event.LoginSucceedEvent;
import com.garvato.core.ent.event.ProtocolWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 上传日志core实现
 */
@DartsRegister(dependent = UploadCallback.class)
public class LogUploadCoreImpl extends ProtocolComponent implements UploadCallback, EventCompat {
    private static final String TAG = "LogUploadCoreImpl";
    private EventBinder eventBinder;
    protected AlertEventManager alertCenter;
    /**
     * Starts at 0. onLoginSucceed compares each login's user id against it, so repeated login
     * events for the same user do not reload the file or re-request the status list.
     */
    private long lastUserId;
    /**
     * Set to true only in onConnectivityChange; nothing in this class sets it back to false.
     */
    public static boolean networkChanged = false;

    /**
     * Bound to the main looper and passed to every LogUploadRequest that startUpload creates.
     */
    protected Handler mainHandler;
    /**
     * Counter behind nextRequestId; the first value handed out is 1.
     */
    protected AtomicInteger requestSeq = new AtomicInteger();
    /**
     * Entries are added by fetchUploadRequestList and removed by responseHandler when their upload
     * reports back. The bus handlers probe it with contains on a new UploadBS2Info(start, end), so
     * matching depends on how UploadBS2Info defines equality.
     */
    protected List<UploadBS2Info> uploadInfoList = new ArrayList<>();
    /**
     * Queue order follows the requests' own comparison. Priority and order are set in
     * startUpload before offer, so they are in place when an element is compared.
     */
    protected final PriorityBlockingQueue<IUploadBS2Request> uploadRequestQueue = new PriorityBlockingQueue<>(32);
    /**
     * Location that fetchUploadRequestList reads cached entries from, built as "soda", the
     * platform file separator, "fd" and the name "LocalLogUploadInfo".
     */
    protected FileDataParam cacheFileParam = new DefaultFileDataParam("soda" + File.separator + "fd", "LocalLogUploadInfo");
    /**
     * One listener shared by every queued request. It drops the reported entry from uploadInfoList
     * before the queue moves on, so a later notification for the same range can start a new
     * upload.
     */
    UploadEventListener responseHandler = new UploadEventListener() {
        @Override
        public void onEvent(UploadResponseResult responseResult) {
            // An empty list has nothing to remove, so the remove call is skipped.
            if (!BlankUtil.isBlank(uploadInfoList)) {
                uploadInfoList.remove(responseResult.uploadBS2Info);
            }
            onUploadResponse(responseResult);
        }
    };

    @Override
    public void onEventBind() {
        // The binder is created lazily on the first bind and reused on every later bind.
        if (eventBinder == null) {
            eventBinder = new EventBinderImpl<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        // Unbinding before any bind is a no-op because the binder is still null.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    public LogUploadCoreImpl() {
        // Registers this instance and the upload protocol types. The casts in onProtocolResponse
        // depend on those types being registered before responses arrive.
        ServiceLocator.register(this);
        UploadProtocols.register();
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());
        alertCenter = new AlertEventManager();
    }

    /**
     * 协议回调
     */
    @BusEvent
    public void onProtocolResponse(ProtocolWrapper wrapper) {
        RangedProtocolMessage response = wrapper.getResponse();
        // Responses are matched first by max type, then by min type. Each one is reposted as
        // ReportExtras, ReportBatch, ReportEntry or ReportEvent2 for the bus handlers below.
        if (response.getMaxType().equals(UploadProtocols.CollectServiceIds.serviceId)) {
            Uint32 minType = response.getMinType();
            if (minType.equals(UploadProtocols.CollectNotify.MIN_TYPE)) {
                UploadProtocols.CollectNotify rsp = (UploadProtocols.CollectNotify) response;
                // The log text is built only when debug logging is enabled.
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "anwei-onReceive:PMobLogCollectNotify: rsp = " + rsp.toString());
                }
                // No result check is made for this message type; only its extendInfo is passed on,
                // to onLogCollectNotify.
                PluginBus.INSTANCE.get().post(new ReportExtras(rsp.extendInfo));
            } else if (minType.equals(UploadProtocols.CollectStatusRsp.MIN_TYPE)) {
                UploadProtocols.CollectStatusRsp rsp = (UploadProtocols.CollectStatusRsp) response;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "anwei-onReceive:PMobLogCollectStatusRsp: rsp = " + rsp.toString());
                }
                // The alert is raised before the repost, so a nonzero result is recorded even
                // though the handler receiving the event only logs it.
                addAbnormalResultAlert(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
                PluginBus.INSTANCE.get().post(new ReportBatch(rsp.result.intValue(),rsp.content,rsp.extendInfo));
            } else if (minType.equals(UploadProtocols.CollectUploadRsp.MIN_TYPE)) {
                UploadProtocols.CollectUploadRsp rsp = (UploadProtocols.CollectUploadRsp) response;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "anwei-onReceive:PMobLogCollectUploadRsp: rsp = " + rsp.toString());
                }
                addAbnormalResultAlert(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
                PluginBus.INSTANCE.get().post(new ReportEntry(rsp.result.intValue(),rsp.extendInfo));
            } else if (minType.equals(UploadProtocols.CollectNotifyAckRsp.MIN_TYPE)) {
                UploadProtocols.CollectNotifyAckRsp rsp = (UploadProtocols.CollectNotifyAckRsp) response;
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "anwei-onReceive:PMobLogCollectNotifyAckRsp: rsp = " + rsp.toString());
                }
                addAbnormalResultAlert(rsp.getMaxType().intValue(), rsp.getMinType().intValue(), rsp.result.intValue(), null);
                PluginBus.INSTANCE.get().post(new ReportEvent2(rsp.result.intValue(),rsp.extendInfo));
            }
        }
    }

    /**
     * 协议错误回调
     */
    @BusEvent(sync = true)
    public void onProtocolError(ErrorResult callback) {
        RangedProtocolMessage req = callback.getRequest();
        EntError entError = callback.getError();
        // All three request types are handled the same way. addTimeoutAlert drops any error that
        // is not an EntTimeoutError, so other failures produce no alert.
        if (req.getMaxType().equals(UploadProtocols.CollectServiceIds.serviceId)) {
            Uint32 minType = req.getMinType();
            if (minType.equals(UploadProtocols.CollectNotifyReq.MIN_TYPE)) {
                addTimeoutAlert(req.getMaxType().intValue(), req.getMinType().intValue(), entError, null);
            } else if (minType.equals(UploadProtocols.CollectUploadReq.MIN_TYPE)) {
                addTimeoutAlert(req.getMaxType().intValue(), req.getMinType().intValue(), entError, null);
            } else if (minType.equals(UploadProtocols.CollectLogReq.MIN_TYPE)) {
                addTimeoutAlert(req.getMaxType().intValue(), req.getMinType().intValue(), entError, null);
            }
        }
    }

    /**
     * 请求上传状态列表
     */
    public void requestCollectStatus() {
        // Sends a CollectNotifyReq with no fields set; if it times out, onProtocolError raises an
        // alert for it.
        UploadProtocols.CollectNotifyReq mReq = new UploadProtocols.CollectNotifyReq();
        // The same retry settings are used by every request this class sends.
        ServiceLocator.getCore(EntServiceApi.class).sendRequest(mReq, new RetryPolicy(5000, 2, 0.5f));
    }

    /**
     * 向服务器回传上传状态
     */
    @Override
    public void reportUploadStatus(String sessionid, String url, String status) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-doPMobLogCollectUploadReq sessionid = " + sessionid + " url = " + url + " status = " + status);
        }
        UploadProtocols.CollectUploadReq mReq = new UploadProtocols.CollectUploadReq();
        // Blank values are left out. For example, sessionid "s1", url "" and status "done" give an
        // extendInfo holding only sessionid and status, and logUrl is never set.
        if(!BlankUtil.isBlank(url)){
            mReq.logUrl=url;
        }
        if(!BlankUtil.isBlank(sessionid)){
            mReq.extendInfo.put("sessionid", sessionid);
        }
        if(!BlankUtil.isBlank(status)){
            mReq.extendInfo.put("status", status);
        }
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-doPMobLogCollectUploadReq req = " + mReq);
        }
        ServiceLocator.getCore(EntServiceApi.class).sendRequest(mReq, new RetryPolicy(5000, 2, 0.5f));
    }

    /**
     * 向服务器发通知
     */
    public void sendUploadNotify(String sessionid) {
        UploadProtocols.CollectLogReq mReq = new UploadProtocols.CollectLogReq();
        // The id is sent without a check; the only caller in this class passes a non-blank session
        // id.
        mReq.logId = sessionid;
        ServiceLocator.getCore(EntServiceApi.class).sendRequest(mReq, new RetryPolicy(5000, 2, 0.5f));
    }

    /**
     * 添加上传错误报警
     */
    @Override
    public void addUploadErrorAlert(AlertEvent.AlertEventErrorType type, int code, String desc) {
        MLog.info(TAG, "anwei-addFuncAlertEvent code=" + code + ", desc=" + desc);
        FuncAlertEvent event = new FuncAlertEvent(FuncAlertEvent.UgcFunction.UPLOAD_LOG, type);
        // For example, code 3 and desc "timeout" store the extra "code" = "3" and the description
        // "Upload video error message:timeout".
        String errorDescription= "Upload video error message:"+desc;
        event.putExtra("code", String.valueOf(code));
        event.setDescription(errorDescription);
        alertCenter.addAlertEvent(event);
    }

    /**
     * 获取上传request消息并执行
     */
    @Override
    public void startUpload(UploadRequestInfo requestInfo) {
        // Blank input is only logged; nothing is queued.
        if (BlankUtil.isBlank(requestInfo)) {
            MLog.info(TAG, "anwei-startUpload requestInfo is null");
        } else {
            MLog.info(TAG, "anwei-startUpload requestInfo = " + requestInfo + " mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());
            LogUploadRequest request = new LogUploadRequest(mainHandler);
            // Feedback uploads get HIGH priority; all others keep whatever default
            // LogUploadRequest sets.
            if (requestInfo.mIsFeedBack) {
                request.setPriority(IUploadBS2Request.Priority.HIGH);
            }
            request.setOrder(nextRequestId());
            request.applyUploadInfo(requestInfo);
            request.setResponseListener(responseHandler);
            // The empty check comes before the offer, so a request starts here only when nothing
            // else is queued. If A arrives on an empty queue it runs and is queued; a B that
            // arrives while A is still queued is only queued and waits for processUploadQueue.
            if (uploadRequestQueue.isEmpty()) {
                request.execute();
            }
            // Each call builds a new request, so this check filters out a request only if
            // LogUploadRequest equality treats two of them as the same.
            if (!uploadRequestQueue.contains(request)) {
                uploadRequestQueue.offer(request);
            }
            MLog.info(TAG, "anwei-startUpload mCurrentUploadRequestQueue.size()= " + uploadRequestQueue.size());
        }
    }

    public int nextRequestId() {
        // The increment is atomic, so concurrent callers get distinct, rising order values: 1, 2,
        // 3 and so on.
        return requestSeq.incrementAndGet();
    }

    /**
     * 监听网络状态
     */
    @BusEvent(sync = true)
    public void onConnectivityChange(ConnectivityStatePair pair) {
        IConnectivityCore.ConnectivityState previousState = pair.getBefore();
        IConnectivityCore.ConnectivityState currentState = pair.getAfter();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-LogUploadCoreImpl onConnectivityChange previousState=" + previousState + ",currentState=" + currentState);
        }
        // The flag is set only on a real change to a usable state. Wifi to NetworkUnavailable
        // leaves it alone; NetworkUnavailable to wifi sets it.
        if ((previousState != currentState) && (currentState != IConnectivityCore.ConnectivityState.NetworkUnavailable)) {
            networkChanged = true;
        }
    }

    /**
     * 监听服务状态
     */
    @BusEvent(sync = true)
    public void onEntEvent(ConnectStateHolder connectStateHolder) {
        // The returned state is discarded, so this handler has no effect beyond the call.
        connectStateHolder.getState();
    }

    /**
     * 登录成功
     */
    @BusEvent(sync = true)
    public void onLoginSucceed(LoginSucceedEvent loginEvent) {
        long userId = loginEvent.getUserId();
        // Only a change of user triggers the reload. Cached entries are queued first, and only
        // then is the server asked for its status list.
        if (userId != lastUserId) {
            lastUserId = userId;
            MLog.info(TAG, "anwei-onLoginSucceed, LogUploadCoreImpl userId = " + userId);
            //初始化请求队列
            fetchUploadRequestList();
            /**
             * 通知服务器请求上传状态
             */
            requestCollectStatus();
        }
    }

    /**
     * 忽略事件
     */
    @BusEvent(sync = true)
    public void onIgnoredEvent(IgnoredEvent ignoredEvent) {
    }

    /**
     * 请求超时报警
     */
    public void addTimeoutAlert(int maxType, int minType, EntError entError, String describe) {
        // Only timeouts become PROTOCOL_NOT_ACK alerts. Every caller in this class passes a null
        // description.
        if (entError instanceof EntTimeoutError) {
            MLog.info(TAG, "anwei-LogUploadCoreImpl addProtocolEntTimeoutAlertEvent maxType=" + maxType + ", minType="+minType+",error=" + entError + ",desc=" + describe);
            ProtocolAlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            event.setDescription(describe);
            alertCenter.addAlertEvent(event);
        }
    }

    /**
     * 请求错误报警
     */
    public void addAbnormalResultAlert(int maxType, int minType, int result, String describe) {
        // A result of 0 counts as success and raises no alert. Otherwise, for example, result 5
        // with a null describe gives the description "result:5,null".
        if (result != 0) {
            MLog.info(TAG, "anwei-LogUploadCoreImpl addProtocolAbnormalAlertEventIfAbnormal maxType=" + maxType + ", minType=" +minType + ",result=" + result + ",desc=" + describe);
            ProtocolAlertEvent event = new ProtocolAlertEvent(maxType, minType, AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            event.setDescription("result:"+String.valueOf(result)+","+describe);
            alertCenter.addAlertEvent(event);
        }
    }

    /**
     * handle PMobLogCollectNotify Response Event
     * 收到上传通知以及其反馈
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onLogCollectNotify(ReportExtras event) {
        Map<String, String> extendInfo = event.getProps();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-onLogCollectNotify extendInfo = " + extendInfo);
        }
        String mSessionid = "";
        // The notify is sent whenever a non-blank session id is present, whether or not start and
        // end are. For example, {"sessionid":"a","start":"x"} sends the notify, then logs
        // "extendInfo format wrong" and starts no upload.
        if (extendInfo.containsKey("sessionid") && !BlankUtil.isBlank(extendInfo.get("sessionid"))) {
            mSessionid = extendInfo.get("sessionid");
            //刷新请求通知服务器上传
            sendUploadNotify(mSessionid);
        }
        if (!extendInfo.isEmpty() && extendInfo.containsKey("start") && extendInfo.containsKey("end")) {
            String mStartTime = extendInfo.get("start");
            String mEndTime = extendInfo.get("end");
            // Start and end are not enough on their own; without a session id, no upload is
            // started.
            if (!BlankUtil.isBlank(mSessionid)) {
                Map<String, String> extendInfos = new HashMap<>();
                extendInfos.put("start", mStartTime);
                extendInfos.put("end", mEndTime);
                extendInfos.put("sessionid", mSessionid);
                // The probe holds only start and end, so the session id plays no part in the
                // duplicate check against uploadInfoList.
                UploadBS2Info upinfo = new UploadBS2Info(mStartTime, mEndTime);
                if (!uploadInfoList.contains(upinfo)) {
                    UploadRequestInfo requestInfo = new UploadRequestInfo(mStartTime, mEndTime, mSessionid);
                    // Every upload request built in this class gets the same zip content type.
                    requestInfo.mContentType = "application/zip";
                    startUpload(requestInfo);
                }
            } else {
                MLog.error(TAG, "anwei-onLogCollectNotify formatTimeOutPut wrong");
            }
        } else {
            MLog.error(TAG, "anwei-onLogCollectNotify extendInfo format wrong");
        }
    }

    /**
     * handle PMobLogCollectNotify Response result Event as ack
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    void onLogCollectNotifyAck(ReportEvent2 event) {
        // The acknowledgement is only logged; nothing acts on its result.
        int result = event.getType();
        Map<String, String> extendInfo = event.getProps();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-onLogCollectNotifyAckResult result = " + result + " extendInfo = " + extendInfo);
        }
    }

    /**
     * handle PMobLogCollectUploadRsp Response result Event
     * 收到上传BS2返回日志url的反馈
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onLogCollectUploadResult(ReportEntry event) {
        // Only the result is logged; the props are fetched and discarded.
        int result = event.getType();
        event.getProps();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-onLogCollectUploadResult result = " + result);
        }
    }

    /**
     * handle PMobLogCollectStatusRsp Response Event
     * 请求上传状态列表反馈，将依据状态列表在本地建立请求
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onLogCollectStatusResult(ReportBatch event) {
        int result = event.getType();
        List<Map<String, String>> content = event.getItems();
        Map<String, String> extendInfo = event.getExtras();
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "anwei-onLogCollectStatusResult result = " + result + " content = " + content + " extendInfo = " + extendInfo);
        }
        // A nonzero result or an empty list starts nothing. Each non-empty line starts an upload
        // unless its start/end pair is already known; missing keys pass through as null values.
        if (result == 0 && !BlankUtil.isBlank(content)) {
            for (Map<String, String> rspLine : content) {
                if (!rspLine.isEmpty()) {
                    String mStartTime = rspLine.get("start");
                    String mEndTime = rspLine.get("end");
                    String mSessionid = rspLine.get("sessionid");
                    UploadBS2Info upinfo = new UploadBS2Info(mStartTime, mEndTime);
                    if (!uploadInfoList.contains(upinfo)) {
                        UploadRequestInfo requestInfo = new UploadRequestInfo(mStartTime, mEndTime, mSessionid);
                        requestInfo.mContentType = "application/zip";
                        startUpload(requestInfo);
                    }
                }
            }
        }
    }

    /**
     * 获取FD文件
     */
    public void fetchUploadRequestList() {
        try {
            // The file is read asynchronously, and the listeners below run when it completes. A
            // failure while building or submitting the request is caught and logged only at debug
            // level.
            FileRequest fileRequest = new FileGetRequest(getContext(), cacheFileParam);
            fileRequest.setSuccessListener(new FileResponseListener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    onFileData(response);
                }

                public void onFileData(byte[] data) {
                    // Bytes are decoded with the platform default charset.
                    String jsonData = new String(data);
                    if (!MLog.isLogLevelAboveVerbose()) {
                        MLog.verbose(TAG, "anwei-getUploadRequestListInfo File data get %s", jsonData);
                    }
                    List<UploadBS2Info> parseJsonList = null;
                    try {
                        // A parse failure is caught below, and entries already added to
                        // uploadInfoList stay there.
                        parseJsonList = JsonParser.parseJsonList(jsonData, UploadBS2Info.class);
                        if (!BlankUtil.isBlank(parseJsonList)) {
                            Iterator<UploadBS2Info> iterator = parseJsonList.iterator(); //已在列表中的项从解析结果中移除
                            while (iterator.hasNext()) {
                                UploadBS2Info requestInfo = iterator.next();
                                // Parsed entries not yet known are appended to uploadInfoList;
                                // entries already there are dropped from the parsed list.
                                if(!uploadInfoList.contains(requestInfo)){
                                    if(!MLog.isLogLevelAboveDebug()){
                                        MLog.debug(TAG, "anwei-getUploadRequestListInfo requestInfo = "+requestInfo);
                                    }
                                    uploadInfoList.add(requestInfo);
                                }else {
                                    iterator.remove();
                                }
                            }
                        }
                    } catch (Throwable e) {
                        MLog.error(TAG, "anwei-getUploadLogPathInfo FileGetRequest JsonParser.parseJsonList Exception ");
                    }
                    // Every entry in uploadInfoList is requeued, not only the ones just read from
                    // the file. This still runs when parsing fails, and the duplicate check in
                    // startUpload keeps entries already queued from being added again.
                    if (!BlankUtil.isBlank(uploadInfoList)) {
                        for (UploadBS2Info uploadInfo : uploadInfoList) {
                            if(uploadInfo!=null){
                                // Every stored field, including path, ids, host, zone, chunk
                                // address, feedback data and progress counters, is copied into the
                                // new request info.
                                UploadRequestInfo requestInfo = new UploadRequestInfo(uploadInfo.uploadFilePath, uploadInfo.uploadid, uploadInfo.host, uploadInfo.zone,
                                        uploadInfo.uploadChunkIp, uploadInfo.uploadSessionid, uploadInfo.uploadStartTime, uploadInfo.uploadEndTime,
                                        uploadInfo.isFeedBack, uploadInfo.feedbackMsg, uploadInfo.contactInfo, uploadInfo.appId, uploadInfo.uploadCost, uploadInfo.uploadTimes,
                                        uploadInfo.compressTime,uploadInfo.uploadSumSize,uploadInfo.uploadCurrentTime);
                                requestInfo.mContentType = "application/zip";
                                startUpload(requestInfo);
                            }
                        }
                    }
                }
            });

            fileRequest.setErrorListener(new FileResponseErrorListener() {
                @Override
                public void onErrorResponse(FileRequestException error) {
                    // A failed read is only logged; nothing is requeued.
                    MLog.info(TAG, "anwei-getUploadLogPathInfo File data get error." + error);
                }
            });
            FileRequestManager.instance().submitFileRequest(fileRequest);
        } catch (Throwable e) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "anwei-getUploadLogPathInfo FileGetRequest-Exception");
            }
        }
    }

    /**
     * BS2上传反馈
     */
    private void onUploadResponse(UploadResponseResult responseResult) {
        // The contents of the result are not examined; any response just advances the queue.
        MLog.info(TAG, "anwei-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
        processUploadQueue();
    }

    /**
     * 处理上传队列
     */
    private void processUploadQueue() {
        MLog.info(TAG, "anwei-uploadResponseQueue mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
        boolean empty = uploadRequestQueue.isEmpty();
        try {
            if (!empty) {
                // Only the head is examined, and it stays in the queue while it runs; it is
                // removed only once its state reads 9 or -6.
                IUploadBS2Request request = uploadRequestQueue.peek();
                if (request != null) {
                    // The cast holds because startUpload only ever offers LogUploadRequest
                    // instances.
                    UploadBS2Info uploadCloudInfo = ((LogUploadRequest) request).task.uploadInfo;
                    if (!BlankUtil.isBlank(uploadCloudInfo) && (9 == uploadCloudInfo.uploadState || -6 == uploadCloudInfo.uploadState)) {
                        //如果当前任务已经完成
                        uploadRequestQueue.take();
                        // The recursion moves on to the next head. For example, with a queue of [A
                        // in state 9, B in state 0], A is taken and B is executed.
                        processUploadQueue();
                    } else {
                        request.execute();
                    }
                }
                MLog.info(TAG, "anwei-uploadResponseHandle mCurrentUploadRequestQueue.size() = " + uploadRequestQueue.size());
            }
        } catch (InterruptedException e) {
            MLog.error(TAG, "anwei-uploadResponseResult InterruptedException e = " + e);
        }
    }

    /**
     * 接受上传服务器上返回的Url
     */
    @BusEvent(busName = "plugin_entshenqu", busType = 1, sync = true)
    public void onReceiveUploadUrl(ReportTag mTag) {
        String url = mTag.getName();
        // An empty url or "-1" shows the failure toast and sends no request.
        if (!FP.empty(url) && !url.equals("-1")) {
            ResponseListener<String> successListener = new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    onUploadUrlResponse(response);
                }

                public void onUploadUrlResponse(final String response) {
                    // Parsing and toasts run in a task scheduled with zero delay rather than
                    // inside the listener itself.
                    ScheduledTask.getInstance().scheduledDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The body must be a JSON object with an integer "result". For
                                // example, {"result":0} shows the success toast and {"result":1}
                                // shows the error toast; a body that is not JSON or lacks the
                                // field throws and is also reported as an error.
                                int result = new com.google.gson.JsonParser().parse(response).getAsJsonObject()
                                        .getAsJsonPrimitive("result").getAsInt();
                                if (result == 0) {
                                    Toast.makeText(getContext(), "上传文件成功", Toast.LENGTH_LONG).show();
                                } else {
                                    showUploadUrlError("onReceiveUpLoadUrl onResponse failed");
                                }
                            } catch (Throwable e) {
                                showUploadUrlError(e.toString());
                            }
                        }
                    }, 0);
                }
            };

            ResponseErrorListener errorListener = new ResponseErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    showUploadUrlError(error.toString());
                }
            };

            String endPoint = UriProvider.recordUploadUrl;
            RequestParam param = new DefaultRequestParam();
            // The received url is sent as the "url" query parameter to the endpoint in
            // UriProvider.recordUploadUrl.
            param.put("url", url);
            MLog.info(TAG, url);
            RequestManager.instance().submitStringQueryRequest(endPoint, param, successListener, errorListener);
        } else {
            Toast.makeText(getContext(), "上传文件失败", Toast.LENGTH_LONG).show();
        }
    }

    private void showUploadUrlError(String error) {
        // Every failure shows the same toast text; the detail goes only to the log.
        Toast.makeText(getContext(), "上传返回URL失败", Toast.LENGTH_LONG).show();
        MLog.error(TAG, "onReceiveUpLoadUrl Error = " + error);
    }
}
