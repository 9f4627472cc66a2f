/*
 * Immutable wrapper that pairs a payload with its state. Each of the three factories fixes which
 * of status, data and message it fills.
 */
package com.duowan.basesdk.basic;

/**
 * A value with its loading state, as held in LiveData: loading (data may be a previous value),
 * success with the data, or error with a message.
 */
public class Resource<T> {

    public final Status status;

    /**
     * The same state as status.
     */
    public final Status result;

    public final T data;

    public final String message;

    public Resource(Status status, T data, String message) {
        this.status = status;
        this.result = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data) {
        // success and loading both leave message null.
        return new Resource<>(Status.SUCCESS, data, null);
    }

    /**
     * Note the argument order: message comes first, then data, which can keep a previous value for
     * display.
     */
    public static <T> Resource<T> error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    @Override
    public String toString() {
        // result is left out because it always equals status.
        return "Resource{status=" + status + ", message='" + message + "', data=" + data + "}";
    }
}
