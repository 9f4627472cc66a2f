package com.bratevik.report;

import android.util.Log;

import com.bratevik.base.EventListener;
import com.bratevik.base.EventMessage;
import com.bratevik.manager.ProtoManagerImpl;

import java.util.ArrayList;

/**
 * There is no removal, so a watcher stays registered for the life of this object.
 */
public class ReportImpl implements ReportListener {
    ArrayList<EventListener> listeners = new ArrayList<>();
    /**
     * Created with this during field initialisation, before callback is set.
     */
    ReportEventHandler handler = new ReportEventHandler(this);
    ProtoManagerImpl callback;

    public ReportImpl(ProtoManagerImpl reportimpl) {
        callback = reportimpl;
    }

    public void watch(EventListener leventlistener) {
        if (leventlistener != null) {
            synchronized (this) {
                // Logs only when a new listener is actually added.
                if (leventlistener != null && !listeners.contains(leventlistener)) {
                    Log.i("ReportImpl", "watch");
                    listeners.add(leventlistener);
                }
            }
        }
    }

    /**
     * The name the app's callers use (IProtoMgr.getReport().a); same as watch.
     */
    public void a(EventListener leventlistener) {
        watch(leventlistener);
    }

    /**
     * Only service 3 reaches the report handler.
     */
    public void dispatch(int service, int msgType, byte[] packet) {
        switch (service) {
            case 3:
                handler.dispatch(msgType, packet);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same lock as watch. Listeners run in order under it over a copy of the list, so
     * watch from inside onEvent takes effect from the next event.
     */
    public void broadcast(EventMessage eventmessage) {
        if (eventmessage != null) {
            synchronized (this) {
                for (EventListener eventListener : new ArrayList<EventListener>(listeners)) {
                    eventListener.onEvent(eventmessage);
                }
            }
        }
    }
}
