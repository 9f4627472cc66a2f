/*
 * Both constants hold the same object, so any comparison of the two, even by identity, finds them
 * equal; the class only gives it two names.
 */
package com.duowan.yyprotocol;

import com.duowan.baseapi.service.protocol.ServiceEnvironment;

/**
 * Service environments under the names some callers use: the user service and the default server
 * are both the app's own service, MobileSvcType.INSTANCE.
 */
public final class ProtocolConstants {
    public static final ServiceEnvironment USER_SERVICE = MobileSvcType.INSTANCE;
    public static final ServiceEnvironment DEFAULT_SERVER = MobileSvcType.INSTANCE;
}
