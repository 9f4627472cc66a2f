/*
 * Process-wide counter that hands out increasing long ids, safe to call from any thread.
 */
package com.duowan.basesdk.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Ids unique within the process: 1, 2, 3 ...
 */
public class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();

    private final AtomicLong lastId = new AtomicLong(0);

    private IdGenerator() {
    }

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public long nextId() {
        // incrementAndGet makes the first id 1, and concurrent callers never receive the same
        // value.
        return lastId.incrementAndGet();
    }
}
