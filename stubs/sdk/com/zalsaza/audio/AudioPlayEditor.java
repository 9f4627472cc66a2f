// Stand-in for the closed zalsaza media SDK (com.zalsaza.audio): plays sound files (sticker sounds, game music) during recording; play ids are handed out and no sound is played. The one-letter methods are the obfuscated names of the same calls.
package com.zalsaza.audio;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class AudioPlayEditor {

    private final AtomicInteger nextPlayId = new AtomicInteger(0);
    private float speed = 1f;

    public void init(Context context) {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Adds a file to play from startMs to endMs (-1 = its end) and returns its play id.
     */
    public int play(String path, long startMs, long endMs, boolean loop, long fadeInMs) {
        return nextPlayId.getAndIncrement();
    }

    public void start() {
    }

    public void stop(int playId) {
    }

    public void pause() {
    }

    public void release() {
    }

    /** init */
    public void a(Context context) {
        init(context);
    }

    /** setSpeed */
    public void a(float speed) {
        setSpeed(speed);
    }

    /** play */
    public int a(String path, long startMs, long endMs, boolean loop, long fadeInMs) {
        return play(path, startMs, endMs, loop, fadeInMs);
    }

    /** start */
    public void c() {
        start();
    }

    /** stop */
    public void b(int playId) {
        stop(playId);
    }

    /** pause */
    public void d() {
        pause();
    }

    /** release */
    public void a() {
        release();
    }
}
