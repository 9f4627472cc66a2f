/*
 * Relays SDK events from the login, session, report, QoS report and service modules to registered
 * YYHandler instances as Android Messages. onEvent turns each event's type into a message id
 * through its module's lookup, skips id 0, and passes either the event or one extracted field to
 * notify2UIThread. That method posts one Message to every registered handler that accepts the id,
 * so each handler receives it on its own thread.
 */
package com.yy.mobile;

import android.os.Message;

import com.bratevik.base.EventListener;
import com.bratevik.base.EventMessage;
import com.bratevik.base.SessionListener;
import com.bratevik.outlet.LoginEvent;
import com.bratevik.outlet.QosReportEvent;
import com.bratevik.outlet.ReportEvent;
import com.bratevik.outlet.SessEvent;
import com.bratevik.outlet.SvcEvent;
import com.bratevik.utils.YLog;

import java.util.concurrent.CopyOnWriteArraySet;

public class YYHandlerMgr implements SessionListener, EventListener {

    static private YYHandlerMgr m_instance = null;

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    static public YYHandlerMgr instance() {
        if (m_instance == null)
            m_instance = new YYHandlerMgr();

        return m_instance;
    }

    /**
     * A copy-on-write set, so the dispatch loop walks a snapshot that handlers added or removed
     * mid-notify cannot disturb, and adding the same handler twice keeps a single entry.
     */
    private CopyOnWriteArraySet<YYHandler> mHandlers = new CopyOnWriteArraySet<>();

    public void add(YYHandler handler) {
        mHandlers.add(handler);
    }

    public void remove(YYHandler handler) {
        mHandlers.remove(handler);
    }

    public boolean notify2UIThread(int what) {
        // The cast selects the varargs overload with a null array, so receivers see message.obj as
        // null rather than an empty array.
        return notify2UIThread(what, (Object[])null);
    }

    public boolean notify2UIThread(int what, Object... obj) {
        for (YYHandler handler : mHandlers) {
            if (handler.canHandleMessage(what)) {
                Message message = handler.obtainMessage();
                message.what = what;
                // obj is the whole varargs array, so a call with one value gives receivers an
                // Object[] of length one, e.g. ((Object[]) msg.obj)[0].
                message.obj = obj;
                handler.sendMessage(message);
            }
        }

        // Returns true whether or not any handler accepted the id.
        return true;
    }

    /**
     * Events whose module type is not 0, 1, 3, 4 or 7 match no branch and are dropped.
     */
    @Override
    public void onEvent(EventMessage event) {
        // login module
        if (event.modType() == 0) {
            int what = LoginEvent.getMessageIdByEventId(event.eventType());

            switch (what) {
                case 10007:
                    notify2UIThread(what, ((LoginEvent.LoginDCChanged)event).type);
                    break;

                case 11000:
                    notify2UIThread(what, ((LoginEvent.ETDebugStatus)(event)).status);
                    break;

                // 0: no message mapped to this event
                case 0:
                    break;

                default:
                    notify2UIThread(what, event);
                    break;
            }

        }
        // session module
        else if (event.modType() == 1) {
            int what = SessEvent.getMessageIdByEventId(event.eventType());

            switch (what) {
                case 0:
                    break;

                default:
                    notify2UIThread(what, event);
                    break;
            }
        }
        // report module
        else if (event.modType() == 3) {
            int what = ReportEvent.getMessageIdByEventId(event.eventType());

            switch (what) {
                case 0:
                    break;

                case 30001: {
                    ReportEvent.ETCrashSig et = (ReportEvent.ETCrashSig) event;
                    notify2UIThread(what, et.signal);
                    // Logged after dispatch, so the signal is recorded even when no handler
                    // accepted the id.
                    YLog.info("YYSDK", "ETREPORT_CRASH_SIG signal="+et.signal);
                }
                break;

                case 30003: {
                    ReportEvent.ETStatus et = (ReportEvent.ETStatus) event;
                    notify2UIThread(what, et.status);
                    YLog.info("YYSDK", "ETREPORT_STATUS status="+et.status);
                }
                break;

                default:
                    notify2UIThread(what, event);
                    break;
            }
        }
        // qos report module
        else if (event.modType() == 7) {
            // This module has no id lookup: event type 1 is sent under the fixed id 40001 and
            // every other type is dropped.
            switch (event.eventType()) {
                case 1: {
                    QosReportEvent.ETQosReportData etdata = (QosReportEvent.ETQosReportData)event;
                    notify2UIThread(40001, etdata);
                }
                break;
                
                default:
                    break;
            }
        }
        // service module
        else if (event.modType() == 4) {
            int what = SvcEvent.getMessageIdByEventId(event.eventType());

            switch (what) {
                case 0:
                    break;

                default:
                    notify2UIThread(what, event);
                    break;
            }
        }
    }
}
