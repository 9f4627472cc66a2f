/*
 * Immutable unsigned 16-bit number for protocol fields and map keys, with equals and hashCode
 * based on the value.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Unsigned 16-bit value, 0..65535. A larger or negative int keeps only its low 16 bits. Used as
 * map key, so equal values are equal objects.
 */
public class Uint16 extends Number {

    private final int value;

    public Uint16(int value) {
        // Masking keeps the low 16 bits: 65536 gives 0 and -1 gives 65535.
        this.value = value & 0xFFFF;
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
        // Value equality lets two separately built Uint16 keys find the same map entry.
        return o instanceof Uint16 && ((Uint16) o).value == value;
    }

    @Override
    public int hashCode() {
        // The masked value is already 0..65535, so it serves as its own hash.
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
