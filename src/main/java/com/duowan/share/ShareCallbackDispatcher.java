/*
 * Delivers one share result to a ShareCallback wrapper and to any extra PlatformActionListeners.
 * Each SDK callback posts to a main-looper Handler, so delivery happens on that looper. Each
 * notify method converts the Platform with ShareServiceImpl.toBasePlatform for the wrapper, gives
 * the extra listeners the raw arguments, then drops every listener. After the first delivered
 * result, later callbacks reach nobody.
 */
package com.duowan.share;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareCallbackDispatcher implements PlatformActionListener {

    /**
     * Set in the constructor and nulled after the first delivered result.
     */
    private ShareCallback wrapperListener;
    /**
     * Created on the first addListener call. Null means no listener was added or they have already
     * been cleared.
     */
    private List<PlatformActionListener> listeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ShareCallbackDispatcher(ShareCallback listener) {
        this.wrapperListener = listener;
    }

    /**
     * Null listeners are ignored. Listeners added after a result has been delivered are never
     * called.
     */
    public synchronized void addListener(PlatformActionListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void onComplete(final Platform platform, final int action, final HashMap<String, Object> result) {
        // Captures the arguments as finals and moves delivery from the SDK's calling thread onto
        // the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyComplete(platform, action, result);
            }
        });
    }

    @Override public void onError(final Platform platform, final int i, final Throwable throwable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyError(platform, i, throwable);
            }
        });
    }

    @Override
    public void onCancel(final Platform platform, final int action) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareCallbackDispatcher.this.notifyCancel(platform, action);
            }
        });
    }

    private void notifyComplete(Platform platform, int action, HashMap<String, Object> result) {
        if (wrapperListener != null) {
            wrapperListener.onComplete(ShareServiceImpl.toBasePlatform(platform), action, result);
        }
        if (listeners != null) {
            for (PlatformActionListener listener : listeners) {
                listener.onComplete(platform, action, result);
            }
        }
        // Because everything is cleared here, a second result, such as an error after completion,
        // reaches no listener.
        clearListeners();
    }

    private void notifyError(Platform platform, int i, Throwable throwable) {
        if (wrapperListener != null) {
            // Only the wrapper sees the SDK's client-missing exception replaced by the
            // BasePlatform type. The extra listeners get the original throwable.
            Throwable wrappedError = throwable instanceof WechatClientNotExistException ? new BasePlatform.WechatClientNotExistException() : throwable;
            wrapperListener.onError(ShareServiceImpl.toBasePlatform(platform), i,  wrappedError);
        }
        if (listeners != null) {
            for (PlatformActionListener listener : listeners) {
                listener.onError(platform, i, throwable);
            }
        }
        clearListeners();
    }

    private void notifyCancel(Platform platform, int action) {
        if (wrapperListener != null) {
            wrapperListener.onCancel(ShareServiceImpl.toBasePlatform(platform), action);
        }
        if (listeners != null) {
            for (PlatformActionListener listener : listeners) {
                listener.onCancel(platform, action);
            }
        }
        clearListeners();
    }

    private void clearListeners() {
        wrapperListener = null;
        listeners = null;
    }
}
