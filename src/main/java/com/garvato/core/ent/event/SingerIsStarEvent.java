/*
 * Immutable holder of the reply: result, uid and isStar, an int rather than a boolean, are all set
 * once by the constructor.
 */
package com.garvato.core.ent.event;

/**
 * Posted for a reply to "is this user a star" (service 3124).
 */
public class SingerIsStarEvent {
    public final int result;
    public final long uid;
    public final int isStar;

    public SingerIsStarEvent(int result, long uid, int isStar) {
        this.result = result;
        this.uid = uid;
        this.isStar = isStar;
    }
}
