/*
 * Adds no behaviour of its own: every request goes through the ProtocolRequester it extends, using
 * the environment given to the constructor.
 */
package com.duowan.yyprotocol;

import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.minivideo.protocol.ProtocolRequester;

/**
 * ProtocolRequester under the name some callers use (send / request).
 */
public class ProtocolClient extends ProtocolRequester {

    public ProtocolClient(ServiceEnvironment environment) {
        super(environment);
    }
}
