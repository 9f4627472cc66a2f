/*
 * Immutable wrapper: the code set in the constructor is returned by getCode unchanged.
 */
package com.duowan.minivideo.d;

/**
 * Result code of a delete-comment reply.
 */
public final class CodeHolder {
    private final int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
