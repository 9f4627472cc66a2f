package com.duowan.minivideo.main.events;

/**
 * Posted when the music preview player has started playing.
 */
public final class AudioDataAvailable {
}
