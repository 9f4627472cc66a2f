/*
 * Second-level router for session mic packets. SessEventHandler reads the mic event code and calls
 * dispatch, which looks that code up in a table built by the constructor. The matching handler
 * then decodes the full packet into its own event class. Every handler is an inner class that
 * reads the enclosing dispatcher's listener and forwards its event through
 * DefaultSession.dispatchEvent. The table holds one handler for each code from 1 to 26, and any
 * other code is ignored without a log.
 */
package com.bratevik.session;

import android.util.SparseArray;

import com.bratevik.outlet.SessMicEvent;

public class SessMicDispatcher {
    /**
     * Public, and read by the handlers on every event, so reassigning it redirects all later mic
     * events.
     */
    public DefaultSession listener;
    /**
     * Keyed by mic event code; filled once in the constructor with one handler per code, and none
     * of the handlers keeps any state.
     */
    SparseArray<SessMicHandler> handlers = new SparseArray<SessMicHandler>();

    /**
     * The order of the puts has no effect, but putting a code twice would replace the earlier
     * handler.
     */
    public SessMicDispatcher(DefaultSession defaultsession) {
        listener = defaultsession;
        handlers.put(4, new SyncHandler());
        handlers.put(5, new DisableHandler());
        handlers.put(11, new DragHandler());
        handlers.put(10, new LeaveHandler());
        handlers.put(2, new AddHandler());
        handlers.put(3, new AddBatchHandler());
        handlers.put(6, new KickHandler());
        handlers.put(7, new DoubleTimeHandler());
        handlers.put(12, new MuteHandler());
        handlers.put(14, new MoveHandler());
        handlers.put(8, new TurnHandler());
        handlers.put(9, new TimeoutHandler());
        handlers.put(1, new ChangeHandler());
        handlers.put(15, new Move2TopHandler());
        handlers.put(16, new UserMaxHandler());
        handlers.put(23, new OperaFailedHandler());
        handlers.put(17, new MutiInviteHandler());
        handlers.put(18, new ReplyMutiInviteHandler());
        handlers.put(19, new Push2MutiMicHandler());
        handlers.put(20, new OverMutiMicLimitHandler());
        handlers.put(21, new TopMutiMicLeaveHandler());
        handlers.put(22, new TimeChangeHandler());
        handlers.put(13, new KickAllHandler());
        handlers.put(24, new Add2TopFirstHandler());
        handlers.put(25, new SetTopQueueTimeHandler());
        handlers.put(26, new AddSecondQueueChorusHandler());
    }

    public void dispatch(int eventType, byte[] packet) {
        // SparseArray.get returns null for an unmapped code such as 0 or 27, so such packets are
        // dropped silently.
        SessMicHandler handler = handlers.get(eventType);
        if (handler != null) {
	    	// The handler gets this dispatcher, which is also the enclosing instance it reads
	    	// listener from.
	    	handler.handle(packet, this);
        }
    }

    /**
     * Registered for code 5; decodes the whole packet as ETSessMicDisable and forwards it.
     */
    public class DisableHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicDisable etSessMicDisable = new SessMicEvent.ETSessMicDisable();
            etSessMicDisable.unmarshall(packet);
            listener.dispatchEvent(etSessMicDisable);
        }
    }

    /**
     * Code 4: the whole packet becomes an ETSessMicSync for the session.
     */
    public class SyncHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicSync etSessMicSync = new SessMicEvent.ETSessMicSync();
            etSessMicSync.unmarshall(packet);
            listener.dispatchEvent(etSessMicSync);
        }
    }

    /**
     * Code 11: decoded as ETSessMicDrag, with no state kept here.
     */
    public class DragHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicDrag etSessMicDrag = new SessMicEvent.ETSessMicDrag();
            etSessMicDrag.unmarshall(packet);
            listener.dispatchEvent(etSessMicDrag);
        }
    }

    /**
     * Code 10: decoded as ETSessMicLeave and forwarded unchanged.
     */
    public class LeaveHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicLeave etSessMicLeave = new SessMicEvent.ETSessMicLeave();
            etSessMicLeave.unmarshall(packet);
            listener.dispatchEvent(etSessMicLeave);
        }
    }

    /**
     * Code 2 handler, for ETSessMicAdd.
     */
    public class AddHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicAdd etSessMicAdd = new SessMicEvent.ETSessMicAdd();
            etSessMicAdd.unmarshall(packet);
            listener.dispatchEvent(etSessMicAdd);
        }
    }

    /**
     * Code 3: a batch add, decoded as ETSessMicAddBatch.
     */
    public class AddBatchHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicAddBatch etSessMicAddBatch = new SessMicEvent.ETSessMicAddBatch();
            etSessMicAddBatch.unmarshall(packet);
            listener.dispatchEvent(etSessMicAddBatch);
        }
    }

    /**
     * Code 6: decoded as ETSessMicKick; code 13 has a separate handler.
     */
    public class KickHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicKick etSessMicKick = new SessMicEvent.ETSessMicKick();
            etSessMicKick.unmarshall(packet);
            listener.dispatchEvent(etSessMicKick);
        }
    }

    /**
     * Code 13: decoded as ETSessMicKickAll and forwarded.
     */
    public class KickAllHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicKickAll etSessMicKickAll = new SessMicEvent.ETSessMicKickAll();
            etSessMicKickAll.unmarshall(packet);
            listener.dispatchEvent(etSessMicKickAll);
        }
    }

    /**
     * Code 7: decoded as ETSessMicDoubleTime.
     */
    public class DoubleTimeHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicDoubleTime etSessMicDoubleTime =
                    new SessMicEvent.ETSessMicDoubleTime();
            etSessMicDoubleTime.unmarshall(packet);
            listener.dispatchEvent(etSessMicDoubleTime);
        }
    }

    /**
     * Code 12: decoded as ETSessMicMute.
     */
    public class MuteHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicMute etSessMicMute = new SessMicEvent.ETSessMicMute();
            etSessMicMute.unmarshall(packet);
            listener.dispatchEvent(etSessMicMute);
        }
    }

    /**
     * Code 14: decoded as ETSessMicMove; code 15 uses its own class, ETSessMicMove2top.
     */
    public class MoveHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicMove ETSessMicMove = new SessMicEvent.ETSessMicMove();
            ETSessMicMove.unmarshall(packet);
            listener.dispatchEvent(ETSessMicMove);
        }
    }

    /**
     * Code 8: decoded as ETSessMicTurn.
     */
    public class TurnHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicTurn ETSessMicTurn = new SessMicEvent.ETSessMicTurn();
            ETSessMicTurn.unmarshall(packet);
            listener.dispatchEvent(ETSessMicTurn);
        }
    }

    /**
     * Code 9: decoded as ETSessMicTimeout and forwarded like the others, with no timer here.
     */
    public class TimeoutHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicTimeout ETSessMicTimeout = new SessMicEvent.ETSessMicTimeout();
            ETSessMicTimeout.unmarshall(packet);
            listener.dispatchEvent(ETSessMicTimeout);
        }
    }

    /**
     * Code 1, the lowest registered code: decoded as ETSessMicChange.
     */
    public class ChangeHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicChange ETSessMicChange = new SessMicEvent.ETSessMicChange();
            ETSessMicChange.unmarshall(packet);
            listener.dispatchEvent(ETSessMicChange);
        }
    }

    /**
     * Code 15: decoded as ETSessMicMove2top.
     */
    public class Move2TopHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicMove2top ETSessMicMove2top = new SessMicEvent.ETSessMicMove2top();
            ETSessMicMove2top.unmarshall(packet);
            listener.dispatchEvent(ETSessMicMove2top);
        }
    }

    /**
     * Code 16: decoded as ETSessMicUserMax.
     */
    public class UserMaxHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicUserMax ETSessMicUserMax = new SessMicEvent.ETSessMicUserMax();
            ETSessMicUserMax.unmarshall(packet);
            listener.dispatchEvent(ETSessMicUserMax);
        }
    }

    /**
     * Code 17: decoded as ETSessMicMutiInvite; the reply is code 18.
     */
    public class MutiInviteHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicMutiInvite ETSessMicMutiInvite =
                    new SessMicEvent.ETSessMicMutiInvite();
            ETSessMicMutiInvite.unmarshall(packet);
            listener.dispatchEvent(ETSessMicMutiInvite);
        }
    }

    /**
     * Code 18: decoded as ETSessMicReplyMutiInvi.
     */
    public class ReplyMutiInviteHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicReplyMutiInvi ETSessMicReplyMutiInvi =
                    new SessMicEvent.ETSessMicReplyMutiInvi();
            ETSessMicReplyMutiInvi.unmarshall(packet);
            listener.dispatchEvent(ETSessMicReplyMutiInvi);
        }
    }

    /**
     * Code 19: decoded as ETSessMicPush2MutiMic.
     */
    public class Push2MutiMicHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicPush2MutiMic ETSessMicPush2MutiMic =
                    new SessMicEvent.ETSessMicPush2MutiMic();
            ETSessMicPush2MutiMic.unmarshall(packet);
            listener.dispatchEvent(ETSessMicPush2MutiMic);
        }
    }

    /**
     * Code 20: decoded as ETSessMicOverMutiMicLimit.
     */
    public class OverMutiMicLimitHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicOverMutiMicLimit ETSessMicOverMutiMicLimit =
                    new SessMicEvent.ETSessMicOverMutiMicLimit();
            ETSessMicOverMutiMicLimit.unmarshall(packet);
            listener.dispatchEvent(ETSessMicOverMutiMicLimit);
        }
    }

    /**
     * Code 21: decoded as ETSessMicTopMutiMicLeave.
     */
    public class TopMutiMicLeaveHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicTopMutiMicLeave ETSessMicTopMutiMicLeave =
                    new SessMicEvent.ETSessMicTopMutiMicLeave();
            ETSessMicTopMutiMicLeave.unmarshall(packet);
            listener.dispatchEvent(ETSessMicTopMutiMicLeave);
        }
    }

    /**
     * Code 22: decoded as ETSessMicTimeChange.
     */
    public class TimeChangeHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicTimeChange ETSessMicTimeChange =
                    new SessMicEvent.ETSessMicTimeChange();
            ETSessMicTimeChange.unmarshall(packet);
            listener.dispatchEvent(ETSessMicTimeChange);
        }
    }

    /**
     * Code 23: decoded as ETSessMicOperaFailed; it is forwarded as an event, not thrown.
     */
    public class OperaFailedHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicOperaFailed ETSessMicOperaFailed =
                    new SessMicEvent.ETSessMicOperaFailed();
            ETSessMicOperaFailed.unmarshall(packet);
            listener.dispatchEvent(ETSessMicOperaFailed);
        }
    }

    /**
     * Code 24: decoded as ETSessMicAdd2TopFirst.
     */
    public class Add2TopFirstHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicAdd2TopFirst ETSessMicAdd2TopFirst =
                    new SessMicEvent.ETSessMicAdd2TopFirst();
            ETSessMicAdd2TopFirst.unmarshall(packet);
            listener.dispatchEvent(ETSessMicAdd2TopFirst);
        }
    }

    /**
     * Code 25: decoded as ETSessSetTopQueueTime, the only class here whose name lacks Mic.
     */
    public class SetTopQueueTimeHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessSetTopQueueTime ETSessSetTopQueueTime =
                    new SessMicEvent.ETSessSetTopQueueTime();
            ETSessSetTopQueueTime.unmarshall(packet);
            listener.dispatchEvent(ETSessSetTopQueueTime);
        }
    }

    /**
     * Code 26, the highest registered code: decoded as ETSessMicAdd2ndQueueAndChorus.
     */
    public class AddSecondQueueChorusHandler implements SessMicHandler {
        public void handle(byte[] packet, SessMicDispatcher sessmicdispatcher) {
            SessMicEvent.ETSessMicAdd2ndQueueAndChorus ETSessMicAdd2ndQueueAndChorus =
                    new SessMicEvent.ETSessMicAdd2ndQueueAndChorus();
            ETSessMicAdd2ndQueueAndChorus.unmarshall(packet);
            listener.dispatchEvent(ETSessMicAdd2ndQueueAndChorus);
        }
    }
}
