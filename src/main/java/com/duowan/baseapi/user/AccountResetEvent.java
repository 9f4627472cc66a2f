package com.duowan.baseapi.user;

/**
 * Posted when the current account is reset. Carries no data.
 */
public class AccountResetEvent {
}
