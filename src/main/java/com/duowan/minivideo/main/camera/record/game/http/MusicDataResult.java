/*
 * Response body for the music list call: BaseResult's fields plus the MusicInfo entries in data.
 */
package com.duowan.minivideo.main.camera.record.game.http;

import com.duowan.basesdk.http.BaseResult;

import java.util.List;

@SuppressWarnings({"PMD", "checkstyle:all"})
public class MusicDataResult extends BaseResult {
    public List<MusicInfo> data;


    @Override
    public String toString() {
        return super.toString() + " \n data = " + data;
    }
}
