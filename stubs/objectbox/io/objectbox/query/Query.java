// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query<T> {
    private final Box<T> box;
    private final List<QueryFilter<T>> conditions;
    private final QueryFilter<T> filter;
    private final Comparator<T> comparator;

    Query(Box<T> box, List<QueryFilter<T>> conditions, QueryFilter<T> filter, Comparator<T> comparator) {
        this.box = box;
        this.conditions = new ArrayList<>(conditions);
        this.filter = filter;
        this.comparator = comparator;
    }

    /** The matching objects in id order, or in the builder's order when one was given. */
    public List<T> find() {
        List<T> found = new ArrayList<>();
        for (T entity : box.getAll()) {
            if (matches(entity)) {
                found.add(entity);
            }
        }
        if (comparator != null) {
            Collections.sort(found, comparator);
        }
        return found;
    }

    private boolean matches(T entity) {
        for (QueryFilter<T> condition : conditions) {
            if (!condition.keep(entity)) {
                return false;
            }
        }
        return filter == null || filter.keep(entity);
    }

    /** The value of the entity's field named by the property. */
    static Object read(Property<?> property, Object entity) {
        for (Class<?> c = entity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property.name);
                field.setAccessible(true);
                return field.get(entity);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new DbException(e.toString());
            }
        }
        throw new DbException("No field " + property.name + " in " + entity.getClass().getName());
    }
}
