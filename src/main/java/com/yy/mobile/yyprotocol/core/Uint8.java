/*
 * Immutable unsigned 8-bit number with value equality, following the same pattern as the other
 * unsigned types.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 8-bit value, 0..255. A larger or negative int keeps only its low 8 bits.
 */
public class Uint8 extends Number {

    private final int value;

    public Uint8(int value) {
        // Masking keeps the low 8 bits: 256 gives 0 and -1 gives 255.
        this.value = value & 0xFF;
    }

    @Override
    public int intValue() {
        return value;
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
        // Only another Uint8 with the same value is equal; a Uint16 with the same number is not.
        return o instanceof Uint8 && ((Uint8) o).value == value;
    }

    @Override
    public int hashCode() {
        // The masked value is already 0..255, so it serves as its own hash.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
