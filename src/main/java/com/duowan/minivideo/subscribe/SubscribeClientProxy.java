/*
 * Forwards each ISubscribeClient callback unchanged to the wrapped client. SubscribeClientManager
 * keys its proxies by the original client and stores the proxy in its list, so unregister can find
 * and remove the exact wrapper that register added.
 */
package com.duowan.minivideo.subscribe;

import java.util.List;

public class SubscribeClientProxy implements ISubscribeClient {
    /**
     * Set once in the constructor, and every callback goes to it.
     */
    private ISubscribeClient delegate;

    public SubscribeClientProxy(ISubscribeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onGetSubscribeList(long uid, List<SubscribeInfo> infoList, boolean isLastPage) {
        delegate.onGetSubscribeList(uid, infoList, isLastPage);
    }

    @Override
    public void onSubscribeResult(long anchorUid, boolean success, String errorMsg) {
        delegate.onSubscribeResult(anchorUid, success, errorMsg);
    }

    @Override
    public void onUnSubscribeResult(long anchorUid, boolean success) {
        delegate.onUnSubscribeResult(anchorUid, success);
    }

    @Override
    public void onQuerySubscribeNumResult(long anchorUid, long anchorNum) {
        delegate.onQuerySubscribeNumResult(anchorUid, anchorNum);
    }
}
