/*
 * Holds one topic's cover data parsed from the server: its id, the offered expressions and musics,
 * and the single expression and music chosen from them for download.
 */
package com.duowan.minivideo.main.videotopic.hottopic;

import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.duowan.minivideo.main.music.ui.MusicStoreInfoData;
import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class TopicCoverInfo {
    public long topicId;
    public List<ExpressionInfo> expressions = new ArrayList<>();
    public List<MusicStoreInfoData> musics = new ArrayList<>();
    /**
     * 选中的表情信息
     */
    public ExpressionInfo mSelectedExpInfo;
    /**
     * 选中的音乐信息
     */
    public MusicStoreInfoData mSelectedMusicInfo;

    @Override
    public String toString() {
        // Prints list sizes instead of items, with a null list counted as 0.
        return "TopicCoverInfo={"
                + "topicId=" + topicId
                + ", expressions.size="+(expressions==null?0:expressions.size())
                + ", musics.size="+(musics==null?0:musics.size())
                + '}';
    }
}
