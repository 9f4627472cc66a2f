package com.duowan.minivideo.main.personal.sketch.event;

/**
 * The set of selected drafts changed; the host updates its selected count.
 */
public class SelectionChangedEvent {
}
