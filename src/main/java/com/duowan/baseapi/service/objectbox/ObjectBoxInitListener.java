/*
 * Callback given a BoxStore and its path, named for ObjectBox initialization.
 */
package com.duowan.baseapi.service.objectbox;

import io.objectbox.BoxStore;

public interface ObjectBoxInitListener{
    void onObjectBoxInit(BoxStore boxStore, String path);
}
