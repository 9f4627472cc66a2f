/*
 * Payload of a video report: one video, a list of video ids and per-video play statistics, filled
 * through Gson. All three fields start null.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoData implements Parcelable {

    @SerializedName("tVInfo")
    public TVideoInfo tVInfo;
    @SerializedName("vecVids")
    public List<Long> vecVids;
    @SerializedName("vPlayInfo")
    public List<PlayStatisticInfo> playVideoStatisticInfoData;

    public VideoData() {

    }

    // None of the fields are parcelled.
    public VideoData(Parcel in) {
    }

    public static final Creator<VideoData> CREATOR = new Creator<VideoData>() {
        @Override
        public VideoData createFromParcel(Parcel in) {
            return new VideoData(in);
        }

        @Override
        public VideoData[] newArray(int size) {
            return new VideoData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a VideoItem that goes through a Parcel gets back an empty VideoData whose
     * tVInfo, vecVids and play list are all null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
