/*
 * Wraps a native FFT object held as a pointer: init creates it for a sample count, processData
 * feeds PCM bytes, getFrequencyData copies results into a float array, and release destroys it.
 * Every method locks this instance. enabled starts false, and data calls reach native code only
 * while it is true, so getFrequencyData returns 0 when disabled.
 */
package com.zalsaza.audio;

public class FFTProcessor {

    private long nativePtr;
    private boolean enabled ;

    public void init(int sampleNum) {
        synchronized (this) {
            nativePtr = create(sampleNum);
        }
    }

    public void setEnabled(boolean enabled) {
        synchronized (this) {
        this.enabled = enabled ;
        }
    }

    public void release() {
        synchronized (this) {
            destroy(nativePtr);
        }
    }

    public void processData(byte[] pcmData, int offset, int len) {
        synchronized (this) {
            if (enabled) {
                process(nativePtr, pcmData, offset, len);
            }
        }
    }

    public int getFrequencyData(float[] data,  int len) {
        synchronized (this) {
            if (enabled) {
                return frequencyData(nativePtr, data, len);
            } else {
                return 0 ;
            }
        }
    }

    private native long create(int samples);

    private native void destroy(long nativePtr);

    private native void process(long nativePtr, byte[] pcmData, int offset, int len);

    private native int frequencyData(long nativePtr, float[] frequency, int samples);
}
