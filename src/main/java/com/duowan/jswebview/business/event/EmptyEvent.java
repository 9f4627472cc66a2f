/*
 * Carries no data, so an instance's type alone serves as the event.
 */
package com.duowan.jswebview.business.event;

public final class EmptyEvent {
}
