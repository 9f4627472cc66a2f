/*
 * Empty marker event that makes VideoLocalPresenter.onForegroundEvent replay any deferred step.
 */
package com.duowan.minivideo.main.camera.localvideo.event;

public final class ForegroundEvent {
}
