/*
 * Keeps one EntCore per appId, created lazily through a pluggable EntCoreFactory and subscribed
 * through SvcUtils when it is created. registerWithEnv switches an app's environment by tearing
 * down its existing core. setFactory must run before the first getEntCore, or no core is created.
 */
package com.garvato.core.ent.transport;

import android.util.Log;
import android.util.SparseArray;

import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.duowan.yyprotocol.SvcUtils;
import com.yy.mobile.util.log.MLog;

/**
 * Description: 用于管理多个应用的ent_core，根据不同的app，来获得不同的ent_core来进行相关的socket操作
 */
public class EntCoreManager {

  private static EntCoreManager sInstance = null;

  /** EntCore per appId */
  protected SparseArray<EntCore> entCores = new SparseArray<>();

  protected EntCoreFactory factory;

  /**
   * Both the method lock and the inner class lock guard creation, so only one manager is ever
   * built.
   */
  public static synchronized EntCoreManager getInstance() {
    if (null == sInstance) {
      synchronized (EntCoreManager.class) {
        if (null == sInstance) {
          sInstance = new EntCoreManager();
        }
      }
    }
    return sInstance;
  }

  public synchronized void setFactory(EntCoreFactory factory) {
    this.factory = factory;
  }

  public synchronized void registerWithEnv(ServiceEnvironment protocolDef, int env) {
    Log.e("EntCoreManagerV2","register env="+env);

    // If the environment is unchanged, nothing is torn down and getEntCore below just ensures the
    // core exists. If it differs, the old core is unsubscribed, released and removed before the
    // new environment is set. The recreated core's factory then receives the definition with its
    // new environment.
    if (protocolDef.getCurrentEnvironment() != env) {
      Log.e("EntCoreManagerV2","register != environmen="+env);
      if (!MLog.isLogLevelAboveDebug()) {
        MLog.debug("EntCoreManagerV2", "Register service:" + protocolDef + ",env:" + env);
      }

      EntCore entCore = entCores.get(protocolDef.getAppId());
      if (null != entCore) {
        // release the core bound to this appId before switching its environment
        SvcUtils.cancelSubscribe(protocolDef.getAppId());
        getEntCore(protocolDef).release();
        entCores.remove(protocolDef.getAppId());
      }

      protocolDef.setCurrentEnvironment(env);
    }
    getEntCore(protocolDef);
  }

  public synchronized EntCore getEntCore(ServiceEnvironment protocolDef) {
    Log.e("EntCoreManagerV2","getEntCoreV2ByApp getAppId="+protocolDef.getAppId());
    EntCore core = entCores.get(protocolDef.getAppId());
    if (null == core) {
      if (!MLog.isLogLevelAboveDebug()) {
        MLog.debug("EntCoreManagerV2", "Create new service core :" + protocolDef);
      }

      // Without a factory, the error is logged, null is returned and nothing is cached, so a later
      // call made after setFactory still creates the core.
      if (null != factory) {
        core = factory.createCore(protocolDef);
        SvcUtils.subscribe(protocolDef.getAppId());
        entCores.put(protocolDef.getAppId(), core);
      } else {
        MLog.error("EntCoreManagerV2", "mEntCoreFactory is null");
      }
    }

    return core;
  }

  /**
   * Returns the live map, not a copy, and callers iterate it without holding this manager's lock.
   */
  public SparseArray<EntCore> getCores() {
    return entCores;
  }
}
