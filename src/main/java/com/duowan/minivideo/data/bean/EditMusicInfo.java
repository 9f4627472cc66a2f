/*
 * Holds the music choices for a video edit: the chosen track's path, name, singer and id, the
 * on/off switch and rate for the original and background sound, and a start time. Gson keys come
 * from the SerializedName annotations. saveMusic copies a type-2 track into a caller-given
 * directory, and restoreMusic copies it into the app audio directory; each call then points
 * mEditMusicPath at the new copy.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.utils.FilePaths;
import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.io.Serializable;

public class EditMusicInfo implements Serializable {
    public int musicType;

    @SerializedName("editMusicPath")
    public String mEditMusicPath;
    @SerializedName("editMusicName")
    public String mEditMusicName;
    @SerializedName("editMusicSinger")
    public String mEditMusicSinger;
    @SerializedName("editMusicId")
    public long mEditMusicId;

    /**
     * By default the original sound is on at rate 1.0 and the background track is off at rate 0.0.
     */
    @SerializedName("orginMusicOn")
    public boolean mOrginMusicOn = true;
    @SerializedName("orginMusicRate")
    public float mOrginMusicRate = 1.0F;

    @SerializedName("bkgMusicOn")
    public boolean mBkgMusicOn = false;
    @SerializedName("bkgMusicRate")
    public float mBkgMusicRate = 0.0F;

    /**
     * Has no SerializedName, so Gson uses the field name itself as the key.
     */
    public int mMusicStartTime;

    public EditMusicInfo(int musicTypeArg) {
        musicType = musicTypeArg;
    }

    /**
     * Does nothing unless the directory is non-empty, musicType is 2 and the current path names an
     * existing file. For example, with path /a/song.mp3 and directory /d, it creates /d, copies
     * the file to /d/song.mp3 and stores that path.
     */
    public void saveMusic(String directory) {
        if (!StringUtils.isEmpty(directory)
            && musicType == 2
            && !StringUtils.isEmpty(mEditMusicPath)
            && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File file = new File(mEditMusicPath);
            // Creates the target directory before copying so that the copy has a folder to write
            // into.
            BasicFileUtils.createDir(directory, false);
            String localMusic = directory + File.separator + file.getName();
            BasicFileUtils.copyFile(mEditMusicPath, localMusic);
            // Later calls work on the copy, so a second saveMusic to another directory copies from
            // the first saved location.
            mEditMusicPath = localMusic;
        }
    }

    /**
     * Uses the same checks as saveMusic but without a directory argument. It copies to
     * FilePaths.getAudioDir() under the same file name and repoints mEditMusicPath there.
     */
    public void restoreMusic() {
        if (musicType == 2
            && !StringUtils.isEmpty(mEditMusicPath)
            && BasicFileUtils.isFileExisted(mEditMusicPath)) {
            File file = new File(mEditMusicPath);
            String audioDir = FilePaths.getAudioDir();
            String localMusic = audioDir + File.separator + file.getName();
            BasicFileUtils.copyFile(mEditMusicPath, localMusic);
            mEditMusicPath = localMusic;
        }
    }

    @Override
    public String toString() {
        return "EditMusicInfo{" +
                "musicType=" + musicType +
                ", mEditMusicPath='" + mEditMusicPath + '\'' +
                ", mEditMusicName='" + mEditMusicName + '\'' +
                ", mEditMusicSinger='" + mEditMusicSinger + '\'' +
                ", mEditMusicId=" + mEditMusicId +
                ", orginMusicOn=" + mOrginMusicOn +
                ", orginMusicRate=" + mOrginMusicRate +
                ", mMusicStartTime=" + mMusicStartTime +
                '}';
    }
}
