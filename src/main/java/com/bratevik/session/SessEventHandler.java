/*
 * Turns session-service packets into typed events and forwards them to DefaultSession. dispatch
 * routes on msgType alone. Six types have dedicated handlers, and some of these update the
 * session's ids before forwarding, so listeners already see the new state. Mic packets go to
 * SessMicDispatcher. Every other type is looked up in eventTypes, created by reflection, decoded
 * and forwarded, and a type with no mapping is logged and dropped.
 */
package com.bratevik.session;

import android.util.SparseArray;

import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.SessMicEvent;
import com.bratevik.utils.YLog;

public class SessEventHandler {
    DefaultSession listener;
    SessMicDispatcher micDispatcher;
    /**
     * Maps msgType to the event class that deliverEvent creates; each class needs an accessible
     * no-argument constructor because newInstance builds it. Codes 10001, 10002, 10014, 10016, 39
     * and 10031 are caught in dispatch and never reach this map.
     */
    private SparseArray<Class<? extends SessEvent.ETSessBase>> eventTypes =
            new SparseArray<Class<? extends SessEvent.ETSessBase>>();

    public SessEventHandler(DefaultSession defaultsession) {
        listener = defaultsession;
        // The mic dispatcher gets the same DefaultSession, so mic events arrive at the same place
        // as the other session events.
        micDispatcher = new SessMicDispatcher(defaultsession);
        eventTypes.put(3, SessEvent.ETSessOnText.class);
        eventTypes.put(10030, SessEvent.ETTextChatSvcResultRes.class);
        eventTypes.put(10006, SessEvent.ETSessOnlineCount.class);
        eventTypes.put(10011, SessEvent.ETGetChInfoKeyVal.class);
        eventTypes.put(10012, SessEvent.ETSessUInfo.class);
        eventTypes.put(10013, SessEvent.ETSessUInfoPage.class);
        eventTypes.put(10032, SessEvent.ETSessPInfoChanged.class);
        eventTypes.put(10015, SessEvent.ETGetSubChInfoKeyVal.class);
        eventTypes.put(10017, SessEvent.ETSessMultiKick.class);
        eventTypes.put(10018, SessEvent.ETSessMultiKickNtf.class);

        eventTypes.put(10040, SessEvent.ETSessUserChatCtrl.class);
        eventTypes.put(10041, SessEvent.ETSessDisableVoiceText.class);
        eventTypes.put(10042, SessEvent.ETSessSetChannelText.class);
        eventTypes.put(10043, SessEvent.ETSessSetUserSpeakable.class);
        eventTypes.put(10044,
                SessEvent.ETSessUpdateChanelMember.class);

        eventTypes.put(10045, SessEvent.ETSessChannelRolers.class);
        eventTypes.put(10046, SessEvent.ETOneChatText.class);
        eventTypes.put(10047, SessEvent.ETOneChatAuth.class);
        eventTypes.put(10048, SessEvent.ETAdminList.class);

        eventTypes.put(10049, SessEvent.EUpdateChInfo.class);

        eventTypes.put(10050, SessEvent.EKickToSubChannel.class);
        eventTypes.put(10051, SessEvent.EKickOffChannel.class);
        eventTypes.put(10052, SessEvent.ERequestOperRes.class);

        eventTypes.put(10053, SessEvent.ERecvImg.class);

        eventTypes.put(10054, SessEvent.ETPushOnlineUser.class);

        eventTypes.put(10057, SessEvent.ETPushChannelAdmin.class);

        eventTypes.put(10055, SessEvent.ETAddSubChannel.class);
        eventTypes.put(10056, SessEvent.ETRemoveSubChannel.class);
        eventTypes.put(10058, SessEvent.ETSubChAdminList.class);
        eventTypes.put(10059,
                SessEvent.ETGetSubChannelDisableInfoRes.class);

        eventTypes.put(10060, SessEvent.ETSessGetUserPermRes.class);
        eventTypes.put(10061,
                SessEvent.ETSessUpdateUserPerm.class);
        eventTypes
                .put(10062, SessEvent.ETSessCommonAuthUnicast.class);
        eventTypes
                .put(10063, SessEvent.ETSessSetKeyActive.class);

        eventTypes
                .put(10064, SessEvent.ETSessSetRoomKeyActive.class);

        /************  子频道在线用户EB ************/
        eventTypes
                .put(10065, SessEvent.ETSessPushSubChannelUser.class);
        eventTypes
                .put(10066, SessEvent.ETSessBroApplyGuild.class);

        eventTypes
                .put(41, SessEvent.ETSessHistoryTextChatRes.class);
    }

    public void dispatch(int service, int msgType, byte[] packet) {
        // Only msgType decides the route; service is just passed through to the handlers.
        switch (msgType) {
            case 10001:
                handleJoinRes(service, msgType, packet);
                break;
            case 10002:
                handleMic(packet);
                break;
            case 10014:
                handleTuoRen(service, msgType, packet);
                break;
            case 10016:
                handleKickoff(service, msgType, packet);
                break;
            case 39:
                handleChangeFolder(service, msgType, packet);
                break;
            case 10031:
                handleProtoPacket(service, msgType, packet);
                break;
            default:
                // The default branch covers types 3 and 41 as well as the 100xx codes that are
                // mapped in eventTypes.
                deliverEvent(msgType, packet);
                break;
        }
    }

    private void deliverEvent(int evtType, byte[] packet) {
        try {
            // Uses the raw Class type, so the cast below is the only check that the mapped class
            // really extends ETSessBase.
            Class evtClass = eventTypes.get(evtType);
            if (evtClass == null) {
                YLog.info("YYSDK", "SessEventHandler::onEvent, invalid type=" + evtType);
            } else {
                // A new event object is created for every packet, so no decoded state carries over
                // between packets.
                SessEvent.ETSessBase evt = (SessEvent.ETSessBase) evtClass.newInstance();
                evt.unmarshall(packet);
                listener.dispatchEvent(evt);
            }
        } catch (InstantiationException e) {
            YLog.info("YYSDK", "SessEventHandler::onEvent, exception!!! type=" + evtType);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            YLog.info("YYSDK", "SessEventHandler::onEvent, exception!!! type=" + evtType);
            e.printStackTrace();
        }
    }

    public void handleJoinRes(int service, int msgType, byte[] packet) {
        SessEvent.ETSessJoinRes etsessjoinres = new SessEvent.ETSessJoinRes();
        etsessjoinres.unmarshall(packet);
        // The session and sub-channel ids change only on success; a failed join is still
        // dispatched so listeners learn of it.
        if (etsessjoinres.mSuccess) {
            listener.updateSession(etsessjoinres.mRootSid, etsessjoinres.mAsid);
            listener.setSubSid(etsessjoinres.mSubSid);
        }
        listener.dispatchEvent(etsessjoinres);
    }

    public void handleChangeFolder(int service, int msgType, byte[] packet) {
        SessEvent.ETChangeFolderRes etchangefolderres = new SessEvent.ETChangeFolderRes();
        etchangefolderres.unmarshall(packet);
	// Only result 200 moves the current sub-channel; any other result is forwarded without a state
	// change.
	if (etchangefolderres.mRes == 200)
        	listener.setSubSid(etchangefolderres.mSid);
        listener.dispatchEvent(etchangefolderres);
    }

    public void handleProtoPacket(int service, int msgType, byte[] packet) {
        SessEvent.ETSessProtoPacket etsessprotopacket = new SessEvent.ETSessProtoPacket();
        etsessprotopacket.unmarshall(packet);
        // Proto packets are forwarded as-is and leave the session state untouched.
        listener.dispatchEvent(etsessprotopacket);
    }

    public void handleMic(byte[] packet) {
        SessMicEvent.ETSessMic etsessmic = new SessMicEvent.ETSessMic();
        // The packet is decoded here only to read micEvtType; the handler chosen for that code
        // decodes the same raw bytes again into its own class.
        etsessmic.unmarshall(packet);
        micDispatcher.dispatch(etsessmic.micEvtType(), packet);
    }

    public void handleTuoRen(int service, int msgType, byte[] packet) {
        SessEvent.ETSessTuoRen etsesstuoren = new SessEvent.ETSessTuoRen();
        etsesstuoren.unmarshall(packet);
        // Unlike join and folder change, the sub-channel id is set here with no success check.
        listener.setSubSid(etsesstuoren.pid);
        listener.dispatchEvent(etsesstuoren);
    }

    public void handleKickoff(int service, int msgType, byte[] packet) {
        SessEvent.ETSessKickoff etsesskickoff = new SessEvent.ETSessKickoff();
        etsesskickoff.unmarshall(packet);
        // A kickoff changes no session state here; only the event is forwarded.
        listener.dispatchEvent(etsesskickoff);
    }
}
