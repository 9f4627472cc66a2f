/*
 * Immutable event pairing one user id with a map from user ids to boolean states.
 */
package com.duowan.minivideo.subscribe.data;

import java.util.Map;

public final class StatusMapEvent {

    public final long uid;
    public final Map<Long, Boolean> statusMap;

    public StatusMapEvent(long uid, Map<Long, Boolean> statusMap) {
        this.uid = uid;
        this.statusMap = statusMap;
    }
}
