/*
 * Adapts nano protobuf messages to the ranged protocol interface. toString writes this message's
 * encoded bytes into a ByteString, and unString merges the bytes held by a ByteString back into
 * this message. Both type-range getters return null.
 */
package com.garvato.core.ent.protos;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.IOException;
import java.io.Serializable;

public abstract class EntMessageNano extends MessageNano implements RangedProtocolMessage, Serializable {
    private static final String TAG = "EntMessageNano";

    @Override
    public void toString(ByteString byteString) {
        byteString.setBytes(toByteArray(this));
    }

    @Override
    public void unString(ByteString byteString) {
        try {
            mergeFrom(CodedInputByteBufferNano.newInstance(byteString.getBytes()));
        } catch (IOException e) {
            // A parse failure is only printed and not rethrown, so the caller gets no signal that
            // the merge failed.
            e.printStackTrace();
        }
    }

    @Override
    public Uint32 getMinType() {
        return null;
    }

    @Override
    public Uint32 getMaxType() {
        return null;
    }
}
