/*
 * Event class with no fields, so its type alone is the posted signal.
 */
package com.duowan.minivideo.main.camera.record.game.event;

public class EffectPanelCloseEvent {
}
