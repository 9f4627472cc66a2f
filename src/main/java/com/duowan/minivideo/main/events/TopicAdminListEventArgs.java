/*
 * Immutable event carrying an admin-status reply: every field is final, set once by the
 * constructor and read back through a getter.
 */
package com.duowan.minivideo.main.events;

import java.util.Map;

/**
 * Whether the user administers a video topic group: isAdmin 1 is yes.
 */
public final class TopicAdminListEventArgs {
    /**
     * Raw result code of the reply, passed through unchanged; its values are not interpreted here.
     */
    private final int result;
    private final String errorInfo;
    private final int isAdmin;
    private final long topicId;
    private final long applyUid;
    /**
     * Stored as the caller's own map rather than a copy, so later changes to that map show through
     * getExtendInfo.
     */
    private final Map<String, String> extendInfo;

    public TopicAdminListEventArgs(int result, String errorInfo, int isAdmin, long topicId, long applyUid,
                                   Map<String, String> extendInfo) {
        this.result = result;
        this.errorInfo = errorInfo;
        this.isAdmin = isAdmin;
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

    public int getIsAdmin() {
        return isAdmin;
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
