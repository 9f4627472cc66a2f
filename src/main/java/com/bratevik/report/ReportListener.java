/*
 * Registration contract with a single method for adding an EventListener; ReportImpl implements
 * it.
 */
package com.bratevik.report;

import com.bratevik.base.EventListener;

public interface ReportListener {
    public abstract void watch(EventListener eventlistener);
}
