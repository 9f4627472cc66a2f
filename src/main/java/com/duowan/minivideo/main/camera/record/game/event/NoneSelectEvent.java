/*
 * Empty event that sendNoneItemSelectEvent posts just before a ClearSelectionEvent.
 */
package com.duowan.minivideo.main.camera.record.game.event;

public class NoneSelectEvent {
}
