/*
 * Code and raw bytes of a packet, posted unparsed by EntCoreImpl.
 */
package com.garvato.core.ent.event;

public class RawPacket {

  public int code;
  public byte[] data;

  public RawPacket(int code, byte[] data) {
    this.code = code;
    this.data = data;
  }
}
