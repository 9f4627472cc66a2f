/*
 * Mutable event carrying a success flag, a user id and a list of string-keyed item maps, all set
 * by the constructor.
 */
package com.duowan.minivideo.subscribe.data;

import java.util.List;
import java.util.Map;

public class SubscribeDataEvent {

    public long uid;
    public List<Map<String, String>> items;
    public boolean success;

    public SubscribeDataEvent(boolean success, long uid, List<Map<String, String>> items) {
        this.success = success;
        this.uid = uid;
        this.items = items;
    }

}
