/*
 * Uninstantiable alias; every lookup resolves through ServiceLocator's static methods.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator (getCore/getService/get/obtain).
 */
public class CoreFactory extends ServiceLocator {

    private CoreFactory() {
    }
}
