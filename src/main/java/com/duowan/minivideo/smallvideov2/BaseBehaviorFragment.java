/*
 * Base fragment that keeps a weak reference to its BehaviorHost and registers at most one
 * BehaviorListener with the host's behavior manager. It keeps the id returned by the manager so
 * the listener can be removed later.
 */
package com.duowan.minivideo.smallvideov2;

import com.duowan.minivideo.shenqu.ShenquBaseFragment;

import java.lang.ref.WeakReference;

public class BaseBehaviorFragment extends ShenquBaseFragment {
    private WeakReference<BehaviorHost> callbackRef;
    /**
     * Zero means no listener is registered. registerListener does nothing while this is non-zero,
     * and unregisterListener resets it to zero.
     */
    private int listenerId;

    public void setCallback(BehaviorHost behaviorHost) {
        callbackRef = new WeakReference<>(behaviorHost);
    }

    public BehaviorHost getCallback() {
        return callbackRef != null && callbackRef.get() != null ? callbackRef.get() : null;
    }

    public boolean shouldRetain() {
        return false;
    }

    protected void registerListener(BehaviorListener l){
        if(getCallback() != null && listenerId == 0){
            listenerId = getCallback().getBehaviorManager().addListener(l);
        }
    }

    protected void unregisterListener(){
        if(getCallback() != null && listenerId != 0){
            getCallback().getBehaviorManager().removeListener(listenerId);
            listenerId = 0;
        }
    }
}
