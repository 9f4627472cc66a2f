/*
 * Contract for the protocol service. Holder.getInstance always returns the one ProtocolProcessor,
 * so all callers share its listeners and handler.
 */
package com.garvato.core.ent.protos;

import com.garvato.core.ent.impl.EntEventListener;

public interface ProtocolService {
    void addOnDataReceiveListener(EntEventListener entEventListener);

    void initEventHandler();

    void initialize();

    public static class Holder {
        public static ProtocolService getInstance() {
            return ProtocolProcessor.INSTANCE;
        }
    }
}
