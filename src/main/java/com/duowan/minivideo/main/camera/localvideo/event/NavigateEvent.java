/*
 * Empty marker event; onNavigateEvent reacts to it only while the transcode popup is showing.
 */
package com.duowan.minivideo.main.camera.localvideo.event;

public final class NavigateEvent {
}
