/*
 * Keeps one process-wide NativeBridge: create builds a DefaultNativeBridge only when none exists,
 * release calls the bridge's own release and clears it, and get returns null before create or
 * after release.
 */
package com.bratevik.manager;

import com.bratevik.base.DefaultNativeBridge;
import com.bratevik.base.NativeBridge;

import java.util.concurrent.atomic.AtomicReference;

public class NativeBridgeHolder
{
    public static AtomicReference<NativeBridge> bridge = new AtomicReference<NativeBridge>(null);
    
    public static synchronized void release()
    {
        if(bridge.get() != null)
        {
            bridge.get().release();
            bridge.set(null);
        }
    }
    
    public static synchronized void create()
    {
        if(bridge.get() == null)
        {
            bridge.set(new DefaultNativeBridge());
        }
    }
    
    public static NativeBridge get()
    {
        return bridge.get();
    }
}
