/*
 * Immutable reply: the constructor stores the result code, two flags and the extras map, and each
 * getter returns its field unchanged. The map is kept by reference, so a reader looking for reason
 * or retcode gets exactly what the poster put in it.
 */
package com.duowan.minivideo.event;

import java.util.Map;

/**
 * Reply to an add-comment request. The extras may carry "reason" and "retcode".
 */
public final class AddCommentEvent {
    private final int result;
    private final boolean shared;
    private final boolean addLike;
    private final Map<String, String> extras;

    public AddCommentEvent(int result, boolean shared, boolean addLike, Map<String, String> extras) {
        this.result = result;
        this.shared = shared;
        this.addLike = addLike;
        this.extras = extras;
    }

    public int getResult() {
        return result;
    }

    public boolean isShared() {
        return shared;
    }

    public boolean isAddLike() {
        return addLike;
    }

    public Map<String, String> getExtras() {
        return extras;
    }
}
