package com.duowan.basesdk.http;

/**
 * Another name for EnvHost.
 */
public interface EnvHostConfig extends EnvHost {
}
