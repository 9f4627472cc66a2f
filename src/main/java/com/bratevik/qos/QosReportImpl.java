/*
 * Holds the registered QoS listeners and routes incoming packets to them. dispatch accepts only
 * service 7 and passes it to the QosEventHandler, which decodes the packet and calls back into
 * broadcast. watch, revoke and broadcast all lock this instance, so registration changes wait
 * while listeners are running.
 */
package com.bratevik.qos;

import com.bratevik.base.EventListener;
import com.bratevik.base.EventMessage;
import com.bratevik.manager.ProtoManagerImpl;
import com.bratevik.outlet.IQosReport;

import java.util.ArrayList;

public class QosReportImpl implements IQosReport {
    ArrayList<EventListener> listeners = new ArrayList<>();
    /**
     * Built during field initialisation with this, before the constructor body runs; that works
     * because QosEventHandler only stores the reference.
     */
    QosEventHandler qosHandler = new QosEventHandler(this);
    ProtoManagerImpl callback;

    public QosReportImpl(ProtoManagerImpl callback) {
        this.callback = callback;
    }

    @Override
    public void watch(EventListener listener) {
        if (listener != null) {
            synchronized (this) {
                // The null test is repeated under the lock, and a listener already present is not
                // added again, so each listener gets one call per event.
                if (listener != null && !listeners.contains(listener))
                    listeners.add(listener);
            }
        }
    }

    @Override
    public void revoke(EventListener listener) {
        synchronized (this) {
            if (listener != null && listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    public void dispatch(int service, int msgType, byte[] packet) {
        switch (service) {
            case 7:
                qosHandler.dispatch(msgType, packet);
                break;
            default:
                break;
        }
    }

    /**
     * Listeners run in registration order while the lock is held, over a copy of the list, so
     * watch or revoke from inside onEvent takes effect from the next event.
     */
    public void broadcast(EventMessage evt) {
        if (evt != null) {
            synchronized (this) {
                for (EventListener l : new ArrayList<EventListener>(listeners)) {
                    l.onEvent(evt);
                }
            }
        }
    }
}
