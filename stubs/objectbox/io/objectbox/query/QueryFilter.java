// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.query;

public interface QueryFilter<T> {
    boolean keep(T entity);
}
