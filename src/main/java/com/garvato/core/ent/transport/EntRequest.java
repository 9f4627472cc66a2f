/*
 * Holds per-request state for one sent MobPacket. The protocol definition, the original message
 * and the retry policy are fixed at construction. Timing, the expected response type and the Rx
 * emitter are filled in afterwards through the other methods.
 */
package com.garvato.core.ent.transport;

import com.duowan.baseapi.service.protocol.RangedProtocolMessage;
import com.duowan.baseapi.service.protocol.ServiceEnvironment;
import com.garvato.core.ent.RetryPolicy2;
import com.garvato.core.ent.protos.PMobcli;

import io.reactivex.FlowableEmitter;

public class EntRequest {
  private PMobcli.MobPacket request;
  private RetryPolicy2 retryPolicy;
  private RangedProtocolMessage message;
  /**
   * Wall-clock milliseconds recorded by markStart; zero until markStart is called.
   */
  private long startTime;
  private long timeout;
  /**
   * Emitter for the decoded response; null until setCallback is called.
   */
  private FlowableEmitter<RangedProtocolMessage> callback;
  private Class<? extends RangedProtocolMessage> responseType;
  private ServiceEnvironment protocolDef;

  /**
   * Only the fixed parts are set here; start time, timeout, callback and response type keep their
   * default values.
   */
  public EntRequest(ServiceEnvironment defs, PMobcli.MobPacket request,
                    RetryPolicy2 retryPolicy, RangedProtocolMessage message) {
    this.protocolDef = defs;
    this.request = request;
    this.retryPolicy = retryPolicy;
    this.message = message;

  }

  public PMobcli.MobPacket getRequest() {
    return request;
  }

  public RetryPolicy2 getRetryPolicy() {
    return retryPolicy;
  }

  public RangedProtocolMessage getMessage() {
    return message;
  }

  /**
   * The request id (header AppData) that the send returned; listeners match replies with it.
   * Throws NullPointerException if the packet or its header is null.
   */
  public String getAppName() {
    return request.header.getAppData();
  }

  public void markStart() {
    startTime = System.currentTimeMillis();
  }

  /**
   * Stores the timeout and returns it, so a caller can assign and use it in one expression.
   */
  public long setTimeout(long timeout) {
    this.timeout = timeout;
    return this.timeout;
  }

  public FlowableEmitter<RangedProtocolMessage> getCallback() {
    return callback;
  }

  public void setCallback(FlowableEmitter<RangedProtocolMessage> callback) {
    this.callback = callback;
  }

  public Class<? extends RangedProtocolMessage> getResponseType() {
    return responseType;
  }

  public void setResponseType(Class<? extends RangedProtocolMessage> responseType) {
    this.responseType = responseType;
  }
}
