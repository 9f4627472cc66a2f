/*
 * Event naming the newly current account by its uid; it is 0 if never set.
 */
package com.duowan.baseapi.user;

/**
 * Posted when another account becomes the current one; uid is the new account's id.
 */
public class UserSwitchEvent {
    public long uid;
}
