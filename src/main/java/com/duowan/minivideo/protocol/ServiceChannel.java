/*
 * Adds nothing to ProtocolRequester: the constructor only hands the environment up, so the two
 * behave the same.
 */
package com.duowan.minivideo.protocol;

import com.duowan.baseapi.service.protocol.ServiceEnvironment;

/**
 * ProtocolRequester under the name some callers use.
 */
public class ServiceChannel extends ProtocolRequester {

    public ServiceChannel(ServiceEnvironment environment) {
        super(environment);
    }
}
