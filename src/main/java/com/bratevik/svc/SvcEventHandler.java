/*
 * Decodes service packets into SvcEvent objects and hands each one to SvcManager.dispatchEvent.
 * SvcManager creates this handler and calls dispatch only for packets of type 4. Event types 1 and
 * 4 use dedicated classes, and the other known types are built reflectively from the eventTypes
 * table.
 */
package com.bratevik.svc;

import android.util.SparseArray;

import com.bratevik.outlet.SvcEvent;
import com.bratevik.utils.YLog;

public class SvcEventHandler {
	SvcManager manager = null;
	// event type -> event class for generically handled events
	private SparseArray<Class<? extends SvcEvent.EtSvcBase>> eventTypes = new SparseArray<Class<? extends SvcEvent.EtSvcBase>>();

	SvcEventHandler(SvcManager manager) {
		this.manager = manager;

		// Types 1 and 4 are absent because dispatch routes them before the table is consulted.
		eventTypes.put(2, SvcEvent.ETSvcSubscribeRes.class);
		eventTypes.put(5, SvcEvent.ETSvcOperateRes.class);
		eventTypes.put(6, SvcEvent.ETSvcBulliteServiceRes.class);
		eventTypes.put(7, SvcEvent.ETSvcBulliteUpdateBrocast.class);
		eventTypes.put(8, SvcEvent.ETSvcBroadcastTextByServiceRes.class);
		eventTypes.put(9, SvcEvent.ETSvcChannelBroadcastText.class);
		eventTypes.put(10, SvcEvent.ETSvcMobileUserInfoRes.class);
	}

	void dispatch(int type, int etype, byte[] data) {
		// Routing uses etype only; type is passed along but not inspected.
		switch (etype) {
		case 1:
			handleData(type, etype, data);
			break;
		case 4:
			handleChannelState(type, etype, data);
			break;
		default:
			handleGeneric(etype, data);
			break;
		}
	}

	/**
	 * Example: etype 5 creates an ETSvcOperateRes, fills it from data and dispatches it. etype 3
	 * has no entry, so it is logged and dropped.
	 */
	private void handleGeneric(int etype, byte[] data) {
		try {
			Class<? extends SvcEvent.EtSvcBase> cls = eventTypes.get(etype);
			if (cls == null) {
				YLog.info("YYSDK", "SvcEventHandler::onEvent, invalid type=" + etype);
				return;
			} else {
				// newInstance needs an accessible no-argument constructor; if it fails, the event
				// is logged and no listener sees it.
				SvcEvent.EtSvcBase base = cls.newInstance();
				base.unmarshall(data);
				manager.dispatchEvent(base);
			}
		} catch (InstantiationException e) {
			YLog.info("YYSDK", "SvcEventHandler::onEvent, exception!!! type=" + etype);
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			YLog.info("YYSDK", "SvcEventHandler::onEvent, exception!!! type=" + etype);
			e.printStackTrace();
		}
	}

	void handleData(int type, int etype, byte[] data) {
		SvcEvent.ETSvcData r = new SvcEvent.ETSvcData();
		r.unmarshall(data);
		manager.dispatchEvent(r);
		switch (r.mSvcType) {
		case 60101:
			break;
		}
	}

	void handleChannelState(int type, int etype, byte[] data) {
		SvcEvent.ETSvcChannelState r = new SvcEvent.ETSvcChannelState();
		r.unmarshall(data);
		manager.dispatchEvent(r);
	}
}
