/*
 * Singleton that connects the service channel to EntEventListener instances. initialize builds a
 * main-looper handler once, guarded by an atomic flag, and initEventHandler must run after it to
 * register that handler so channel events reach it. Data events, channel-state changes and
 * access-point IP changes go to the registered listeners in the order they were added. Joining or
 * leaving a group and looking up phone numbers are sent as requests through the service obtained
 * from IProtoMgr.
 */
package com.garvato.core.ent.protos;

import android.os.Looper;

import com.yy.mobile.YYHandler;
import com.yy.mobile.YYHandlerMgr;
import com.yy.mobile.util.log.MLog;
import com.yy.udbauth.AuthSDK;
import com.yy.udbauth.Global;
import com.bratevik.outlet.IProtoMgr;
import com.bratevik.outlet.ISvc;
import com.bratevik.outlet.SvcEvent;
import com.bratevik.outlet.SvcRequest;
import com.garvato.core.ent.impl.EntEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

enum ProtocolProcessor implements ProtocolService {
    INSTANCE;
    
    private static final String TAG = "ServiceProtocolProcessor";
    private YYHandler handler;
    /**
     * Guards initialize so that the handler is built at most once, even when calls race.
     */
    private final AtomicBoolean mInitialized;
    /**
     * The handler reads this list on the main looper. Entries are unique because
     * addOnDataReceiveListener checks contains before adding.
     */
    private final List<EntEventListener> mOnDateReceiveListeners;

    @Override
    public void initialize() {
        // Only the first caller wins the false-to-true swap and builds the handler; later calls do
        // nothing.
        if (this.mInitialized.compareAndSet(false, true)) {
            this.handler = new YYHandler(Looper.getMainLooper()) {
                // Starts at -1, so the first state event carrying any other IP counts as a change.
                int lastApIp = -1;

                @YYHandler.MessageHandler(message = 1)
                public void onSvcData(SvcEvent.ETSvcData event) {
                    // A null data event is logged and dropped before any listener is called.
                    if (event == null) {
                        MLog.error("YYServiceApiImpl", "OnSvcData is null!");
                        return;
                    }
                    for (EntEventListener listener : ProtocolProcessor.this.mOnDateReceiveListeners) {
                        listener.onData(event.mSvcType, event.mData);
                    }
                }

                @YYHandler.MessageHandler(message = 2)
                public void onSubscribeRes(SvcEvent.ETSvcSubscribeRes event) {
                    MLog.info(ProtocolProcessor.TAG, "SvcEvent.ETSvcSubscribeRes mSuccessTypes " + event.mSuccessTypes + " mFailSvcTypes " + event.mFailSvcTypes, new Object[0]);
                }

                @YYHandler.MessageHandler(message = 3)
                public void onChannelState(SvcEvent.ETSvcChannelState event) {
                    // Every state event reaches the listeners. The IP callback fires only on a
                    // change: for events with IPs A, A, B, onServiceApIp gets A and then B.
                    for (EntEventListener listener : ProtocolProcessor.this.mOnDateReceiveListeners) {
                        listener.onStateChanged(event.state);
                    }
                    if (event.mApIp != this.lastApIp) {
                        this.lastApIp = event.mApIp;
                        String ip = event.getApIpString();
                        MLog.debug(ProtocolProcessor.TAG, "onChannelState ApIp change, ip=%s", ip);
                        for (EntEventListener listener : ProtocolProcessor.this.mOnDateReceiveListeners) {
                            listener.onServiceApIp(ip);
                        }
                    }
                }
            };
        }
    }

    private ProtocolProcessor() {
        this.mOnDateReceiveListeners = new ArrayList<>();
        this.mInitialized = new AtomicBoolean(false);
    }

    @Override
    public void initEventHandler() {
        // The handler built in initialize hears the channel only once it is in YYHandlerMgr; a
        // second add does nothing.
        YYHandlerMgr.instance().add(this.handler);
    }

    public void release() {
    }

    @Override
    public void addOnDataReceiveListener(EntEventListener listener) {
        // A listener that is already registered is ignored, so each listener gets each event once.
        if (!this.mOnDateReceiveListeners.contains(listener)) {
            MLog.info(TAG, "addOnDataReceiveListener: %s", listener);
            this.mOnDateReceiveListeners.add(listener);
        }
    }

    public void removeOnDataReceiveListener(EntEventListener listener) {
        MLog.info(TAG, "removeOnDataReceiveListener: %s", listener);
        // Removing a listener that was never added leaves the list unchanged.
        this.mOnDateReceiveListeners.remove(listener);
    }

    public void joinGroup(long mGroupType, long mGroupId) {
        try {
            // Each request carries exactly one group entry, built from the two arguments.
            SvcRequest.UserGroupIdAndType[] userGroupIdAndTypes = new SvcRequest.UserGroupIdAndType[1];
            SvcRequest.UserGroupIdAndType userGroupIdAndType = new SvcRequest.UserGroupIdAndType();
            userGroupIdAndType.mGroupType = mGroupType;
            userGroupIdAndType.mGroupId = mGroupId;
            userGroupIdAndTypes[0] = userGroupIdAndType;
            MLog.info(TAG, "setSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + mGroupId, new Object[0]);
            // Any exception from building or sending the request is caught and logged, not passed
            // to the caller.
            getService().sendRequest(new SvcRequest.SvcJoinGroupReq(userGroupIdAndTypes));
        } catch (Throwable th) {
            MLog.error(TAG, "setSvcJoinGroupReq error", th, new Object[0]);
        }
    }

    public void leaveGroup(long mGroupType, long mGroupId) {
        try {
            SvcRequest.UserGroupIdAndType[] userGroupIdAndTypes = new SvcRequest.UserGroupIdAndType[1];
            SvcRequest.UserGroupIdAndType userGroupIdAndType = new SvcRequest.UserGroupIdAndType();
            userGroupIdAndType.mGroupType = mGroupType;
            userGroupIdAndType.mGroupId = mGroupId;
            userGroupIdAndTypes[0] = userGroupIdAndType;
            MLog.info(TAG, "setCancelSvcJoinGroupReq userGroupIdAndTypes = " + userGroupIdAndTypes + "USER_GROUP_ID_AND_TYPE_DEFAULT_GROUP_ID = " + mGroupId, new Object[0]);
            getService().sendRequest(new SvcRequest.SvcLeaveGroupReq(userGroupIdAndTypes));
        } catch (Throwable th) {
            MLog.error(TAG, "setCancelSvcJoinGroupReq error", th, new Object[0]);
        }
    }

    public void converPhoneNumToUid(String countryCode, String[] phoneNumbers) {
        // Unlike join and leave, this method has no catch, so a failure while sending reaches the
        // caller. The request carries the app id, device data and a one-time password for that app
        // id.
        getService().sendRequest(new SvcRequest.SvcGetMobileUserInfoReq(countryCode, Global.getAppId(), AuthSDK.getDeviceData(), AuthSDK.getOTP(Global.getAppId()), phoneNumbers));
    }

    /**
     * The service is looked up again on every call instead of being cached.
     */
    private ISvc getService() {
        return IProtoMgr.instance().getSvc();
    }
}
