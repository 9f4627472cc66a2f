/*
 * Persistent record of one local video draft, saved with ObjectBox, with its record, edit and
 * expose stage rows reached through ToOne links. The no-arg constructor stamps the creation and
 * modify times. The copy constructor clones both the scalar fields and the linked rows, so a copy
 * can be saved as a separate draft. setOwner pushes one owner value down to the linked rows.
 * videoCodec is only ever held in memory.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToOne;

/**
 * 本地视频数据
 * One local video and its progress through record, edit, export and upload. The settings of each
 * stage live in the linked RecordPrivate, EditPrivate and ExposePrivate.
 */
@Entity
public class LocalVideo {
    /**
     * Transient, so it is not persisted. The cursor sets it after each put.
     */
    transient BoxStore __boxStore;

    /** 视频标识 */
    @Id
    public long id;
    public long videoLocalDraftId;
    public String version;
    public long resId;
    /** 视频阶段 */
    public int stage;
    public int status;
    public int ref;
    public int from;
    public long timestamp;
    public long modify;
    public String draftDir;
    public String owner;
    /**
     * Read through getBitRate, as LocalVideoCursor does.
     */
    private long bitRate;
    /**
     * Codec of the exported file from the last probe; not stored.
     */
    transient int videoCodec;

    /**
     * Each link is bound to this entity and to its matching relation property in LocalVideo_; the
     * linked row is read and replaced through getTarget and setTarget.
     */
    public ToOne<RecordPrivate> record = new ToOne<>(this, LocalVideo_.record);
    public ToOne<EditPrivate> edit = new ToOne<>(this, LocalVideo_.edit);
    public ToOne<ExposePrivate> expose = new ToOne<>(this, LocalVideo_.expose);

    public LocalVideo() {
        // Both times start equal, in milliseconds since the epoch.
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * Copies every field but id, and gives the copy its own copies of the record, edit and expose
     * rows, so changing the copy leaves the original untouched. With id left at 0, putting the
     * copy inserts new rows.
     */
    public LocalVideo(LocalVideo localVideo) {
        // A null source leaves every field at its Java default, timestamp and modify included,
        // because this constructor does not go through the no-arg one that stamps the time.
        if (localVideo != null) {
            videoLocalDraftId = localVideo.videoLocalDraftId;
            version = localVideo.version;
            resId = localVideo.resId;
            stage = localVideo.stage;
            status = localVideo.status;
            ref = localVideo.ref;
            from = localVideo.from;
            timestamp = localVideo.timestamp;
            modify = localVideo.modify;
            draftDir = localVideo.draftDir;
            owner = localVideo.owner;
            bitRate = localVideo.bitRate;
            // Each linked row is copied through its own copy constructor and set only when the
            // source has one, so an absent stage stays empty in the copy instead of sharing the
            // source's row.
            if (localVideo.record.getTarget() != null) {
                record.setTarget(new RecordPrivate(localVideo.record.getTarget()));
            }
            if (localVideo.edit.getTarget() != null) {
                edit.setTarget(new EditPrivate(localVideo.edit.getTarget()));
            }
            if (localVideo.expose.getTarget() != null) {
                expose.setTarget(new ExposePrivate(localVideo.expose.getTarget()));
            }
        }
    }

    /**
     * Sets the owner of the video and of its record, edit and expose rows, so the accessors keep
     * them in the same owner's box.
     */
    public void setOwner(String owner) {
        this.owner = owner;
        // Unset links are skipped and gain no owner until they are set and setOwner runs again.
        if (record.getTarget() != null) {
            record.getTarget().owner = owner;
        }
        if (edit.getTarget() != null) {
            edit.getTarget().owner = owner;
        }
        if (expose.getTarget() != null) {
            expose.getTarget().owner = owner;
        }
    }

    public long getBitRate() {
        return bitRate;
    }

    /**
     * Same value as getBitRate under a second spelling.
     */
    public long getBitrate() {
        return bitRate;
    }

    /**
     * Being transient, a video read back from the box has 0 here again, so the codec must be set
     * again on each loaded object.
     */
    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }
}
