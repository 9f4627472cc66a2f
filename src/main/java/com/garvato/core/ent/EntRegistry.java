package com.garvato.core.ent;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.yyprotocol.MobileSvcType;
import com.garvato.core.ent.transport.ProtosMapper;

public class EntRegistry {
  /**
   * All registrations go into this one mapper for MobileSvcType.INSTANCE.
   */
  private static final ProtosMapper mapper = ProtosMapper.getInstance(MobileSvcType.INSTANCE);

  public static void registerAll(Class<? extends RangedProtocolMessage>... classes) {
    mapper.registerAll(classes);
  }
}
