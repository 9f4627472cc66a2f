/*
 * Service component that connects callers and channel events to the per-app EntCore instances held
 * by EntCoreManager. Outgoing calls all resolve the core for MobileSvcType.INSTANCE, which creates
 * that core on first use if a factory is set. The constructor registers this object as the
 * Holder's listener. After that, data and state changes fan out to every registered core, and
 * negative data types go to the default EventBus as RawPacket.
 */
package com.garvato.core.ent.impl;

import android.util.SparseArray;

import com.duowan.baseapi.common.ProtocolComponent;
import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.basesdk.EventBus;
import com.duowan.yyprotocol.MobileSvcType;
import com.yy.android.sniper.annotation.sneak.DartsRegister;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.garvato.core.ent.EntCoreService;
import com.garvato.core.ent.EntServiceApi;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.RetryPolicy2;
import com.garvato.core.ent.event.RawPacket;
import com.garvato.core.ent.protos.ProtocolService.Holder;
import com.garvato.core.ent.transport.EntCore;
import com.garvato.core.ent.transport.EntCoreManager;

import io.reactivex.Flowable;

import java.util.Map;

@DartsRegister(dependent = EntServiceApi.class)
public class EntCoreImpl extends ProtocolComponent
  implements EntEventListener, EntCoreService
{

  private static EntCoreImpl sInstance = null;
  /**
   * Holds the last state reported through onStateChanged and starts as STATE_UNKNOW_ERROR.
   * getState does not read this field; it asks the core instead.
   */
  private IEntClient.SvcConnectState mState = IEntClient.SvcConnectState.STATE_UNKNOW_ERROR;

  public EntCoreImpl() {
    sInstance = this;
    // The Holder is initialized and its event handler set up before this object is added as its
    // listener.
    Holder.getInstance().initialize();
    Holder.getInstance().initEventHandler();
    Holder.getInstance().addOnDataReceiveListener(this);
  }

  @Override
  public String sendRequest(RangedProtocolMessage request, RetryPolicy2 retryPolicy) {

    return sendRequestWithHeaders(request, retryPolicy, null);
  }

  public String sendRequestWithHeaders(
    RangedProtocolMessage request,
    RetryPolicy2 retryPolicy,
    Map<Uint16, String> headers)
  {
    // If no factory has been set and no core exists yet, getEntCore returns null and this call
    // throws NullPointerException.
    return EntCoreManager.getInstance().getEntCore(MobileSvcType.INSTANCE)
      .sendRequest(request, retryPolicy, headers);
  }

  @Override
  public EventBus getEntBus() {
    return EntCoreManager.getInstance().getEntCore(MobileSvcType.INSTANCE).getEventBus();
  }

  @Override
  public <T extends RangedProtocolMessage> Flowable<T> registerBroadcast(Class<T> clazz) {
    return EntCoreManager.getInstance().getEntCore(MobileSvcType.INSTANCE)
      .registerBroadcast(clazz);
  }

  @Override
  public IEntClient.SvcConnectState getState() {
    return EntCoreManager.getInstance().getEntCore(MobileSvcType.INSTANCE).getConnectState();
  }

  /** Non-negative types go to every core, negative ones are posted as raw packets. */
  @Override
  public void onData(int type, byte[] data) {
    // For example, type 5 is handed to each core's onSvcData, while type -1 becomes a RawPacket on
    // the default bus and no core sees it.
    if (type >= 0) {
      SparseArray<EntCore> cores = EntCoreManager.getInstance().getCores();
      for (int i = 0; i < cores.size(); i++) {
        EntCore core = cores.get(cores.keyAt(i));
        core.onSvcData(type, data);
      }
    } else {
      EventBus.getDefault().post(new RawPacket(type, data));
    }
  }

  @Override
  public void onStateChanged(int state) {
    // Codes outside 0..4 are stored as STATE_UNKNOW_ERROR, but the cores still receive the raw
    // integer.
    mState = IEntClient.SvcConnectState.toSvcConnectState(state);

    SparseArray<EntCore> cores = EntCoreManager.getInstance().getCores();
    for (int i = 0; i < cores.size(); i++) {
      EntCore core = cores.get(cores.keyAt(i));
      core.onChannelState(state);
    }
  }

  @Override
  public void onServiceApIp(String ip) {
    MLog.debug("EntCoreImpl", "onServiceApIp,ip=%s", ip);
  }
}
