// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.a): the obfuscated effect group of the edit preview (magic, filter and text effects); ids are handed out and nothing is drawn.
package com.zalsaza.gpuimagefilter.a;

import android.os.Handler;
import android.os.Looper;

import com.zalsaza.gpuimagefilter.utils.p;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class x {

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile p infoListener;

    /**
     * Creates an empty effect and returns its id.
     */
    public int c() {
        return nextId.getAndIncrement();
    }

    /**
     * Creates an effect from the effect folder and returns its id. Its info (no fixed duration)
     * reaches the info listener on the main looper, as the engine's would after loading.
     */
    public int a(String effectPath, Map<String, Object> params, boolean preview) {
        final int id = nextId.getAndIncrement();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                p listener = infoListener;
                if (listener != null) {
                    listener.a(id, new p.EffectInfo());
                }
            }
        });
        return id;
    }

    /**
     * Creates an effect from the effect folder with no parameters and returns its id.
     */
    public int a(String effectPath) {
        return a(effectPath, null, false);
    }

    /**
     * Removes the effect.
     */
    public void a(int effectId) {
    }

    /**
     * Shows a part of the effect from startMs to endMs.
     */
    public void a(int startMs, int endMs, int paramId, int effectId) {
    }

    /**
     * Adds a part to the effect and returns the part's id.
     */
    public int a(String effectPath, int effectId, boolean visible) {
        return nextId.getAndIncrement();
    }

    public int a(String effectPath, int effectId) {
        return nextId.getAndIncrement();
    }

    public void a(p listener) {
        infoListener = listener;
    }

    /**
     * Ends the effects being previewed.
     */
    public void b() {
    }

    public void a(int effectId, boolean enabled) {
    }

    public void a(int effectId, Map<String, Object> params) {
    }

    public void a(int effectId, int beatIndex, int beatCount) {
    }

    public void a(String[] texts, int paramId, int effectId) {
    }

    public void a(float x, float y, int rotation, float size, int paramId, int effectId, boolean visible) {
    }

    public void a(int paramId, int effectId) {
    }

    public void a(long beatIndex, long sectionIndex, long durationMs, int paramId, int effectId) {
    }

    public void a(int effectId, int paramId, float red, float green, float blue) {
    }
}
