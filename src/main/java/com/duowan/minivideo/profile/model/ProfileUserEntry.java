/*
 * Immutable pair that exposes an EntUserInfo and an EntRequest as public final fields, both stored
 * exactly as passed to the constructor.
 */
package com.duowan.minivideo.profile.model;

import com.duowan.baseapi.user.EntUserInfo;
import com.garvato.core.ent.transport.EntRequest;

public final class ProfileUserEntry {
    public final EntUserInfo userInfo;
    public final EntRequest extra;

    public ProfileUserEntry(EntUserInfo userInfo, EntRequest extra) {
        this.userInfo = userInfo;
        this.extra = extra;
    }
}
