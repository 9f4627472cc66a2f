package com.duowan.baseapi.user;

/**
 * Posted after the user logs out. Carries no data.
 */
public class UserLogoutEvent {
}
