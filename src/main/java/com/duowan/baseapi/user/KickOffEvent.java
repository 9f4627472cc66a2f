package com.duowan.baseapi.user;

/**
 * Posted when this account is kicked off; every page receiving it finishes itself. Carries no data.
 */
public class KickOffEvent {
}
