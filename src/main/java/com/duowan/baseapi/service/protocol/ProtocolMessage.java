/*
 * Marker type that adds nothing to RangedProtocolMessage and only narrows the type.
 */
package com.duowan.baseapi.service.protocol;

public interface ProtocolMessage extends RangedProtocolMessage {

}
