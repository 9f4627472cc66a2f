/*
 * Passes a library's short name straight to System.loadLibrary, adding no checks or retries.
 */
package com.bratevik.utils;

/**
 * Loads a native library by its short name (libNAME.so); a missing one throws
 * UnsatisfiedLinkError.
 */
public class LoadLibraryHelper {
    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
