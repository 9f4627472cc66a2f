/*
 * An event holding one string message, which is set once in the constructor.
 */
package com.duowan.jswebview.business.event;

public final class MessageEvent {

    final String message;

    public MessageEvent(String message) {
        this.message = message;
    }
}
