/*
 * Sends entertainment protocol requests over the service channel and routes replies back to their
 * callers. A send first checks the network and the channel state; while the channel is not ready
 * it re-posts itself to the main-thread handler, otherwise buildRequest serializes the packet and
 * enqueueContext stores an EntRequest in mPendingContexts under its AppData together with a
 * delayed timeout message. A reply arrives through onSubscribedSvcData, is parsed on the
 * TaskScheduler in ResponseRunnable, and removes that same entry, cancelling the timeout.
 * Whichever of reply or timeout removes the entry first handles the request, and a timeout either
 * resends under the same RetryPolicy2 or reports EntTimeoutError to the Flowable emitter or, with
 * no emitter, the global EventBus. Replies without AppData are treated as broadcasts and posted to
 * this core's own event bus, which registerBroadcast observes.
 */
package com.garvato.core.ent.transport;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.scheduler.TaskScheduler;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.yyprotocol.SvcListener;
import com.duowan.yyprotocol.SvcUtils;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntNoConnectionError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.DefaultRetryPolicyTwo;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.RetryPolicy2;
import com.garvato.core.ent.event.ConnectStateHolder;
import com.garvato.core.ent.event.EntFrame;
import com.garvato.core.ent.event.ErrorResult;
import com.garvato.core.ent.event.ProtocolWrapper;
import com.garvato.core.ent.event.RequestPair;
import com.garvato.core.ent.protos.EntLiteMessage;
import com.garvato.core.ent.protos.EntMessageNano;
import com.garvato.core.ent.protos.PMobcli;
import com.garvato.core.jsonp.EntJSONPManager;
import com.garvato.core.jsonp.JsonpCallback;
import com.garvato.core.jsonp.JsonpMessage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EntCoreImpl implements SvcListener, EntCore {
    protected ServiceEnvironment mServiceApp;
    /**
     * Requests awaiting a reply, keyed by the AppData string from the request header; written from
     * the sending thread and the main-thread timeout handler and removed from the TaskScheduler
     * thread, so a concurrent map is used and its atomic remove decides whether the reply or the
     * timeout owns a request.
     */
    protected Map<String, EntRequest> mPendingContexts;
    /**
     * Starts as STATE_UNKNOW_ERROR, so every send is deferred until onSvcChannelState or
     * onChannelState reports STATE_READY.
     */
    protected IEntClient.SvcConnectState connectState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;
    /**
     * Runs on the main looper and carries two kinds of work: timeout messages whose obj is the
     * EntRequest, and the 3000 ms channel-not-ready retries posted by sendWithRetry.
     */
    private Handler mTimeoutHandler;
    private EventBus mEventBus;
    /**
     * Created on the first send without network and then thrown again for every later one, so its
     * message keeps the max, min and response type of that first request.
     */
    private EntNoConnectionError mNoConnectionError;

    public EntCoreImpl(ServiceEnvironment app) {
        mPendingContexts = new ConcurrentHashMap<String, EntRequest>();
        // Handles a timeout message sent by enqueueContext after policy.getDelayMs(); it fires
        // only if removePendingContext has not already removed the message using the context as
        // token.
        mTimeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    EntRequest context = (EntRequest) msg.obj;
                    PMobcli.MobPacket request = context.getRequest();
                    RetryPolicy2 policy = context.getRetryPolicy();
                    RangedProtocolMessage message = context.getMessage();

                    // A null result means the reply already took the entry, so the timeout does
                    // nothing; a non-null result means this handler now owns the request and a
                    // late reply will find no context and be dropped.
                    if (mPendingContexts.remove(request.header.getAppData()) == null) {
                        if (!MLog.isLogLevelAboveDebug())
                            MLog.debug("EntCoreV2Impl", "Can't find EntContextV2, maybe receive data before.");
                    } else {
                        context.setTimeout(System.currentTimeMillis());
                        int max = message.getMaxType().intValue();
                        int min = message.getMinType().intValue();

                        String errmsg = String.format("Req max.min=%d.%d timeout", max, min);
                        EntTimeoutError timeoutError = new EntTimeoutError(errmsg);

                        // Read before retryTimeout so the log below shows the delay this attempt
                        // actually waited, whatever retry then does to the policy.
                        int currTimeout = policy.getDelayMs();
                        try {
                            if (!MLog.isLogLevelAboveDebug())
                                MLog.debug("EntCoreV2Impl",
                                        "Req max.min=%d.%d timeout,retry=%d", max, min,
                                        policy.getAttempts());
                            // Returns normally when the policy allows another try, and throws
                            // EntError when it does not, which sends control to the error delivery
                            // below.
                            EntCoreImpl.this.retryTimeout(policy, timeoutError);
                        } catch (EntError e) {
                            if (!MLog.isLogLevelAboveDebug())
                                MLog.debug("EntCoreV2Impl",
                                        "Ent protocol max.min=%d.%d recv %dms timeout, retry=%d context:%s,entProtocol: %s",
                                        max, min, currTimeout, policy.getAttempts(),
                                        request.header.getAppData(), message);

                            // The final timeout goes to the subscriber if there is one; a
                            // cancelled subscriber gets nothing, and requests sent without an
                            // emitter report through an ErrorResult on the global bus.
                            FlowableEmitter<RangedProtocolMessage> emitter = context.getCallback();
                            if (emitter != null) {
                                if (!emitter.isCancelled()) {
                                    emitter.onError(timeoutError);
                                } else {
                                    MLog.error("EntCoreV2Impl", "Observable has terminated：" + emitter);
                                }
                            } else {
                                EventBus.getInstance().post(new ErrorResult(message, timeoutError));
                            }
                            return;
                        }

                        // Resends with the same policy instance, so its attempt count carries
                        // across tries; the retry keeps the request's response type and emitter,
                        // so its reply or final error still reaches the subscriber.
                        try {
                            sendWithRetry(context.getResponseType(), message, policy, null, 3, context.getCallback());
                        } catch (Exception e) {
                            if (context.getCallback() != null) {
                                context.getCallback().onError(e);
                            } else {
                                EventBus.getInstance().post(new ErrorResult(message, new EntError(e)));
                            }
                        }
                    }
                } catch (Throwable t) {
                    MLog.error("EntCoreV2Impl", "Handler timeout msg error.", t);
                }
            }
        };
        mServiceApp = app;
    }

    /**
     * Routes a parsed reply by kind: JSONP replies go to the JsonpCallback service, replies with
     * AppData go to their waiting request, and replies without AppData are broadcasts.
     */
    private void dispatchResponse(PMobcli.MobPacket response, EntRequest context, RangedProtocolMessage body) {
        final int maxType = response.header.serviceId.intValue();
        final int minType = response.header.methodId.intValue();
        final String appData = response.header.getAppData();

        // The JSONP branch is taken only when the manager supports this max.min pair and the body
        // class is a JsonpMessage; such replies never reach the emitter or event buses.
        if (EntJSONPManager.getInstance().isSupportJSONP(maxType, minType) && (body instanceof JsonpMessage)) {
            JsonpMessage jsonpMessage = (JsonpMessage) body;
            ServiceLocator.get(JsonpCallback.class).onJsonpResponse(jsonpMessage);
        } else if (appData != null) {
            if (context != null) {
                FlowableEmitter<RangedProtocolMessage> emitter = context.getCallback();
                if (emitter != null) {
                    emitter.onNext(body);
                    emitter.onComplete();
                } else {
                    postResult(body, context);
                }
            } else {
                // A reply whose request has already timed out is dropped (the header has no key
                // that marks a timeout reply).
                if (!MLog.isLogLevelAboveVerbose())
                    MLog.verbose("EntCoreV2Impl",
                            "Drop timeout message max=%d,min=%d,appdata=%s", maxType, minType, appData);
            }
        } else {
            // A reply without AppData has no pending context, so only the broadcast bus (observed
            // by registerBroadcast) and a ProtocolWrapper on the global bus see it.
            getEventBus().post(body);
            postResult(body, context);
        }
    }

    /**
     * Posts the body wrapped in ProtocolWrapper to the global bus, and when it answers a known
     * request also a RequestPair so listeners can match it to what was sent.
     */
    void postResult(RangedProtocolMessage body, EntRequest context) {
        EventBus.getInstance().post(new ProtocolWrapper(body));
        if (context != null) {
            EventBus.getInstance().post(new RequestPair(body, context));
        }
    }

    /**
     * Entry point for channel data; packets for other app ids are ignored, and matching ones are
     * parsed off the calling thread by scheduling a ResponseRunnable with no delay.
     */
    @Override
    public void onSubscribedSvcData(int appId, byte[] data) {
        MLog.verbose("EntCoreV2Impl", "onSvcData = " + appId + " mServiceApp = " + mServiceApp.getAppId() + "mServiceApp = " + mServiceApp);
        if (appId == mServiceApp.getAppId()) {
            TaskScheduler.getInstance().schedule(new ResponseRunnable(this, data), 0);
        }
    }

    /**
     * Parses one received packet and hands it to dispatchResponse of the core it was created with.
     */
    static class ResponseRunnable implements Runnable {
        private EntCoreImpl core;

        private byte[] data;

        ResponseRunnable(EntCoreImpl core, byte[] data) {
            this.data = data;
            this.core = core;
        }

        @Override
        public void run() {
            EntRequest context = null;
            try {
                PMobcli.MobPacket response = new PMobcli.MobPacket();
                response.unString(new ByteString(data));
                ByteString inputBuf = new ByteString(response.body);
                int max = response.header.serviceId.intValue();
                int min = response.header.methodId.intValue();
                String appData = response.header.getAppData();
                // Removing the pending entry here also cancels its timeout message, so from this
                // point the timeout handler cannot resend or fail this request.
                context = core.removePendingContext(appData);

                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.debug("EntCoreV2Impl", "recv Resp,max.min=%d.%d,appData=%s",
                            max, min, appData);
                }

                handleResponseContext(appData, context, max, min);

                Class<? extends RangedProtocolMessage> clazz = null;
                // The response type given at send time takes precedence; otherwise the class
                // registered in ProtosMapper for this max.min is used, for example one added
                // through registerBroadcast.
                if (context != null && context.getResponseType() != null) {
                    clazz = context.getResponseType();
                } else {
                    ProtosMapper mapper = ProtosMapper.getInstance(core.mServiceApp);
                    clazz = mapper.findProtocolClass(max, min);
                }

                if (null != clazz) {
                    // newInstance needs a public no-argument constructor; if it fails, the catch
                    // below reports the error to the request, if there is one.
                    RangedProtocolMessage body = clazz.newInstance();
                    body.unString(inputBuf);
                    core.dispatchResponse(response, context, body);
                } else {
                    MLog.warn("EntCoreV2Impl",
                            "OnSvcData ProtosMapper can't not find max %d min %d appdata %s", max,
                            min, appData);

                    // With no known class the raw body is still posted as an EntFrame carrying
                    // max, min and the unparsed bytes, so it is not lost silently.
                    EntFrame frame = new EntFrame(max, min, inputBuf);
                    EventBus.getInstance().post(frame);
                }
            } catch (Throwable t) {
                MLog.error("EntCoreV2Impl", "onSvcData error", t);
                Throwable cause = t.getCause();
                if (cause != null) {
                    handleFailure(t);
                }
                // A parsing or dispatch failure for a known request reaches its emitter unless
                // cancelled, or the global bus as an ErrorResult; since the pending entry and
                // timeout were already removed, no retry happens.
                if (context != null) {
                    FlowableEmitter<RangedProtocolMessage> emitter = context.getCallback();
                    if (emitter != null) {
                        if (!emitter.isCancelled()) {
                            emitter.onError(t);
                        }
                    } else {
                        EventBus.getInstance().post(new ErrorResult(context.getMessage(), new EntError(new Exception(t))));
                    }
                }
            }

        }

        private void handleResponseContext(String appData, EntRequest context, int max, int min) {

        }

        private void handleFailure(Throwable t) {
        }

    }

    @Override
    public void onSvcChannelState(int state) {
        MLog.info("EntCoreV2Impl", "SvcEvent.ETSvcChannelState=" + state);

        // The mapped state gates sendWithRetry: only STATE_READY lets requests go out, and the
        // ConnectStateHolder event tells listeners of the change.
        connectState = IEntClient.SvcConnectState.toSvcConnectState(state);
        EventBus.getInstance().post(new ConnectStateHolder(connectState));
    }

    /**
     * Returns null for null or empty AppData without touching the map, so such replies are handled
     * as broadcasts or dropped in dispatchResponse.
     */
    private EntRequest removePendingContext(String appData) {
        EntRequest context = null;

        if (appData != null && appData.length() > 0) {
            context = mPendingContexts.remove(appData);
            if (context != null) {
                // The timeout message was sent with the context as its obj, so using the context
                // as token removes exactly that request's pending timeout.
                mTimeoutHandler.removeCallbacksAndMessages(context);
                if (!MLog.isLogLevelAboveDebug())
                    MLog.debug("EntCoreV2Impl",
                            "remove timeout check msg from handler,appData=%s", appData);
            }
        }

        return context;
    }

    @Override
    public void release() {

    }

    /**
     * Uses a new DefaultRetryPolicyTwo and no extra header params; replies are reported through
     * postResult on the global bus, since there is no emitter.
     */
    @Override
    public String sendRequest(RangedProtocolMessage request) {
        return sendRequest(request, new DefaultRetryPolicyTwo(), null);
    }

    /**
     * Cold request: nothing is sent until the returned Flowable is subscribed, and each
     * subscription sends a new request.
     */
    @Override
    public <T extends RangedProtocolMessage> Flowable<T> requestObservable(Class<T> resType, RangedProtocolMessage req) {
        return requestObservableWithPolicy(resType, req,new DefaultRetryPolicyTwo(),null);
    }


    public String sendRequestWithPolicy(RangedProtocolMessage request, RetryPolicy2 policy) {
        return sendRequest(request, policy, null);
    }

    /**
     * Returns the AppData of the sent request, or null when the send failed (reported as an
     * ErrorResult) or was deferred because the channel was not ready.
     */
    @Override
    public String sendRequest(RangedProtocolMessage request, RetryPolicy2 policy,
                              Map<Uint16, String> extra) {
        String appData = null;
        try {
            appData = sendWithRetry(null, request, policy, extra, 3, null);
        } catch (Exception e) {
            EventBus.getInstance().post(new ErrorResult(request, new EntError(e)));
        }
        return appData;
    }

    /**
     * Each subscriber triggers its own sendWithRetry with its emitter; an exception thrown from
     * subscribe, such as EntNoConnectionError, is turned into onError by Flowable.create. With
     * DROP backpressure and cast, a reply that is not of resType ends the stream with a
     * ClassCastException.
     */
    public <T extends RangedProtocolMessage> Flowable<T> requestObservableWithPolicy(final Class<T> resType, final RangedProtocolMessage req, final RetryPolicy2 policy,
                                                                              final Map<Uint16, String> extra){
        return Flowable
                .create(new FlowableOnSubscribe<RangedProtocolMessage>() {
                    @Override
                    public void subscribe(FlowableEmitter<RangedProtocolMessage> emitter) throws Exception {
                        sendWithRetry(resType, req, policy, extra, 3, emitter);
                    }
                }, BackpressureStrategy.DROP)
                .cast(resType);
    }

    /**
     * Checks the network, then the channel. While the channel is not ready, it re-attempts up to
     * maxRetry times, 3000 ms apart. For example, maxRetry 3 gives at most 4 tries over about 9 s.
     * At 0 with the channel still not ready, nothing is sent and EntNoConnectionError is thrown.
     */
    private String sendWithRetry(final Class<? extends RangedProtocolMessage> resType, final RangedProtocolMessage request, final RetryPolicy2 policy,
                                 final Map<Uint16, String> extra, final int maxRetry, final FlowableEmitter<RangedProtocolMessage> emitter) throws Exception {
        String appData = null;
        Context context = BasicConfig.getInstance().getAppContext();
        if(!NetworkUtil.isNetworkAvailable(context)) {
            if (!MLog.isLogLevelAboveDebug())
                MLog.debug("EntCoreV2Impl", "EntCore send message,network not available!");

            // Only the first failure logs a warning; later ones reuse this instance without
            // logging.
            if(mNoConnectionError == null) {
                mNoConnectionError = new EntNoConnectionError("network not available." + request.getMaxType().intValue() + ", " + request.getMinType().intValue() + ", " + (resType != null ? resType.getSimpleName() : null));
                MLog.warn("EntCoreV2Impl", "Svc network not available");
            }

            throw mNoConnectionError;
        }
        if (!MLog.isLogLevelAboveDebug())
            MLog.debug("EntCoreV2Impl", "send Ent ProReq,max.min=%d.%d, retry=%d,currtimeout=%d",
                    request.getMaxType().intValue(), request.getMinType().intValue(), policy.getAttempts(),
                    policy.getDelayMs());
        // Always 0 here; it only appears in the verbose send log of buildRequest.
        long sid = 0;

        if (connectState != IEntClient.SvcConnectState.STATE_READY) {
            MLog.warn("EntCoreV2Impl", "SvcConnect not ready,state=%d, uri=%d.%d",
                    connectState.ordinal(), request.getMaxType().intValue(), request.getMinType().intValue());

            // The deferred retry runs later on the main thread with maxRetry one lower, and this
            // call returns null at once, so callers get no AppData for a deferred send.
            if (maxRetry > 0) {
                mTimeoutHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MLog.info("EntCoreV2Impl",
                                "SvcConnect not ready, retry req(maxRetry=%d),max.min=%d.%d",
                                maxRetry, request.getMaxType().intValue(), request.getMinType().intValue());
                        try {
                            sendWithRetry(resType, request, policy, extra, maxRetry - 1, emitter);
                        } catch (Exception e) {
                            if(emitter != null){
                                // The subscriber may have left during the retries.
                                if (!emitter.isCancelled()) {
                                    emitter.onError(e);
                                }
                            }else {
                                EventBus.getInstance().post(new ErrorResult(request,new EntError(e)));
                            }
                        }
                    }
                }, 3000);
            } else {
                // Reached only after the retries are used up, or at once when called with maxRetry
                // 0 while the channel is not ready.
                throw new EntNoConnectionError("channel not ready." + request.getMaxType().intValue() + ", " + request.getMinType().intValue());
            }
        } else {
            ByteString out = new ByteString();
            // buildRequest already registers the context and its timeout before the data is sent,
            // so a reply can never arrive before its pending entry exists.
            EntRequest rpcContext = buildRequest(request, out, extra, sid, false, policy);
            // Set after enqueueContext; this works because the timeout message and
            // mPendingContexts hold the same EntRequest object, and the handler reads the emitter
            // only when it fires later.
            rpcContext.setCallback(emitter);
            rpcContext.setResponseType(resType);
            appData = rpcContext.getRequest().header.getAppData();
            // The returned state is only logged; a failed send is caught by the timeout handler
            // rather than here.
            int state = SvcUtils.sendData(out.getBytes(), mServiceApp.getAppId(), 0);
            MLog.info("EntCoreV2Impl",
                    "EntReq send max.min=%d.%d, state=%d, appDataLength=%d", request.getMaxType().intValue(), request.getMinType().intValue(), state, appData != null ? appData.length() : 0);
        }

        return appData;
    }

    @Override
    public EventBus getEventBus() {
        // Created on first use with capacity 128; the second null check inside the lock keeps two
        // threads from each creating a bus.
        if (mEventBus == null) {
            synchronized (EntCoreImpl.class) {
                if (mEventBus == null) {
                    mEventBus = EventBus.create(128, "EntCoreV2Impl");
                }
            }
        }
        return mEventBus;
    }

    /**
     * Lets callers observe server broadcasts of one message type through this core's event bus,
     * where dispatchResponse posts replies that carry no AppData.
     */
    @Override
    public <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(Class<T> clazz) {
        RangedProtocolMessage body = null;
        try {
            // The class is instantiated only to read its max and min types; if that fails the
            // error is logged and the method returns null instead of a Flowable.
            body = clazz.newInstance();
        } catch (Exception e) {
            MLog.error("EntCoreV2Impl", "registerBroadcast error", e);
        }
        Flowable<T> o = null;
        if (body != null) {
            ProtosMapper mapper = ProtosMapper.getInstance(mServiceApp);
            int maxKey = body.getMaxType().intValue();
            int minKey = body.getMinType().intValue();
            Class<?> cachedClass = mapper.findProtocolClass(maxKey, minKey);
            // The first registration for a max.min pair stores the class; registering the same
            // class again is accepted, and a different class for the same pair throws
            // IllegalStateException.
            if (cachedClass == null) {
                mapper.register(clazz, maxKey, minKey);
            } else {
                if (!cachedClass.equals(clazz)) {
                    throw new IllegalStateException(
                            String.format(
                                    "Class[max=%d,min=%d] has added, but not the same class as parameter",
                                    maxKey, minKey));
                }
            }
            // Each call returns a new Flowable on the shared bus, buffering events the subscriber
            // has not consumed yet.
            o = getEventBus().observe(clazz).toFlowable(BackpressureStrategy.BUFFER);
        }
        return o;
    }

    /**
     * 获得服务连接状态
     */
    @Override
    public IEntClient.SvcConnectState getConnectState() {
        return connectState;
    }

    /**
     * Fills the header from the body's max and min types, serializes body and packet into out, and
     * registers the pending context; isTimeoutReply is not read here.
     */
    private EntRequest buildRequest(RangedProtocolMessage body, ByteString out,
                                    Map<Uint16, String> extra, long sid, boolean isTimeoutReply, RetryPolicy2 policy) {

        PMobcli.MobPacket request = new PMobcli.MobPacket();
        request.header.serviceId = new Uint16(body.getMaxType().intValue());
        request.header.methodId = new Uint16(body.getMinType().intValue());
        // The request id (AppData, header key 5): the reply carries it back and is matched by it
        // in mPendingContexts. The retry flag rides on it: without retry it ends in "-T".
        request.header.putAppDataUuid(policy.isEnabled());

        // Extra params are merged into the header params map and can overwrite entries with the
        // same Uint16 key.
        if (!FP.empty(extra)) {
            request.header.params.putAll(extra);
        }

        // Only EntLiteMessage and EntMessageNano bodies get the content type header entry.
        if (body instanceof EntLiteMessage || body instanceof EntMessageNano) {
            request.header.putContentType();
        }
        ByteString bsBody = new ByteString();
        body.toString(bsBody);
        request.body = bsBody.getBytes();
        // The packet is written to out only after its body bytes are set, so out holds the
        // complete wire packet that sendWithRetry passes to SvcUtils.sendData.
        request.toString(out);

        EntRequest context = enqueueContext(body, policy, request);
        long maxType = body.getMaxType().longValue();
        long minType = body.getMinType().longValue();
        String appData = request.header.getAppData();
        if (!MLog.isLogLevelAboveVerbose())
            MLog.verbose("EntCoreV2Impl",
                    "Send entProtocol max=%d,min=%d,appData=%s,entProtocol=%s,sid=%d",
                    maxType, minType, appData, body.getClass().getSimpleName(), sid);

        return context;
    }

    /**
     * Creates the EntRequest, marks its start time, schedules its timeout on the main-thread
     * handler and stores it under its AppData.
     */
    private EntRequest enqueueContext(RangedProtocolMessage body, RetryPolicy2 policy,
                                      PMobcli.MobPacket request) {

        if (policy == null) {
            policy = new RetryPolicy();
        }

        Message timeoutMsg = Message.obtain();
        EntRequest context = new EntRequest(mServiceApp, request, policy, body);
        context.markStart();
        timeoutMsg.obj = context;

        if (policy.getDelayMs() > 5000 && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(
                    "EntCoreV2Impl",
                    "save max.min=%d.%d to timeout handler, currretry=%d, currentTimeout=%d",
                    body.getMaxType().longValue(), body.getMinType().longValue(), policy.getAttempts(),
                    policy.getDelayMs());
        }

        // The timeout is scheduled before the entry is stored; both happen before the data is
        // sent, so the handler will always find the entry unless a reply removed it first.
        mTimeoutHandler.sendMessageDelayed(timeoutMsg, policy.getDelayMs());
        // A second request with the same AppData would replace the first entry, leaving the first
        // one's timeout to fail the replacement.
        mPendingContexts.put(request.header.getAppData(), context);

        return context;
    }

    /**
     * Asks the policy whether another try is allowed; policy.retry throwing EntError ends the
     * retries and reaches the handler's catch, a normal return lets the handler resend.
     */
    protected void retryTimeout(RetryPolicy2 policy, EntError error) throws EntError {
        try {
            policy.retry(error);
        } catch (EntError e) {
            throw e;
        }

        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("EntCoreV2Impl", "Retry timeout " + policy.getDelayMs());
        }
    }

    /**
     * Fed by the DI EntCoreImpl (impl package), which hears the channel through ProtocolProcessor.
     */
    @Override
    public void onSvcData(int appId, byte[] data) {
        if (appId == mServiceApp.getAppId()) {
            // The same packet already reached this core through onSubscribedSvcData:
            // ProtocolServiceImpl makes every core it creates its SvcListener. Parsing it here too
            // would dispatch each reply twice, so it is left to that path.
        }else {
            // Data for another app id is only logged; it is never parsed by this core.
            MLog.error("EntCoreV2Impl", "onSvcData = " + appId + " mServiceApp = " + this.mServiceApp.getAppId() + "mServiceApp = " + mServiceApp);
        }

    }

    @Override
    public void onChannelState(int state) {
        MLog.info("EntCoreV2Impl", "SvcEvent.ETSvcChannelState=" + state);

        // onSvcChannelState has already taken and posted this state (see onSvcData).
        connectState = IEntClient.SvcConnectState.toSvcConnectState(state);
    }

    /**
     * Parses and dispatches a packet synchronously on the caller's thread with the same steps as
     * ResponseRunnable.run, but a failure is only logged and never reaches the request's emitter
     * or the global bus.
     */
    protected void onResponse(byte[] buf) {
        EntRequest context;
        try {
            PMobcli.MobPacket response = new PMobcli.MobPacket();
            response.unString(new ByteString(buf));
            ByteString inputBuf = new ByteString(response.body);
            int max = response.header.serviceId.intValue();
            int min = response.header.methodId.intValue();
            String appData = response.header.getAppData();
            context = removePendingContext(appData);

            if (BasicConfig.getInstance().isDebuggable()) {
                MLog.debug("EntCoreV2Impl", "recv Resp,max.min=%d.%d,appData=%s",
                        max, min, appData);
            }

            Class<? extends RangedProtocolMessage> clazz = null;
            if (context != null && context.getResponseType() != null) {
                clazz = context.getResponseType();
            } else {
                ProtosMapper mapper = ProtosMapper.getInstance(mServiceApp);
                clazz = mapper.findProtocolClass(max, min);
            }

            if (null != clazz) {
                RangedProtocolMessage body = clazz.newInstance();
                body.unString(inputBuf);
                dispatchResponse(response, context, body);
            } else {
                MLog.warn("EntCoreV2Impl",
                        "OnSvcData ProtosMapper can't not find max %d min %d appdata %s", max,
                        min, appData);

                EntFrame frame = new EntFrame(max, min, inputBuf);
                EventBus.getInstance().post(frame);
            }
        } catch (Throwable t) {
            MLog.error("EntCoreV2Impl", "onSvcData error", t);
            if (t.getCause() != null) {
            }
        }
    }

}
