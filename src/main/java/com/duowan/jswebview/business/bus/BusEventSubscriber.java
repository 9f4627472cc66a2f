/*
 * Receives protocol responses from the event bus and turns the matching ones into
 * ModuleResultEvent posts. The constructor registers the component with ServiceLocator and
 * registers the protocols. onEventBind then attaches an EventBinderImpl, which delivers each
 * ProtocolEvent to onProtocolEvent. That method drops any message whose max type or min type
 * differs from the registry's response pair, and dispatchProtocol reposts the rest as a result
 * code plus extras.
 */
package com.duowan.jswebview.business.bus;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.component.ComponentMarker;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.jswebview.business.protocol.ProtocolRegistry;
import com.duowan.jswebview.business.event.ModuleResultEvent;
import com.duowan.jswebview.business.event.ProtocolEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;

@DartsRegister(dependent = ComponentMarker.class)
public class BusEventSubscriber extends ProtocolComponent implements ComponentMarker, EventCompat {
    private EventBinder eventBinder;

    @Override
    public void onEventBind() {
        // The binder is created once and reused, so binding again after onEventUnBind resubscribes
        // the same binder instance.
        if (eventBinder == null){
            eventBinder = new EventBinderImpl<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if(eventBinder != null){
            eventBinder.unBindEvent();
        }
    }

    public BusEventSubscriber() {
        ServiceLocator.register(this);
        ProtocolRegistry.registerProtocols();
    }

    /**
     * 监听接口返回的通知
     */
    @BusEvent
    public void onProtocolEvent(ProtocolEvent protocolEvent) {
        RangedProtocolMessage protocolMsg = protocolEvent.getProtocol();
        // Both type checks must pass before the cast below, because they are what make treating
        // the message as a Response valid.
        if (!ProtocolRegistry.ServiceIds.BASE_TYPE.equals(protocolMsg.getMaxType())) {
            return;
        }
        if (!ProtocolRegistry.Response.MIN_TYPE.equals(protocolMsg.getMinType())) {
            return;
        }

        ProtocolRegistry.Response response = (ProtocolRegistry.Response) protocolMsg;
        dispatchProtocol(response);
    }

    /**
     * 根据服务返回码，分发事件
     */
    private void dispatchProtocol(ProtocolRegistry.Response response) {
        int resultCode =response.resultCode;
        EventBus.getDefault().post(new ModuleResultEvent(resultCode,response.extras));
    }
}
