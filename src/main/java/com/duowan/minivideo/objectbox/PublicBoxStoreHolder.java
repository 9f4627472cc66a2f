/*
 * Holds the single shared store named "SodaPublicBoxStore", separate from the per-user stores. The
 * constructor tries to build it. If that fails, getPublicBox retries through ensureStore using the
 * application context from BasicConfig, and throws DbException while the store is still null.
 */
package com.duowan.minivideo.objectbox;

import android.content.Context;

import com.duowan.minivideo.ObjectBoxModel;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;

public class PublicBoxStoreHolder {

    BoxStore store;

    public PublicBoxStoreHolder(Context context) {
        this.createPublicStore(context);
    }

    private void ensureStore() {
        MLog.debug("ObjectBox", "newBoxStore.ensureService()");
        // Unsynchronized check; createPublicStore repeats it under its lock, so two callers racing
        // here still build only one store.
        if (store == null) {
            Context context = BasicConfig.getInstance().getAppContext();
            if (context != null) {
                this.createPublicStore(context);
            }
        }
    }

    private synchronized void createPublicStore(Context context) {
        MLog.debug("ObjectBox", "newBoxStore.newPublishBoxStore()");
        if (store == null) {
            try {
                store = ObjectBoxModel.createStore().name("SodaPublicBoxStore")
                        .androidContext(context.getApplicationContext()).build();
            } catch (Exception e) {
                BoxStore.deleteAllFiles(context, "SodaPublicBoxStore");
                MLog.debug("ObjectBox", "newBoxStore.newPublishBoxStore() retry later." + e.toString());
            }
        }
    }

    public <T> Box<T> getPublicBox(Class<T> clazz) throws RuntimeException {
        ensureStore();
        if (store == null) {
            throw new DbException("getPublicBox BoxStore is not available.");
        }
        MLog.debug("ObjectBox", "ObjectBoxServiceImpl.getPublicBox()");
        return store.boxFor(clazz);
    }

}
