/*
 * Joins a cache read and a remote fetch into one Observable for subclasses that supply the three
 * hooks. The constructor calls the hooks, so they must work before the subclass body runs.
 */
package com.duowan.minivideo.main.camera.edit.effect2;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class ResultSource<R> {
    protected abstract Observable<R> loadFromCache();

    protected abstract Observable<R> loadFromRemote();

    protected abstract void saveToCache(R data);

    private Observable<R> data;

    public ResultSource() {
        // Cache items come first, then remote items, each saved as it passes. A remote error ends
        // quietly, and an error is raised only if nothing was emitted at all.
        data = Observable.concat(loadFromCache(), loadFromRemote().doOnNext(data -> saveToCache(data)).onErrorResumeNext(e -> {
                    return Observable.empty();
                }))
                .switchIfEmpty(new Observable<R>() {
                    @Override
                    protected void subscribeActual(Observer<? super R> observer) {
                        observer.onError(new Exception("request error"));
                    }
                });
    }

    public Observable<R> getData() {
        return data;
    }
}
