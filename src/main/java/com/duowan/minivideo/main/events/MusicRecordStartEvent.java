package com.duowan.minivideo.main.events;

/**
 * Posted when recording starts from a music topic with its music.
 */
public final class MusicRecordStartEvent {
}
