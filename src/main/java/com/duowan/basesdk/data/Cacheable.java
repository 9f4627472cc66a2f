/*
 * Supplies the key DataCache uses to store and find an object.
 */
package com.duowan.basesdk.data;

public interface Cacheable {

    String getCacheKey();
}
