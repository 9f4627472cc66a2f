package com.duowan.minivideo.main.camera.record.event;

/**
 * 录制预览中剪辑的进度变化。
 */
public class ClipProgressEvent {
}
