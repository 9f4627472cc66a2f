package com.bratevik.svc;

import com.bratevik.base.EventListener;
import com.bratevik.base.EventMessage;
import com.bratevik.base.RequestBase;
import com.bratevik.manager.ProtoManagerImpl;
import com.bratevik.outlet.ISvc;

import java.util.ArrayList;

public class SvcManager implements ISvc {
	ProtoManagerImpl transport;
	ArrayList<EventListener> watchers;
	SvcEventHandler eventHandler;

	public SvcManager(ProtoManagerImpl transport) {
		this.transport = transport;
		watchers = new ArrayList<EventListener>();
		eventHandler = new SvcEventHandler(this);
	}

	@Override
	public void watch(EventListener watcher) {
		synchronized (this) {
			// Null and duplicate listeners are ignored, so each registered listener gets every
			// event once.
			if (watcher != null && !watchers.contains(watcher))
				watchers.add(watcher);
		}
	}

	@Override
	public void revoke(EventListener watcher) {
		synchronized (this) {
			if (watcher != null && watchers.contains(watcher))
				watchers.remove(watcher);
		}
	}

	/**
	 * Packets of any other type are dropped without logging.
	 */
	public void onPacket(int type, int etype, byte[] data) {
		// only service packets are handled here
		if (type == 4)
			eventHandler.dispatch(type, etype, data);
	}

	@Override
	public int sendRequest(RequestBase req) {
		if (req != null) {
			return transport.sendRequest(req);
		} else {
			return -1;
		}
	}

	/**
	 * Listeners run under this object's lock over a copy of the list, so watch or revoke from
	 * inside onEvent takes effect from the next event.
	 */
	public void dispatchEvent(EventMessage message) {
		synchronized (this) {
			for (EventListener watcher : new ArrayList<EventListener>(watchers))
				watcher.onEvent(message);
		}
	}
}
