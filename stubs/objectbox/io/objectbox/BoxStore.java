// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps its rows in memory. The rows belong to the store's directory (its name under the app's
 * files dir), so a store built again with the same name in this JVM finds what was put before,
 * until deleteAllFiles drops them.
 */
public class BoxStore {

    /** The rows of one entity class, in id order, and the last id given out. */
    static final class Table {
        final TreeMap<Long, Object> rows = new TreeMap<>();
        long lastId;
    }

    private static final Map<String, Map<Class<?>, Table>> DIRECTORIES = new HashMap<>();

    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final Map<Class<?>, Table> tables;

    BoxStore(String directory, List<EntityInfo<?>> entityInfoList) {
        for (EntityInfo<?> info : entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
        synchronized (DIRECTORIES) {
            Map<Class<?>, Table> found = DIRECTORIES.get(directory);
            if (found == null) {
                found = new HashMap<>();
                DIRECTORIES.put(directory, found);
            }
            tables = found;
        }
    }

    /**
     * Always returns true and drops the rows even while a store built on that directory is still
     * open, and that open store keeps its old tables map; ObjectBox throws IllegalStateException
     * when the store is still open.
     */
    public static boolean deleteAllFiles(Object androidContext, String customDbName) {
        synchronized (DIRECTORIES) {
            DIRECTORIES.remove(BoxStoreBuilder.directory(androidContext, customDbName));
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            box = new Box<>(this, entityClass);
            boxes.put(entityClass, box);
        }
        return box;
    }

    @SuppressWarnings("unchecked")
    <T> EntityInfo<T> getEntityInfo(Class<T> entityClass) {
        EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not a known entity");
        }
        return info;
    }

    Table table(Class<?> entityClass) {
        synchronized (tables) {
            Table table = tables.get(entityClass);
            if (table == null) {
                table = new Table();
                tables.put(entityClass, table);
            }
            return table;
        }
    }
}
