/*
 * Declares an empty, non-final class with no fields or methods.
 */
package com.duowan.jswebview.business.event;

public class EventMarker {
}
