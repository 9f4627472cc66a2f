/*
 * Immutable value bundling a frame's type code, sequence number and ByteString payload, all set
 * once in the constructor.
 */
package com.garvato.core.ent.event;

import com.yy.mobile.yyprotocol.core.ByteString;

public final class EntFrame {
  private final int type;
  private final int sequence;
  private final ByteString payload;

  public EntFrame(int type, int sequence, ByteString payload) {
    this.type = type;
    this.sequence = sequence;
    this.payload = payload;
  }
}
