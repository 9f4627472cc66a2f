/*
 * Two modes for the record button: tap to toggle, or hold to record.
 */
package com.duowan.minivideo.main.camera.record.capturebutton;

/**
 * 录制按钮的操作模式：点击开始/暂停，或者长按录制、松手暂停。
 */
public enum ClickModel {
    CLICK,
    LONGPRESS
}
