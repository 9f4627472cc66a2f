/*
 * Adapts an RxJava Consumer so each LocalEffectItem emitted by a stream is written straight into a
 * MediatorLiveData with setValue, which means the stream must deliver on the main thread.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.MediatorLiveData;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;

import io.reactivex.functions.Consumer;

/**
 * This class has the same effect as:
 * consumer(data-> liveData.b(data))
 */
final class EffectItemLiveDataSetter implements Consumer<LocalEffectItem> {

    private final MediatorLiveData<LocalEffectItem> liveData;

    private EffectItemLiveDataSetter(MediatorLiveData<LocalEffectItem> liveData) {
        this.liveData = liveData;
    }

    /**
     * Returned as a plain Consumer so callers can pass it to subscribe without knowing this class.
     */
    static Consumer<LocalEffectItem> create(MediatorLiveData<LocalEffectItem> liveData) {
        return new EffectItemLiveDataSetter(liveData);
    }

    @Override
    public void accept(LocalEffectItem localEffectItem) throws Exception {
        liveData.setValue(localEffectItem);
    }
}
