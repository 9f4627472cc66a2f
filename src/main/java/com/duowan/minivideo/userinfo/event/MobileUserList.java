/*
 * Immutable event holding the answer to a phone-number lookup. The error code and message sit
 * beside the mobiles map rather than replacing it.
 */
package com.duowan.minivideo.userinfo.event;

import java.util.Map;

/**
 * Uids of phone numbers looked up through the signalling service (context ctx), keyed by number.
 */
public class MobileUserList {
    public final String ctx;
    public final String errMsg;
    public final int errCode;
    /**
     * Kept as passed in, not copied, so later changes by the creator show through.
     */
    public final Map<String, Long> mobiles;

    public MobileUserList(String ctx, String errMsg, int errCode, Map<String, Long> mobiles) {
        this.ctx = ctx;
        this.errMsg = errMsg;
        this.errCode = errCode;
        this.mobiles = mobiles;
    }
}
