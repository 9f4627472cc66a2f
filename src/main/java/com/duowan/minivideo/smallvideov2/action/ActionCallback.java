/*
 * Callback pair telling a listener when an action starts and when it stops.
 */
package com.duowan.minivideo.smallvideov2.action;

public interface ActionCallback {

    void onStart();

    void onStop();

}
