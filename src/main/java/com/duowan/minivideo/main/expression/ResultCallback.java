/*
 * Generic single-method callback that receives one result of type T.
 */
package com.duowan.minivideo.main.expression;

public interface ResultCallback<T> {
    void onResult(T result);
}
