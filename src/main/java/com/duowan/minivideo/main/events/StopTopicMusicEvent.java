package com.duowan.minivideo.main.events;

/**
 * Posted on the plugin bus when a topic's video starts playing, so the topic page stops its music.
 */
public final class StopTopicMusicEvent {
}
