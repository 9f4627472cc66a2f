/*
 * Holds the numeric event code that each listener checks first to choose a handler.
 */
package com.duowan.minivideo.main.camera.record.lua;

public class LuaEventData {
    public int event;
}
