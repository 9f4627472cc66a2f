/*
 * Immutable value with public final fields: a room type, a user id, a score and an EntRequest
 * carried alongside them.
 */
package com.duowan.minivideo.profile.model;

import com.garvato.core.ent.transport.EntRequest;

public final class ProfileDetail {
    public final int roomType;
    public final long uid;
    public final int score;
    public final EntRequest extra;

    public ProfileDetail(int roomType, long uid, int score, EntRequest extra) {
        this.roomType = roomType;
        this.uid = uid;
        this.score = score;
        this.extra = extra;
    }
}
