// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}
