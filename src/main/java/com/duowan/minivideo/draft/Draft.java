/*
 * Plain data holder for one draft, filled by DraftDataConverter from a stored LocalVideo and read
 * by DraftModel and the test list. Its -1 and empty-string defaults fail DraftModel.isValidDraft,
 * which needs a positive draftId, a non-empty owner and a non-empty cover.
 */
package com.duowan.minivideo.draft;

public class Draft {

    public long draftId = -1L;
    public String owner = "";

    public int stage = -1;
    public int status = -1;

    public String coverUrl = "";
    public String videoPath = "";
    public String recordPath = "";
    public long lastModify = -1L;
    public String dpi = "";
    public int segments; // 草稿片段个数
    public int videoType; // 草稿视频类型
    public String videoName; // 草稿视频名称

    /**
     * Copied from LocalVideo.ref and shown only in the test list; toString leaves out owner and
     * refCount.
     */
    public int refCount = 0;

    @Override
    public String toString() {
        return "Draft{" +
                "draftId=" + draftId +
                ", stage=" + stage +
                ", status=" + status +
                ", coverUrl='" + coverUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", lastModify=" + lastModify +
                ", dpi=" + dpi +
                ", recordPath=" + recordPath + '\'' +
                ", segments=" + segments + '\'' +
                ", videoType=" + videoType + '\'' +
                ", videoName=" + videoName + '\'' +
                '}';
    }
}
