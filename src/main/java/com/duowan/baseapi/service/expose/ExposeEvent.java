/*
 * Public mutable record of one expose update; the numeric fields start at zero, and toString
 * leaves out type.
 */
package com.duowan.baseapi.service.expose;

public class ExposeEvent {
    public long id;
    public long resId;
    public int type;
    public int stage;
    public int event;
    public int progress;

    public ExposeEvent() {
    }

    @Override
    public String toString() {
        return "ExposeEvent{id=" + this.id + ", resId=" + this.resId + ", stage=" + this.stage + ", event=" + this.event + ", progress=" + this.progress + "}";
    }
}
