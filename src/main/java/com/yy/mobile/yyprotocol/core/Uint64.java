/*
 * Immutable unsigned 64-bit number whose bits live in a signed long. Comparisons, hashing and the
 * wire form use the raw bits, while toString and doubleValue interpret them as unsigned.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 64-bit value. The 64 bits are kept in a long: longValue returns them as they are, while
 * toString and doubleValue read them as unsigned.
 */
public class Uint64 extends Number {

    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    /**
     * Parses an unsigned decimal number, e.g. "18446744073709551615".
     */
    public Uint64(String value) {
        // Accepts values up to 18446744073709551615; a minus sign or anything larger throws
        // NumberFormatException.
        this(Long.parseUnsignedLong(value));
    }

    public static Uint64 toUInt(long value) {
        return new Uint64(value);
    }

    @Override
    public int intValue() {
        return (int) value;
    }

    @Override
    public long longValue() {
        return value;
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public double doubleValue() {
        // Bit patterns with the top bit clear mean the same number signed or unsigned, so they
        // convert directly.
        if (value >= 0) {
            return value;
        }
        // Halving with an unsigned shift gives a positive long that converts to double directly;
        // it is then doubled and the dropped low bit added back. Example: all 64 bits set gives
        // (2^63 - 1) * 2 + 1 = 2^64 - 1, about 1.8446744073709552E19.
        return (double) (value >>> 1) * 2.0 + (value & 1L);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32, the same mixing Long.hashCode uses.
        return (int) (value ^ (value >>> 32));
    }

    @Override
    public String toString() {
        // Reads the bits as unsigned: a stored -1 prints as 18446744073709551615.
        return Long.toUnsignedString(value);
    }
}
