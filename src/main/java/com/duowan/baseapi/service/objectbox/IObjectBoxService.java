/*
 * Stateful service that hands out ObjectBox Box instances by entity class or by name, with getters
 * for the database path and with init listeners.
 */
package com.duowan.baseapi.service.objectbox;

import com.duowan.baseapi.service.IStatefulService;

import io.objectbox.Box;

public abstract class IObjectBoxService extends IStatefulService {
    public abstract void addInitListener(ObjectBoxInitListener listener);

    public abstract String getDbPath();

    public abstract String obtainDbPath();

    public abstract <T> Box<T> getBox(Class<T> clazz) throws RuntimeException;

    public abstract <T> Box<T> getBoxByName(String name, Class<T> clazz) throws RuntimeException;
}
