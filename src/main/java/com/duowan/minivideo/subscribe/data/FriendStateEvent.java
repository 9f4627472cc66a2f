/*
 * Immutable event pairing one user id with a map from other user ids to boolean states, plus the
 * related EntRequest.
 */
package com.duowan.minivideo.subscribe.data;

import com.garvato.core.ent.transport.EntRequest;

import java.util.Map;

public class FriendStateEvent {

    public final long uid;
    public final Map<Long, Boolean> friendStates;
    public final EntRequest request;

    public FriendStateEvent(long uid, Map<Long, Boolean> friendStates, EntRequest request) {
        this.uid = uid;
        this.friendStates = friendStates;
        this.request = request;
    }

}
