/*
 * Data holder for a finished video shown as a preview, filled by DraftModel.toPreview. It holds
 * the stored record's ids, the expose target's local cover and video paths, the uploaded URLs, a
 * description and the dpi.
 */
package com.duowan.minivideo.draft;

public class PreviewVideo {

    public long id;
    /**
     * Read by DraftModel.getPreviewUids, which wraps each value as a Uint64.
     */
    public long resId;
    public String coverPath;
    public String coverUrl;
    public String videoPath;
    public String videoUrl;
    public String dpi;
    public String desc;

    @Override
    public String toString() {
        return "PreviewVideo{" +
                "id=" + id +
                ", resId=" + resId +
                ", videoUrl='" + videoUrl + '\'' +
                ", videoPath='" + videoPath + '\'' +
                ", coverUrl='" + coverUrl + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", dpi='" + dpi + '\'' +
                ", desc='" + desc + '\'' +
                '}';
    }

}
