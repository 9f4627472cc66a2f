// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Conditions are checked against the entity's field named by each Property.
 */
public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<QueryFilter<T>> conditions = new ArrayList<>();
    private QueryFilter<T> filter;
    private Comparator<T> comparator;

    /**
     * storeHandle and entityName are ignored; only the box is kept.
     */
    public QueryBuilder(Box<T> box, long storeHandle, String entityName) {
        this.box = box;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        conditions.add(entity -> {
            Object v = Query.read(property, entity);
            return v instanceof Number && ((Number) v).longValue() == value;
        });
        return this;
    }

    public QueryBuilder<T> notEqual(Property<T> property, long value) {
        conditions.add(entity -> {
            Object v = Query.read(property, entity);
            return v instanceof Number && ((Number) v).longValue() != value;
        });
        return this;
    }

    public QueryBuilder<T> in(Property<T> property, int[] values) {
        conditions.add(entity -> {
            Object v = Query.read(property, entity);
            if (v instanceof Number) {
                for (int value : values) {
                    if (((Number) v).longValue() == value) {
                        return true;
                    }
                }
            }
            return false;
        });
        return this;
    }

    /** Ascending; a later order sorts within equal values of the earlier ones. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public QueryBuilder<T> order(Property<T> property) {
        Comparator<T> byProperty = (a, b) -> {
            Comparable va = (Comparable) Query.read(property, a);
            Comparable vb = (Comparable) Query.read(property, b);
            if (va == null || vb == null) {
                return va == null ? (vb == null ? 0 : -1) : 1;
            }
            return va.compareTo(vb);
        };
        comparator = comparator == null ? byProperty : comparator.thenComparing(byProperty);
        return this;
    }

    /**
     * A second call replaces the earlier filter, where ObjectBox's QueryBuilder throws
     * IllegalStateException because a filter was already defined.
     */
    public QueryBuilder<T> filter(QueryFilter<T> filter) {
        this.filter = filter;
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, conditions, filter, comparator);
    }
}
