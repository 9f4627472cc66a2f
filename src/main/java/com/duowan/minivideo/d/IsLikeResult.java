/*
 * Immutable reply: the constructor copies its five arguments into final fields and each getter
 * returns one of them unchanged. result is a long here, while the other replies in this package
 * carry int result codes.
 */
package com.duowan.minivideo.d;

/**
 * Reply to an is-liked query for one video and one user.
 */
public final class IsLikeResult {
    private final boolean liked;
    private final long result;
    private final long resId;
    private final long uid;
    private final String requestId;

    public IsLikeResult(boolean liked, long result, long resId, long uid, String requestId) {
        this.liked = liked;
        this.result = result;
        this.resId = resId;
        this.uid = uid;
        this.requestId = requestId;
    }

    public boolean isLiked() {
        return liked;
    }

    public long getResult() {
        return result;
    }

    public long getResId() {
        return resId;
    }

    public long getUid() {
        return uid;
    }

    public String getRequestId() {
        return requestId;
    }
}
