/*
 * The three states a Resource can carry: success, error or loading.
 */
package com.duowan.basesdk.basic;

/**
 * State of a Resource.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
