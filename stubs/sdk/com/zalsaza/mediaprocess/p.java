// Stand-in for the closed zalsaza media SDK (com.zalsaza.mediaprocess): the obfuscated base of MediaProcessConfig; its one-letter methods are the obfuscated names of the audio setters.
package com.zalsaza.mediaprocess;

public abstract class p {

    public abstract void setAudio(String audio, float videoVolume, float musicVolume);

    public abstract void setAudio(String audio, float videoVolume, float musicVolume, int offset);

    /** setAudio */
    public void a(String audio, float videoVolume, float musicVolume) {
        setAudio(audio, videoVolume, musicVolume);
    }

    /** setAudio */
    public void a(String audio, float videoVolume, float musicVolume, int offset) {
        setAudio(audio, videoVolume, musicVolume, offset);
    }
}
