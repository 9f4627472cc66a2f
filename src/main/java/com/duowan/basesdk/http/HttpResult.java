package com.duowan.basesdk.http;

/**
 * Another name for BaseResult.
 */
public class HttpResult extends BaseResult {
}
