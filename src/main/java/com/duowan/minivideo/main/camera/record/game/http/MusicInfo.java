/*
 * One music entry as returned by MusicApi and copied by MusicDataRepository.toMusicItem. It
 * carries track metadata, the audio file's URL, size and md5, and the URL and md5 of its beat
 * configuration file. isUserMusic and isCollected are int flags.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MusicInfo {

    public int id;
    public String name;
    public String singer;
    public String musicUrl;
    public int musicSize;
    public String musicMd5;
    public String imgUrl;
    public String beatConfigUrl;
    public String beatConfigMd5;
    public int isUserMusic;
    public long authorUid;
    public int isCollected;

    @Override
    public String toString() {
        return "MusicInfo { id = " + id + " name = " + name + " singer = " + singer + " musicUrl = " + musicUrl + " musicSize = " + musicSize + " musicMd5 = " + musicMd5 + " imgUrl = " + imgUrl + " beatConfigUrl = " + beatConfigUrl + " beatConfigMd5 = " + beatConfigMd5 + " isUserMusic = " + isUserMusic + " authorUid = " + authorUid + " isCollected = " + isCollected + " }";
    }
}
