// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.a): the obfuscated effect chain of the camera (beauty, thin face, stickers, body stretch, AR game); switches and levels are kept, ids are handed out and nothing is drawn.
package com.zalsaza.gpuimagefilter.a;

import com.zalsaza.gpuimagefilter.wrapper.RecordFilterSwitchWrapper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class z extends RecordFilterSwitchWrapper {

    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, Float> effectLevels = new ConcurrentHashMap<>();
    private boolean beautyOn;
    private float beautyLevel;
    private boolean thinFaceOn;
    private float thinFaceLevel;
    private String expressionPath;
    private boolean gameAudioOn = true;

    /** Whether beauty is on. */
    public boolean d() {
        return beautyOn;
    }

    /** Beauty on. */
    public void b() {
        beautyOn = true;
    }

    /** Beauty off. */
    public void c() {
        beautyOn = false;
    }

    /** Beauty level, 0..1. */
    public void a(float level) {
        beautyLevel = level;
    }

    /** Whether thin face is on. */
    public boolean g() {
        return thinFaceOn;
    }

    /** Thin face on. */
    public void e() {
        thinFaceOn = true;
    }

    /** Thin face off. */
    public void f() {
        thinFaceOn = false;
    }

    /** Thin face level, 0..1. */
    public void b(float level) {
        thinFaceLevel = level;
    }

    /** Whether a sticker is set. */
    public boolean l() {
        return expressionPath != null;
    }

    /** Sets the first sticker. */
    public void b(String path) {
        expressionPath = path;
    }

    /** Replaces the sticker. */
    public void c(String path) {
        expressionPath = path;
    }

    /** Removes the sticker. */
    public void k() {
        expressionPath = null;
    }

    /** Loads a body-stretch effect and returns its id. */
    public int a(String effectPath) {
        return nextId.getAndIncrement();
    }

    public void a(int effectId, float level) {
        effectLevels.put(effectId, level);
    }

    /** Removes an effect. */
    public void a(int effectId) {
        effectLevels.remove(effectId);
    }

    /** Passes a JSON setting to a game layer. */
    public void a(int layer, String json) {
    }

    /** Loads the game's resources. */
    public void e(String resourcePath) {
    }

    /** Starts, stops and resets the game. */
    public void p() {
    }

    public void q() {
    }

    public void r() {
    }

    /** Seeks the game's video, ms. */
    public void d(int timeMs) {
    }

    /** Seeks the game's video, 0..1. */
    public void d(float progress) {
    }

    public void c(boolean audioEnabled) {
        gameAudioOn = audioEnabled;
    }

    /** The time the sticker's timeline starts from, ms. */
    public void b(int timeMs) {
    }
}
