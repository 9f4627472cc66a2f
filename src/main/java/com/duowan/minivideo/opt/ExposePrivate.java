/*
 * Holds the persisted fields of one ObjectBox row for a video: paths, music and audio mixing
 * values, filter choices, upload tokens and URLs, sizes and times. Instances are plain field
 * holders. ExposePrivateCursor reads each public field when the entity is put, and ExposePrivate_
 * maps each field to the schema property id it is stored under. The parent ToOne ties a row to one
 * LocalVideo, and the copy constructor lets a caller clone every value into a fresh row.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * Persisted export and upload state for one video, linked to its LocalVideo through parent.
 */
@Entity
public class ExposePrivate {
    /**
     * Transient, so it is not persisted. The cursor sets it after each put.
     */
    transient BoxStore __boxStore;
    /**
     * Stays 0 until the first put. ExposePrivateCursor.put then writes back the id the store
     * assigned, and a later put carrying that id updates the same row.
     */
    @Id
    public long id;
    public long timestamp;
    /**
     * The cursor stores whatever value the caller leaves here, in a long slot under schema id 3.
     */
    public long modify;
    /**
     * Stored under schema id 36. When it is null the cursor skips the slot, so it reads back as
     * null.
     */
    public String owner;
    public long resId;
    public String upCoverFileName;
    public String upCoverToken;
    public String upSrcFileName;
    public String upSrcToken;
    public String upResUrl;
    public String upSnapshotUrl;
    public long bs2UploadTime;
    public String upVideoId;
    public int upVideoType;
    public int upResourceType;
    public String upExtendInfo;
    public String upResDesc;
    public int upVideoGifIndex;
    public int upHashWaterMark;
    public int width;
    public int height;
    public String src;
    public String config;
    public long musicId;
    public String music;
    public String musicBeatConfig;
    public float videoRate;
    public float musicRate;
    public int musicStartTime;
    public int musicSource;
    public String backMusicPath;
    public String magicAudioPath;
    public int magicAudioStartTime;
    public int mLocalMusic;
    public String cover;
    public String dst;
    /**
     * This is the only double field; the cursor sends it through the double slot of the first
     * collect313311 call.
     */
    public double duration;
    public String filter;
    public String filterName;
    public String magicSound;
    public String upDpi;
    public int upDuration;
    public int upSize;
    public String upVideoMd5;
    public long exportTime;
    public String gameDetail;
    public String materialId;
    public String materialType;
    /**
     * Written to the store as 1 for true and 0 for false, in a long slot.
     */
    public boolean highQuality;
    public String inspirations;
    public int localExport;
    public int miniAppCoverRotateAngle;

    /**
     * Built with this entity as source and ExposePrivate_.parent as its relation info, so
     * ExposePrivate_ must be initialized first. The cursor stores its target id as parentId and
     * puts a changed target before this row.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, ExposePrivate_.parent);

    public ExposePrivate() {
        // Both times start equal, in milliseconds since the epoch.
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * Copies every field but id and parent. With id left at 0, putting the copy inserts a new
     * row. A null argument leaves timestamp and modify at 0.
     */
    public ExposePrivate(ExposePrivate exposePrivate) {
        // When the argument is null, every field keeps its Java default: strings are null, numbers
        // are 0 and highQuality is false.
        if (exposePrivate != null) {
            timestamp = exposePrivate.timestamp;
            // modify is copied rather than reset to the current time, so the copy keeps the
            // source's edit time.
            modify = exposePrivate.modify;
            owner = exposePrivate.owner;
            resId = exposePrivate.resId;
            upCoverFileName = exposePrivate.upCoverFileName;
            upCoverToken = exposePrivate.upCoverToken;
            upSrcFileName = exposePrivate.upSrcFileName;
            upSrcToken = exposePrivate.upSrcToken;
            upResUrl = exposePrivate.upResUrl;
            upSnapshotUrl = exposePrivate.upSnapshotUrl;
            bs2UploadTime = exposePrivate.bs2UploadTime;
            upVideoId = exposePrivate.upVideoId;
            upVideoType = exposePrivate.upVideoType;
            upResourceType = exposePrivate.upResourceType;
            upExtendInfo = exposePrivate.upExtendInfo;
            upResDesc = exposePrivate.upResDesc;
            upVideoGifIndex = exposePrivate.upVideoGifIndex;
            upHashWaterMark = exposePrivate.upHashWaterMark;
            width = exposePrivate.width;
            height = exposePrivate.height;
            src = exposePrivate.src;
            config = exposePrivate.config;
            musicId = exposePrivate.musicId;
            music = exposePrivate.music;
            musicBeatConfig = exposePrivate.musicBeatConfig;
            videoRate = exposePrivate.videoRate;
            musicRate = exposePrivate.musicRate;
            musicStartTime = exposePrivate.musicStartTime;
            musicSource = exposePrivate.musicSource;
            backMusicPath = exposePrivate.backMusicPath;
            magicAudioPath = exposePrivate.magicAudioPath;
            magicAudioStartTime = exposePrivate.magicAudioStartTime;
            mLocalMusic = exposePrivate.mLocalMusic;
            cover = exposePrivate.cover;
            dst = exposePrivate.dst;
            duration = exposePrivate.duration;
            filter = exposePrivate.filter;
            filterName = exposePrivate.filterName;
            magicSound = exposePrivate.magicSound;
            upDpi = exposePrivate.upDpi;
            upDuration = exposePrivate.upDuration;
            upSize = exposePrivate.upSize;
            upVideoMd5 = exposePrivate.upVideoMd5;
            exportTime = exposePrivate.exportTime;
            gameDetail = exposePrivate.gameDetail;
            materialId = exposePrivate.materialId;
            materialType = exposePrivate.materialType;
            highQuality = exposePrivate.highQuality;
            inspirations = exposePrivate.inspirations;
            localExport = exposePrivate.localExport;
            // Any new persisted field must also be copied here, or copies made through this
            // constructor will silently lose its value.
            miniAppCoverRotateAngle = exposePrivate.miniAppCoverRotateAngle;
        }
    }
}
