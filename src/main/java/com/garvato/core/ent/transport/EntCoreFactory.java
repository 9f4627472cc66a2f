/*
 * Defines how an EntCore is created for a given ServiceEnvironment.
 */
package com.garvato.core.ent.transport;

import com.duowan.baseapi.service.protocol.ServiceEnvironment;

public interface EntCoreFactory {
    public EntCore createCore(ServiceEnvironment serviceEnv);
}
