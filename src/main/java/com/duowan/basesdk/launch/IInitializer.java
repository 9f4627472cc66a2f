/*
 * A one-time setup step: initialize runs it and returns a boolean, and isInitialized reports
 * whether it has completed.
 */
package com.duowan.basesdk.launch;

/**
 * Something that runs the app-wide setup once: initialize() runs it, isInitialized() tells
 * whether it has completed.
 */
public interface IInitializer {

    boolean initialize();

    boolean isInitialized();
}
