package com.duowan.baseapi.user;

/**
 * Posted when the login state changes. Carries no data.
 */
public class LoginStateChangeEvent {
}
