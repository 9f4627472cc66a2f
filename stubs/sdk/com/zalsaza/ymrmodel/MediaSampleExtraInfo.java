// Stand-in for the closed zalsaza media SDK (com.zalsaza.ymrmodel): extra info carried by a frame (music rhythm at the frame's time).
package com.zalsaza.ymrmodel;

public class MediaSampleExtraInfo {

    private float rhythmQuality;
    private float rhythmStrengthRatio;
    private float rhythmSmoothRatio;

    public void setRhythmQuality(float quality) {
        rhythmQuality = quality;
    }

    public void setRhythmStrengthRatio(float ratio) {
        rhythmStrengthRatio = ratio;
    }

    public void setRhythmSmoothRatio(float ratio) {
        rhythmSmoothRatio = ratio;
    }
}
