/*
 * Wraps a SubscribeListener and forwards each of the four callbacks with the same arguments.
 * SubscribeClient creates it by reflection through the one-argument constructor, so that
 * constructor's signature must stay as it is. The wrapped listener must not be null, because no
 * forwarding method checks it.
 */
package com.duowan.jswebview.web.client;

import java.util.List;

public class SubscribeClientProxy implements SubscribeListener {

    private SubscribeListener listener;

    public SubscribeClientProxy(SubscribeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGetSubscribeList(long yyno, List<Object> subUserInfos, boolean bFullResult) {
        listener.onGetSubscribeList(yyno, subUserInfos, bFullResult);
    }

    @Override
    public void onSubscribeResult(long yyno, boolean bSuc, String failMsg) {
        listener.onSubscribeResult(yyno, bSuc, failMsg);
    }

    @Override
    public void onUnSubscribeResult(long yyno, boolean bSuc) {
        listener.onUnSubscribeResult(yyno, bSuc);
    }

    @Override
    public void onQuerySubscribeNumResult(long subNum, long followNum) {
        listener.onQuerySubscribeNumResult(subNum, followNum);
    }

}
