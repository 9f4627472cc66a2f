// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.exception;

public class DbException extends RuntimeException {

    public DbException(String message) {
        super(message);
    }
}
