/*
 * Tracks the single session a client is in and turns join and leave calls into SessRequest
 * messages sent through the ProtoManagerImpl transport. sid, ownerSid and subSid describe the
 * current session: join sets sid, updateSession sets sid and ownerSid, and setSubSid sets subSid.
 * Listeners registered with watch receive events from dispatchEvent. Leaving runs reset, which
 * also clears every listener.
 */
package com.bratevik.session;

import android.util.SparseArray;

import com.bratevik.base.EventMessage;
import com.bratevik.base.RequestBase;
import com.bratevik.base.SessionListener;
import com.bratevik.manager.ProtoManagerImpl;
import com.bratevik.outlet.ISession;
import com.bratevik.outlet.SessRequest;

import java.util.ArrayList;

public class DefaultSession implements ISession {
	ArrayList<SessionListener> watchers;
	ProtoManagerImpl transport;
	SessEventHandler svc;
	/**
	 * A Boolean wrapper: reset sets it false and join sets it true.
	 */
	Boolean active;

	long sid;
	long ownerSid;
	long subSid;

	public DefaultSession(ProtoManagerImpl m) {
		transport = m;
		svc = new SessEventHandler(this);
		watchers = new ArrayList<SessionListener>();
		// This call must come after watchers is created, because reset clears that list.
		reset();
	}

	/**
	 * Clearing watchers here means listeners do not survive a leave and must be registered again.
	 */
	public void reset() {
		active = false;
		sid = 0;
		subSid = 0;
		ownerSid = 0;
		watchers.clear();
	}

	@Override
	public void watch(SessionListener watcher) {
		synchronized (this) {
			if (watcher != null && !watchers.contains(watcher))
				watchers.add(watcher);
		}
	}

	@Override
	public void revoke(SessionListener watcher) {
		synchronized (this) {
			if (watcher != null && watchers.contains(watcher))
				watchers.remove(watcher);
		}
	}

	public void dispatchEvent(EventMessage event) {
		synchronized (this) {
			for (SessionListener watcher : watchers)
				watcher.onEvent(event);
		}
	}

	@Override
	public void join(long mainSid, long subSid, SparseArray<byte[]> props, byte[] ctx) {
		// leave the current session before joining a different one
		if (active && (mainSid != sid && mainSid != ownerSid || subSid != this.subSid)) {
			// The test groups as active && ((mainSid differs from both sid and ownerSid) || subSid
			// differs). Example: with sid 100, ownerSid 10 and subSid 0, join(10, 0, ...) keeps
			// the session, while join(200, 0, ...) or join(10, 5, ...) leaves 100 first.
			leaveSession(sid);
		}

		// Only sid changes here; this.subSid keeps its value until setSubSid is called.
		sid = mainSid;
		active = true;
		SessRequest.SessJoinReq req = new SessRequest.SessJoinReq(mainSid, mainSid, subSid);

		if (props != null) {
			for (int i = 0, size = props.size(); i < size; i++) {
				int key = props.keyAt(i);
				req.setProps(key, props.get(key));
			}
		}
		if (ctx != null)
			req.setCtx(new String(ctx));
		sendRequest(req);
	}

	@Override
	public void join(long mainSid, long subSid, SparseArray<byte[]> props, int token, byte[] ctx) {
		// leave the current session before joining a different one
		if (active && (mainSid != sid && mainSid != ownerSid || subSid != this.subSid)) {
			// Follows the same leave rule as the other join; this overload only adds token to the
			// request.
			leaveSession(sid);
		}

		sid = mainSid;
		active = true;
		SessRequest.SessJoinReq req = new SessRequest.SessJoinReq(mainSid, mainSid, subSid, token);

		if (props != null) {
			for (int i = 0, size = props.size(); i < size; i++) {
				int key = props.keyAt(i);
				req.setProps(key, props.get(key));
			}
		}
		if (ctx != null)
			req.setCtx(new String(ctx));
		sendRequest(req);
	}

	@Override
	public void leave() {
		leaveSession(sid);
	}

	/**
	 * The leave request is built before reset, so it carries the sid passed in. Afterwards all ids
	 * are 0 and no listener remains.
	 */
	public void leaveSession(long sid) {
		active = false;
		SessRequest.SessLeaveReq req = new SessRequest.SessLeaveReq(sid);
		sendRequest(req);
		reset();
	}

	@Override
	public int sendRequest(RequestBase req) {
		// Returns -1 for a null request, otherwise whatever the transport returns.
		if (req != null) {
			return transport.sendRequest(req);
		} else {
			return -1;
		}
	}

	@Override
	public Boolean hasActiveSess() {
		synchronized (this) {
			return active;
		}
	}

	@Override
	public long getSid() {
		return sid;
	}

	@Override
	public long getSubSid() {
		return subSid;
	}

	@Override
	public void subscribeApp(int[] cmds) {

	}

	@Override
	public void cancelSubApps(int[] cmds, Boolean sync) {

	}

	public void setSubSid(long subSid) {
		this.subSid = subSid;
	}

	public void dispatchSvc(int type, int etype, byte[] data) {
		svc.dispatch(type, etype, data);
	}

	/**
	 * The ownerSid stored here is the second id that join compares against, so a later join to
	 * topSid does not trigger a leave.
	 */
	public void updateSession(long sid, long topSid) {
		this.sid = sid;
		ownerSid = topSid;
	}
}
