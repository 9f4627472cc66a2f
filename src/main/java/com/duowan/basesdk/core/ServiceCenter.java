/*
 * Cannot be instantiated; the inherited ServiceLocator statics do all the work.
 */
package com.duowan.basesdk.core;

/**
 * Another name for ServiceLocator (getCore/getService/get/obtain).
 */
public class ServiceCenter extends ServiceLocator {

    private ServiceCenter() {
    }
}
