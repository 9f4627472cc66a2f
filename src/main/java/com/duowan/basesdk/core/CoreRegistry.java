/*
 * Uninstantiable name for ServiceLocator; its inherited statics do every lookup.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator (getCore/getService/get/obtain).
 */
public class CoreRegistry extends ServiceLocator {

    private CoreRegistry() {
    }
}
