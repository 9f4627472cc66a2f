/*
 * Immutable signed 64-bit number used as a protocol field type that Pack writes in eight
 * little-endian bytes.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Signed 64-bit value.
 */
public class Int64 extends Number {

    private final long value;

    public Int64(long value) {
        this.value = value;
    }

    /**
     * Same as new Int64(value); the name matches the factories of the unsigned types.
     */
    public static Int64 toUInt(long value) {
        return new Int64(value);
    }

    @Override
    public int intValue() {
        // Keeps the low 32 bits: 4294967297 (2^32 + 1) gives 1.
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return value;
    }

    @Override
    public double doubleValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        // Only another Int64 can be equal, so a Uint64 holding the same bits is not equal.
        return o instanceof Int64 && ((Int64) o).value == value;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, the same mixing Long.hashCode uses.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
