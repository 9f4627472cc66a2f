/*
 * ObjectBox entity holding one video's edit settings, such as filter, effects, description, music
 * and audio rates. It is linked to its LocalVideo through the to-one relation parent, whose target
 * id is stored as parentId, and EditPrivateCursor writes its fields and fills __boxStore after
 * each put.
 */
package com.duowan.minivideo.opt;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToOne;

@Entity
public class EditPrivate {
    /**
     * Set by EditPrivateCursor.put to the store the entity was written to; being transient, it is
     * not persisted.
     */
    transient BoxStore __boxStore;
    public long id;
    public long timestamp;
    public long modify;
    public String owner;
    public String filter = "";
    public String effectName = "";
    public String magicSound = "";
    public String desc = "";
    public String descAtModelJson = "[]";
    public int watermark = 0;
    public int source = 0;
    public long musicId;           //曲库id
    public String musicName = "";   //曲库名称
    public String artistName = "";  //音乐作者
    public String musicPath = "";   //使用歌曲全路径
    public String beatConfigPath = "";
    public float mVideoRate = 1.0f; // 视频原声音的rate
    public float mMusicRate = 0.0f; // 配乐音乐的rate
    public float mAudioRate = 1.0f; // 音效rate
    public int mMusicStartTime = 0; // 配乐的起始时间
    public int mMusicSource = 0;    // 配乐来源
    public String mBackMusicPath;
    public String mMagicAudioPath; // 魔法音效的路径
    public String mMagicAudioPathList;       // 魔法音效的路径列表
    public int mMagicAudioStartTime;     // 魔法音效的起始时间
    public boolean mHasGameExpression;
    public int mLocalMusic = 0;

    public String inspirations = "";

    /**
     * Built from the relation info in EditPrivate_, whose getter reads this field back when the
     * relation is stored.
     */
    public ToOne<LocalVideo> parent = new ToOne<>(this, EditPrivate_.parent);

    public EditPrivate(){
        // Creation and modification times start equal, in milliseconds since the epoch.
        timestamp = modify = System.currentTimeMillis();
    }

    /**
     * Copies the settings but not id, parent, descAtModelJson, beatConfigPath or mAudioRate, which
     * keep their field defaults; with id left 0, putting the copy stores a new object. A null
     * argument skips the body, so timestamp and modify stay 0 rather than the current time.
     */
    public EditPrivate(EditPrivate editPrivate){
        if(editPrivate != null) {
            timestamp = editPrivate.timestamp;
            modify = editPrivate.modify;
            owner = editPrivate.owner;
            filter = editPrivate.filter;
            effectName = editPrivate.effectName;
            desc = editPrivate.desc;
            watermark = editPrivate.watermark;
            source = editPrivate.source;
            magicSound = editPrivate.magicSound;
            musicId = editPrivate.musicId;
            mLocalMusic = editPrivate.mLocalMusic;
            musicName = editPrivate.musicName;
            artistName = editPrivate.artistName;
            musicPath = editPrivate.musicPath;
            mVideoRate = editPrivate.mVideoRate;
            mMusicRate = editPrivate.mMusicRate;
            mMusicStartTime = editPrivate.mMusicStartTime;
            mMusicSource = editPrivate.mMusicSource;
            mBackMusicPath = editPrivate.mBackMusicPath;
            mMagicAudioPath = editPrivate.mMagicAudioPath;
            mMagicAudioPathList = editPrivate.mMagicAudioPathList;
            mMagicAudioStartTime = editPrivate.mMagicAudioStartTime;
            mHasGameExpression = editPrivate.mHasGameExpression;
            inspirations = editPrivate.inspirations;
        }
    }
}
