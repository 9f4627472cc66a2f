package com.duowan.baseapi.user;

/**
 * Posted when the server forces a logout. Carries no data.
 */
public class ForceLogoutEvent {
}
