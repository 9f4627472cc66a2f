/*
 * Base holder that pairs a fixed media target with a release step each subclass defines.
 */
package com.duowan.minivideo.main.camera.processor;

public abstract class MediaProcessor<T> {
    protected final T target;

    public MediaProcessor(T target) {
        this.target = target;
    }

    public abstract void release();

}
