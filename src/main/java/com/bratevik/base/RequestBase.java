package com.bratevik.base;

public class RequestBase extends HeaderMessage {

    /**
     * sendRequest returns -1 for reqType -1 or modType 10001. A sendable request must override
     * both.
     */
    public int reqType() {
        return -1;
    }

    public int modType() {
        return 10001;
    }

    @Override
    public byte[] marshall() {
        return super.marshall();
    }
}
