/*
 * Empty class that declares no fields or methods.
 */
package com.duowan.minivideo.main.camera.record.event;

public class RecordStatus {
}
