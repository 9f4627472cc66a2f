// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox;

/**
 * Only a type for the generated cursors; the stand-in Box works without transactions.
 */
public class Transaction {
}
