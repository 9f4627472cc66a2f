/*
 * Immutable event carrying a follow-state reply: every field is final, set once by the constructor
 * and read back through a getter.
 */
package com.duowan.minivideo.main.events;

import java.util.Map;

/**
 * Follow state of the user in a video topic group: applyStatus 0 is not following.
 */
public final class ContractGroupListEventArgs {
    /**
     * Raw result code of the reply, passed through unchanged; its values are not interpreted here.
     */
    private final int result;
    private final String errorInfo;
    private final int applyStatus;
    private final long topicId;
    private final long applyUid;
    /**
     * Stored as the caller's own map rather than a copy, so later changes to that map show through
     * getExtendInfo.
     */
    private final Map<String, String> extendInfo;

    public ContractGroupListEventArgs(int result, String errorInfo, int applyStatus, long topicId, long applyUid,
                                      Map<String, String> extendInfo) {
        this.result = result;
        this.errorInfo = errorInfo;
        this.applyStatus = applyStatus;
        this.topicId = topicId;
        this.applyUid = applyUid;
        this.extendInfo = extendInfo;
    }

    public int getResult() {
        return result;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public long getTopicId() {
        return topicId;
    }

    public long getApplyUid() {
        return applyUid;
    }

    public Map<String, String> getExtendInfo() {
        return extendInfo;
    }
}
