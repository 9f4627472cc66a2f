/*
 * Holds one process-wide ordered list of topic strings, duplicates and empty entries included,
 * which append and removeLast grow and shrink at its end. saveTopicState joins the list with '#'.
 * restoreTopicState replaces the list by splitting on '#' with limit -1, so empty entries survive
 * a round trip. getAllTopicString wraps each distinct non-empty topic in a separator, in
 * first-seen order. getAll returns the live list itself.
 */
package com.duowan.minivideo.main.camera.record;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public enum TopicDataManager {
    INSTANCE;
    private static final String TAG = "TopicDataManager";
    private LinkedList<String> mTopicDataList = new LinkedList<>();

    public void append(String dataElement) {
        MLog.info(TAG, "append " + dataElement);
        mTopicDataList.add(dataElement);
    }

    public void removeLast() {
        // Throws NoSuchElementException on an empty list, as LinkedList.removeLast does.
        String lastTopic = mTopicDataList.removeLast();
        MLog.info(TAG, "removeLast" + lastTopic);
    }

    public void removeLastOccurrence(String element) {

        MLog.info(TAG, "removeLastOccurrence" + element);
        mTopicDataList.removeLastOccurrence(element);

    }

    public LinkedList<String> getAll() {
        return mTopicDataList;
    }




    public void clear() {
        MLog.info(TAG, "clear all topic");
        mTopicDataList.clear();

    }

    public String saveTopicState() {
        if (mTopicDataList.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mTopicDataList.size(); i++) {
            sb.append(mTopicDataList.get(i));
            if (i < mTopicDataList.size() - 1) {
                sb.append("#");
            }
        }
        MLog.info(TAG, "saveTopicState = " + sb.toString());
        return sb.toString();
    }

    public void restoreTopicState(String info) {
        mTopicDataList.clear();
        //#是恶心的单词边界 必须带-1
        if (!StringUtils.isNullOrEmpty(info)) {
            // For example, "a##b#" becomes a, empty, b, empty; without the -1 limit the trailing
            // empty entry would be dropped.
            for (String element : info.split("#", -1)) {
                mTopicDataList.add(element);
            }
        }
        MLog.info(TAG, "restoreTopicState size = " + mTopicDataList.size());
    }


    public String getAllTopicString(String sperater) {
        StringBuffer sb = new StringBuffer();
        Set<String> set = new HashSet<>();
        if (!mTopicDataList.isEmpty()) {
            for (String data : mTopicDataList) {
                // For example, separator "#" and list [a, b, a, ""] give "#a##b#".
                if (!set.contains(data) && !"".equals(data)) {
                    set.add(data);
                    sb.append(sperater).append(data).append(sperater);
                }
            }
        }
        MLog.info(TAG, "getAllTopicString = " + sb.toString());
        return sb.toString();
    }
}
