/*
 * Callback interface that is handed the Preparable object it reports on.
 */
package com.duowan.config.cache;

public interface PrepareListener {
    void onPrepared(Preparable who);

}
