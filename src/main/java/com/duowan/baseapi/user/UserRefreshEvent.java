package com.duowan.baseapi.user;

/**
 * Posted when the user's data is refreshed. Carries no data.
 */
public class UserRefreshEvent {
}
