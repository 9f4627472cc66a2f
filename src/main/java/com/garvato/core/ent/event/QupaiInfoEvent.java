/*
 * The fields are final, yet contentInfo is the map handed to the constructor, not a copy, so edits
 * to its entries by one listener are visible to all.
 */
package com.garvato.core.ent.event;

import java.util.Map;

/**
 * Posted for a reply to star search (service 3119).
 */
public class QupaiInfoEvent {
    public final int result;
    public final long uid;
    public final String url;
    public final Map<String, String> contentInfo;

    public QupaiInfoEvent(int result, long uid, String url, Map<String, String> contentInfo) {
        this.result = result;
        this.uid = uid;
        this.url = url;
        this.contentInfo = contentInfo;
    }
}
