/*
 * Index of native tables; YYSdk reads each by its ordinal, so reordering the constants changes
 * which table is read.
 */
package com.bratevik.db;

/**
 * Tables the native layer keeps, read with YYSdk.getRow/getAllRows by their ordinal.
 */
public class ProtoTable {
    public enum TABLE_ID {
        E_TBL_LOGINUINFO
    }
}
