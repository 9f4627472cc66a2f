/*
 * Holds one music record. Fields with SerializedName map the JSON keys of the same names, and the
 * remaining fields are local state for download, selection and playback that the UI changes.
 * Records travel between components as a Parcelable, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order. Two records count as equal when their ids match
 * or when name and singer both agree, and hashCode is constant to match. canAutoPlay combines the
 * download state with the canPlayMusic flag.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.minivideo.main.music.core.IMusicStoreClient;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

public class MusicStoreInfoData implements Parcelable {
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name = "";
    @SerializedName("singer")
    public String singer = "";
    @SerializedName("musicUrl")
    public String musicUrl = "";
    @SerializedName("musicSize")
    public int musicSize;
    @SerializedName("musicMd5")
    public String musicMd5 = "";
    @SerializedName("imgUrl")
    public String imgUrl = "";

    @SerializedName("musicProgress")
    public int musicProgress;
    @SerializedName("musicDuration")
    public int musicDuration;
    @SerializedName("musicPath")
    public String musicPath = "";
    @SerializedName("musicFunction")
    public String musicFunction = "";
    @SerializedName("beatConfigUrl")
    public String beatConfigUrl;
    @SerializedName("beatConfigPath")
    public String beatConfigPath = "";
    @SerializedName("beatConfigMd5")
    public String beatConfigMd5;

    @SerializedName("isUserMusic")
    public int isUserMusic;
    @SerializedName("authorUid")
    public long authorUid;
    /**
     * The value 1 means collected, and isCollected() treats every other value as not collected.
     */
    @SerializedName("isCollected")
    public int isCollected;
    @SerializedName("isLocalMusic")
    public int isLocalMusic;


    public int prepareState = 1;
    public IMusicStoreClient.DownLoadState state = IMusicStoreClient.DownLoadState.NORMAL;
    public boolean isSelected;
    /**
     * The adapter reads this to choose a row's background and bottom bar, and togglePlay flips it.
     */
    public IMusicStoreClient.PlayState playState = IMusicStoreClient.PlayState.NORMAL;
    public boolean isDeleted;
    public boolean isUserRecord;
    public boolean needToPublishMusicInfo = true;
    //是否是本地音乐
    public boolean isFromLocal = false;
    public String topicTag = "";
    // 是否可以播放音乐
    public boolean canPlayMusic = true;

    public boolean isCollected() {
        return isCollected == 1;
    }

    /**
     * True only when the download state is FINISH and canPlayMusic is set. The result is logged on
     * every call.
     */
    public boolean canAutoPlay() {
        boolean canAutoPlay = state == IMusicStoreClient.DownLoadState.FINISH && canPlayMusic;
        MLog.info("MusicStoreInfoData", "canAutoPlay : " + canAutoPlay);
        return canAutoPlay;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {return true;}
        if (o == null || getClass() != o.getClass()) {return false;}

        MusicStoreInfoData that = (MusicStoreInfoData) o;

        // For example, two records with id 7 are equal whatever their names, and records with ids
        // 1 and 2 are equal when this record's name and singer are non-blank and match the
        // other's. A blank name or singer on this side leaves only the id test.
        return ((!BlankUtil.isBlank(name) && name.equals(that.name))
                && (!BlankUtil.isBlank(singer) && singer.equals(that.singer))) || id == that.id;
    }

    /**
     * Records may match by id alone or by name and singer alone, so every record shares one
     * hash code to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them, so a new
        // field must be added at the same place in both.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.singer);
        dest.writeString(this.musicUrl);
        dest.writeInt(this.musicSize);
        dest.writeString(this.musicMd5);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.musicProgress);
        dest.writeInt(this.musicDuration);
        dest.writeString(this.musicPath);
        dest.writeString(this.musicFunction);
        dest.writeString(this.beatConfigUrl);
        dest.writeString(this.beatConfigPath);
        dest.writeString(this.beatConfigMd5);
        dest.writeInt(this.isUserMusic);
        dest.writeLong(this.authorUid);
        dest.writeInt(this.isCollected);
        dest.writeInt(this.isLocalMusic);
        // Enums are stored as their ordinal, with -1 for null. Reading indexes values(), so the
        // enum order must be the same on both sides.
        dest.writeInt(this.state == null ? -1 : this.state.ordinal());
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back as true for
        // any nonzero byte.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.playState == null ? -1 : this.playState.ordinal());
        dest.writeByte(this.isDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUserRecord ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needToPublishMusicInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromLocal ? (byte) 1 : (byte) 0);
        dest.writeString(this.topicTag);
        dest.writeByte(this.canPlayMusic ? (byte) 1 : (byte) 0);
    }

    public MusicStoreInfoData() {
    }

    /**
     * Reads in writeToParcel's order. prepareState is not in the parcel, so a rebuilt record keeps
     * the field's initial value.
     */
    protected MusicStoreInfoData(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.singer = in.readString();
        this.musicUrl = in.readString();
        this.musicSize = in.readInt();
        this.musicMd5 = in.readString();
        this.imgUrl = in.readString();
        this.musicProgress = in.readInt();
        this.musicDuration = in.readInt();
        this.musicPath = in.readString();
        this.musicFunction = in.readString();
        this.beatConfigUrl = in.readString();
        this.beatConfigPath = in.readString();
        this.beatConfigMd5 = in.readString();
        this.isUserMusic = in.readInt();
        this.authorUid = in.readLong();
        this.isCollected = in.readInt();
        this.isLocalMusic = in.readInt();
        int tmpState = in.readInt();
        // -1 restores null, and any other number picks the constant at that position in values().
        this.state = tmpState == -1 ? null : IMusicStoreClient.DownLoadState.values()[tmpState];
        this.isSelected = in.readByte() != 0;
        int tmpPlayState = in.readInt();
        this.playState = tmpPlayState == -1 ? null : IMusicStoreClient.PlayState.values()[tmpPlayState];
        this.isDeleted = in.readByte() != 0;
        this.isUserRecord = in.readByte() != 0;
        this.needToPublishMusicInfo = in.readByte() != 0;
        this.isFromLocal = in.readByte() != 0;
        this.topicTag = in.readString();
        this.canPlayMusic = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild records from a parcel, such as the music_info extra that the
     * adapter puts into its result intent.
     */
    public static final Parcelable.Creator<MusicStoreInfoData> CREATOR = new Parcelable.Creator<MusicStoreInfoData>() {
        @Override
        public MusicStoreInfoData createFromParcel(Parcel source) {
            return new MusicStoreInfoData(source);
        }

        @Override
        public MusicStoreInfoData[] newArray(int size) {
            return new MusicStoreInfoData[size];
        }
    };

    @Override
    public String toString() {
        return "MusicStoreInfoData{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", singer='" + singer + '\'' +
                ", musicUrl='" + musicUrl + '\'' +
                ", musicSize=" + musicSize +
                ", musicMd5='" + musicMd5 + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", musicProgress=" + musicProgress +
                ", musicDuration=" + musicDuration +
                ", musicPath='" + musicPath + '\'' +
                ", musicFunction='" + musicFunction + '\'' +
                " beatConfigUrl = " + beatConfigUrl +
                " beatConfigPath = " + beatConfigPath +
                " beatConfigMd5 = " + beatConfigMd5 +
                " isUserMusic = " + isUserMusic +
                " authorUid = " + authorUid +
                " isCollected = " + isCollected +
                ", state=" + state +
                ", isSelected=" + isSelected +
                ", playState=" + playState +
                ", isDeleted=" + isDeleted +
                ", needToPublishMusicInfo=" + needToPublishMusicInfo +
                ", isFromLocal=" + isFromLocal +
                '}';
    }
}
