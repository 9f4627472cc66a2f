package com.duowan.minivideo.main.personal.sketch.event;

/**
 * A long press on a draft: the drafts list enters edit (selection) mode.
 */
public class EnterEditModeEvent {
}
