/*
 * Protocol-type alert event carrying two int type codes, which it appends to the parent's JSON
 * text and joins into its subtype name.
 */
package com.duowan.minivideo.alert;

import com.duowan.baseapi.alert.AlertEvent;

import org.json.JSONException;

public class ProtocolAlertEvent extends AlertEvent {
    private final int maxType;
    private final int minType;

    public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType errorType) {
        super(AlertEventType.PROTOCOL, errorType);
        this.maxType = maxType;
        this.minType = minType;

    }

    @Override
    protected void appendJsonFields(StringBuilder builder) throws JSONException {
        // Adds a comma only if the builder has text that does not already end with one; for
        // example "a:1" becomes "a:1,maxType:3,minType:4".
        int end = builder.length();
        end = end > 0 ? end - 1 : -1;
        if (end != -1 && builder.charAt(end) != ',') {
            builder.append(",");
        }
        builder.append("maxType").append(":").append(this.maxType).append(",");
        builder.append("minType").append(":").append(this.minType);
    }

    @Override
    public String getSubtypeName() {
        // For types 3 and 4 this gives "3:4".
        return String.valueOf(maxType) + ":" + String.valueOf(minType);
    }
}
