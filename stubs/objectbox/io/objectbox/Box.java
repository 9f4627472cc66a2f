// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox;

import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The objects of one entity class in a store. get and getAll hand out the stored objects
 * themselves. put gives an object with id 0 the next id, and also puts the objects its ToOne and
 * ToMany links point to that have not been put yet.
 */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;
    private final BoxStore.Table table;

    Box(BoxStore store, Class<T> entityClass) {
        this.store = store;
        this.entityInfo = store.getEntityInfo(entityClass);
        this.table = store.table(entityClass);
    }

    /**
     * Returns the stored object itself, so changing it changes what the store holds even without a
     * put; ObjectBox instead reads a new object from the database on each get.
     */
    @SuppressWarnings("unchecked")
    public T get(long id) {
        synchronized (table) {
            return (T) table.rows.get(id);
        }
    }

    /**
     * These are the stored objects themselves, in id order, where ObjectBox hands out newly read
     * copies.
     */
    @SuppressWarnings("unchecked")
    public List<T> getAll() {
        synchronized (table) {
            return new ArrayList<>((Collection<T>) table.rows.values());
        }
    }

    public long put(T entity) {
        long id = entityInfo.getIdGetter().getId(entity);
        synchronized (table) {
            if (id == 0) {
                id = ++table.lastId;
                setId(entity, entityInfo.getIdProperty().name, id);
            } else if (id > table.lastId) {
                table.lastId = id;
            }
            table.rows.put(id, entity);
        }
        putLinked(entity);
        return id;
    }

    public boolean remove(long id) {
        synchronized (table) {
            return table.rows.remove(id) != null;
        }
    }

    public boolean remove(T entity) {
        return remove(entityInfo.getIdGetter().getId(entity));
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this, 0, entityInfo.getDbName());
    }

    public EntityInfo<T> getEntityInfo() {
        return entityInfo;
    }

    private void putLinked(T entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() != ToOne.class && field.getType() != ToMany.class) {
                    continue;
                }
                Object link = read(field, entity);
                if (link instanceof ToOne) {
                    Object target = ((ToOne<?>) link).getTarget();
                    if (target != null) {
                        putIfNew(target);
                    }
                } else if (link != null) {
                    for (Object target : (ToMany<?>) link) {
                        putIfNew(target);
                    }
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <X> void putIfNew(X target) {
        Box<X> box = store.boxFor((Class<X>) target.getClass());
        if (box.entityInfo.getIdGetter().getId(target) == 0) {
            box.put(target);
        }
    }

    private static Object read(Field field, Object entity) {
        try {
            field.setAccessible(true);
            return field.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the id into the field the id property names (declared by the class or a superclass). */
    private static void setId(Object entity, String name, long id) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.setLong(entity, id);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
