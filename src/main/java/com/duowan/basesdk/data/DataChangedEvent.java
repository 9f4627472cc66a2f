/*
 * Event DataCache posts after a change, carrying the data's runtime class, the changed objects and
 * whether they were put or removed.
 */
package com.duowan.basesdk.data;

import java.util.Collection;

public class DataChangedEvent {
    public enum State {
        PUT, REMOVE;
    }

    public Class dataClass;
    public Collection data;
    public State state;

    public DataChangedEvent(Class dataClass, Collection data, State state) {
        this.dataClass = dataClass;
        this.data = data;
        this.state = state;
    }
}
