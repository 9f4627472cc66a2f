/*
 * Defines the service connection states and converts the integer codes the channel reports into
 * them.
 */
package com.garvato.core.ent;

public interface IEntClient {

  enum SvcConnectState {
    STATE_INIT(0),
    STATE_CONNECTED(1),
    STATE_READY(2),
    STATE_ERROR(3),
    STATE_UNKNOW_ERROR(4);


    private SvcConnectState(int value) {
      mState = value;
    }

    private int mState;


    public static SvcConnectState toSvcConnectState(int value) {
      // Codes outside 0..4 map to STATE_UNKNOW_ERROR. Other codes are used directly as the
      // ordinal, so 2 gives STATE_READY.
      if (value < 0 || value > 4) {
        return STATE_UNKNOW_ERROR;
      }
      else {
        return values()[value];
      }
    }
  }
}
