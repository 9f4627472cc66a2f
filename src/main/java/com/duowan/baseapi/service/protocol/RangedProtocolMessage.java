/*
 * Protocol message, serializable through ByteStringable, that reports an unsigned 32-bit minimum
 * and maximum type.
 */
package com.duowan.baseapi.service.protocol;

import com.yy.mobile.yyprotocol.core.ByteStringable;
import com.yy.mobile.yyprotocol.core.Uint32;

public interface RangedProtocolMessage extends ByteStringable {

    Uint32 getMaxType();

    Uint32 getMinType();
}
