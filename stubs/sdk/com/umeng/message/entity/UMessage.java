// Stand-in for the closed Umeng push SDK (com.umeng.message): not available, registration fails and no message arrives.
package com.umeng.message.entity;

/**
 * Umeng's message also has title, text and extra.
 */
public class UMessage {

    /** The message's custom text (JSON from the push server). */
    public String custom;
}
