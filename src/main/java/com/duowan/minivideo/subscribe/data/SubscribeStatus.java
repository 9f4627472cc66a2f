/*
 * Mutable pair of a user id and whether it is subscribed.
 */
package com.duowan.minivideo.subscribe.data;

public class SubscribeStatus {

    public boolean subscribed;
    public long uid;

    public SubscribeStatus(boolean subscribed, long uid) {
        this.subscribed = subscribed;
        this.uid = uid;
    }

}
