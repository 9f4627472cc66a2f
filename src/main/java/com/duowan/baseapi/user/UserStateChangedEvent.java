package com.duowan.baseapi.user;

/**
 * Posted when the user's state changes. Carries no data.
 */
public class UserStateChangedEvent {
}
