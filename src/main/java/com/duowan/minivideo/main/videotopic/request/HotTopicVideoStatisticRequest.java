/*
 * Plain holder of public fields with no logic; the sender fills topicId and both id lists before
 * sending it.
 */
package com.duowan.minivideo.main.videotopic.request;

import java.util.List;

/**
 * Body of the topic exposure report: the topic and the video ids shown and tapped since the last
 * report.
 */
public class HotTopicVideoStatisticRequest {
    public long topicId;
    public List<Long> exposeResidList;
    public List<Long> clickResidList;
}
