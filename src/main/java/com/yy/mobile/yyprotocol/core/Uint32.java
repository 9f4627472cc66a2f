/*
 * Immutable unsigned 32-bit number stored in a long so that the full range stays positive. Value
 * equality makes it usable as a map key in protocol maps.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 32-bit value, 0..4294967295, kept in a long. A wider or negative number keeps only its
 * low 32 bits, so new Uint32(-1) is 4294967295. intValue gives the same 32 bits as a signed int.
 */
public class Uint32 extends Number {

    private final long value;

    public Uint32(int value) {
        // The int is widened with sign extension, then masked back to its 32 bits, so new
        // Uint32(-1) is 4294967295.
        this.value = value & 0xFFFFFFFFL;
    }

    public Uint32(long value) {
        this.value = value & 0xFFFFFFFFL;
    }

    /**
     * Parses a decimal number, e.g. "1228".
     */
    public Uint32(String value) {
        // The parsed long is masked too: "4294967296" gives 0 and "-1" gives 4294967295; text that
        // is not a number throws NumberFormatException.
        this(Long.parseLong(value));
    }

    public static Uint32 toUInt(int value) {
        return new Uint32(value);
    }

    public static Uint32 toUInt(long value) {
        return new Uint32(value);
    }

    @Override
    public int intValue() {
        // Same 32 bits as a signed int: 4294967295 gives -1, which is the form Pack writes.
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
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        // The cast keeps all 32 stored bits, so different values always have different hash codes.
        return (int) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
