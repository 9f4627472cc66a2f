/*
 * Immutable result of a topic list response: fixed fields for the topic, its counts and paging,
 * plus a string map of extra values. Two accessors read optional keys from that map and fall back
 * to a default when the map is null or lacks the key, while parseCertInfo turns a JSON string
 * stored under certInfo into a CertInfo object. toString dumps every field for logging.
 */
package com.duowan.minivideo.main.events;

import com.duowan.minivideo.data.bean.CertInfo;
import com.duowan.minivideo.data.core.ShenquProtocol;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicListEventArgs {
    private final int result;
    private final long topicId;
    private final String bannerUrl;
    private final String topicName;
    private final String introduction;
    private final int userCount;
    private final int workCount;
    private final int pageCount;
    private final int page;
    private final List<ShenquProtocol.TinyVideoTopicMarshall> topicList;
    private final int topicType;
    private final String errorInfo;
    private final int isLast;
    /**
     * May be null; each map-reading method below checks for that before any lookup.
     */
    private final Map<String, String> extendInfo;

    public TopicListEventArgs(int result, long topicId, String bannerUrl,
                              String topicName, String introduction, int userCount,
                              int workCount, int pageCount, int page,
                              List<ShenquProtocol.TinyVideoTopicMarshall> topicList, int topicType,
                              String errorInfo, int isLast, Map<String, String > extendInfo) {
        this.result = result;
        this.topicId = topicId;
        this.bannerUrl = bannerUrl;
        this.topicName = topicName;
        this.introduction = introduction;
        this.userCount = userCount;
        this.workCount = workCount;
        this.pageCount = pageCount;
        this.page = page;
        this.topicList = topicList;
        this.topicType = topicType;
        this.errorInfo = errorInfo;
        this.isLast = isLast;
        this.extendInfo = extendInfo;
    }

    public int getResult() {
        return this.result;
    }

    public long getTopicId() {
        return this.topicId;
    }

    public String getBannerUrl() {
        return this.bannerUrl;
    }

    public String getTopicName() {
        return this.topicName;
    }

    public String getIntroduction() {
        return this.introduction;
    }

    public int getUserCount() {
        return this.userCount;
    }

    public int getWorkCount() {
        return this.workCount;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public int getPage() {
        return this.page;
    }

    public List<ShenquProtocol.TinyVideoTopicMarshall> getTopicList() {
        return this.topicList;
    }

    public int getTopicType() {
        return this.topicType;
    }

    public String getErrorInfo() {
        return this.errorInfo;
    }

    public int getIsLast() {
        return this.isLast;
    }

    public Map<String, String> getExtendInfo() {
        return this.extendInfo;
    }

    /**
     * Defaults to 1 when the map or the hasCreator key is missing; a stored value of "0" yields 0.
     */
    public int getHasCreator() {
        int hasCreator = 1;

        if (extendInfo != null && extendInfo.containsKey("hasCreator")) {
            // The stored value must parse as a decimal int, since Integer.valueOf throws out of
            // this method otherwise; the Integer result is auto-unboxed.
            hasCreator = Integer.valueOf(extendInfo.get("hasCreator"));
        }

        return hasCreator;
    }

    /**
     * Returns null, not an empty string, when the map or key is missing, so callers must check
     * before using the link.
     */
    public String getBannerLinkUrl() {
        String bannerLinkUrl = null;

        if (extendInfo != null && extendInfo.containsKey("bannerLinkUrl")) {
            bannerLinkUrl = extendInfo.get("bannerLinkUrl");
        }

        return bannerLinkUrl;
    }

    /**
     * Returns a fresh CertInfo whose fields keep their defaults when the key is missing or its
     * JSON cannot be parsed.
     */
    public CertInfo parseCertInfo() {
        CertInfo certInfo = new CertInfo();
        if (extendInfo != null && extendInfo.containsKey("certInfo")) {
            String certInfoStr = extendInfo.get("certInfo");
            try {
               JSONObject jsonObject = new JSONObject(certInfoStr);
                // Walks every key but copies only id, description and iconUrl; for
                // {"id":3,"description":"x","foo":1} id becomes 3, description becomes x and foo
                // is ignored.
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("id")) {
                       // getInt also accepts a numeric string such as "3"; a value that cannot be
                       // read as an int raises JSONException, which leaves the loop while fields
                       // set earlier stay filled.
                       certInfo.id = jsonObject.getInt(key);
                    } else if (key.equals("description")) {
                        certInfo.description = jsonObject.getString(key);
                    } else if (key.equals("iconUrl")) {
                        certInfo.iconUrl = jsonObject.getString(key);
                    }
                }
            } catch (JSONException jsonException) {
                // Parse errors are only printed, so a partly filled or default CertInfo is still
                // returned to the caller.
                jsonException.printStackTrace();
            }
        }

        return certInfo;
    }

    @Override
    public String toString() {
        // Labels use m-prefixed names and mLt for the topic list, so log searches must use these
        // labels rather than the getter names.
        return "IShenquClient_onQueryTinyVideoTopicList_EventArgs{" +
                "mResult=" + this.result +
                ", mTopicId=" + this.topicId +
                ", mBannerUrl='" + this.bannerUrl + '\'' +
                ", mTopicName='" + this.topicName + '\'' +
                ", mIntroduction='" + this.introduction + '\'' +
                ", mUserCnt=" + this.userCount +
                ", mWorkCount=" + this.workCount +
                ", mPageCount=" + this.pageCount +
                ", mPage=" + this.page +
                ", mLt=" + this.topicList +
                ", mTopicType=" + this.topicType +
                ", mErrorInfo='" + this.errorInfo + '\'' +
                ", mIsLast=" + this.isLast +
                ", mExtendInfo=" + this.extendInfo +
                '}';
    }
}
