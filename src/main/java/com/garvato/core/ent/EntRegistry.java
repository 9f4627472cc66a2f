/*
 * Registers protocol message classes with one shared ProtosMapper bound to MobileSvcType.INSTANCE.
 * The other public methods are aliases: each forwards to registerAll unchanged, so they differ
 * only in name.
 */
package com.garvato.core.ent;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.yyprotocol.MobileSvcType;
import com.garvato.core.ent.transport.ProtosMapper;

public class EntRegistry {
  /**
   * This static field is assigned once at class load, so registrations made through any of the
   * methods land in the same mapper.
   */
  private static final ProtosMapper mapper = ProtosMapper.getInstance(MobileSvcType.INSTANCE);

  public static void registerAll(Class<? extends RangedProtocolMessage>... classes) {
    mapper.registerAll(classes);
  }

  /** Same as registerAll, under the names the protocol files call. */
  public static void register(Class<? extends RangedProtocolMessage>... classes) {
    registerAll(classes);
  }

  public static void registry(Class<? extends RangedProtocolMessage>... classes) {
    registerAll(classes);
  }

  public static void registerProtocols(Class<? extends RangedProtocolMessage>... classes) {
    registerAll(classes);
  }
}
