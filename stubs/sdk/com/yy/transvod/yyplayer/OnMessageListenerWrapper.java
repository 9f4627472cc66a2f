// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): the listener that receives player messages on the main looper.
package com.yy.transvod.yyplayer;

public interface OnMessageListenerWrapper {

    void handleMsg(MsgParamsEventArgs args);
}
