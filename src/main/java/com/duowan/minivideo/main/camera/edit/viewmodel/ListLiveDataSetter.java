/*
 * Generic counterpart of the item setter: an RxJava Consumer that writes each emitted list into a
 * MediatorLiveData via setValue, so streams using it must observe on the main thread;
 * EffectViewModel uses it to publish snapshot frame paths.
 */
package com.duowan.minivideo.main.camera.edit.viewmodel;

import android.arch.lifecycle.MediatorLiveData;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * This class has the same effect as:
 * consumer(data-> liveData.b(data))
 */
final class ListLiveDataSetter<T> implements Consumer<List<T>> {

    private final MediatorLiveData<List<T>> liveData;

    private ListLiveDataSetter(MediatorLiveData<List<T>> liveData) {
        this.liveData = liveData;
    }

    static <T> Consumer<List<T>> create(MediatorLiveData<List<T>> liveData) {
        return new ListLiveDataSetter<>(liveData);
    }

    @Override
    public void accept(List<T> ts) throws Exception {
        liveData.setValue(ts);
    }
}
