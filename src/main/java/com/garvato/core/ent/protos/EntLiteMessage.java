/*
 * Base type for lite protobuf messages that also act as ranged protocol messages; it adds no
 * members.
 */
package com.garvato.core.ent.protos;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.google.protobuf.GeneratedMessageLite;

public abstract class EntLiteMessage<M extends EntLiteMessage<M, B>, B extends GeneratedMessageLite.Builder<M, B>> extends GeneratedMessageLite<M, B> implements RangedProtocolMessage {
}
