/*
 * An unchecked exception for decoding failures. It wraps either a message, such as a length larger
 * than what remains, or the buffer underflow that caused it.
 */
package com.yy.mobile.yyprotocol.core;

/**
 * Thrown when an Unpack cannot read what was asked for, e.g. the input runs out before the value
 * ends. Unchecked: decoders catch it as Exception or Throwable.
 */
public class UnpackException extends RuntimeException {

    public UnpackException() {
        super();
    }

    public UnpackException(String message) {
        super(message);
    }

    public UnpackException(Throwable cause) {
        super(cause);
    }
}
