/*
 * Cannot be instantiated; lookups go through the inherited ServiceLocator statics.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator (getCore/getService/get/obtain).
 */
public class CoreManager extends ServiceLocator {

    private CoreManager() {
    }
}
