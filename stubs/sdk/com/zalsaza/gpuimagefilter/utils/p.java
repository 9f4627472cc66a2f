// Stand-in for the closed zalsaza media SDK (com.zalsaza.gpuimagefilter.utils): the obfuscated listener told what an added effect is (its duration).
package com.zalsaza.gpuimagefilter.utils;

public interface p {

    void a(int effectId, EffectInfo info);

    /**
     * What the engine knows of an effect; the stand-in reads no effect file, so the duration is 0.
     */
    class EffectInfo {
        public final Timing g = new Timing();
    }

    class Timing {
        /** Length of the effect in ms; 0 = no fixed length. */
        public int duration;
    }
}
