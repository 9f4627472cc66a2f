/*
 * Pairs a video's identity with its operation counters for Gson reports. Both are created eagerly,
 * so neither is null on a new instance.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PlayStatisticInfo implements Parcelable {

    @SerializedName("tVInfo")
    public TVideoInfo tVInfo = new TVideoInfo();
    @SerializedName("tOpInfo")
    public OpInfo tOpInfo = new OpInfo();

    public PlayStatisticInfo() {

    }

    // Only tVInfo is parcelled; tOpInfo keeps its default value.
    public PlayStatisticInfo(Parcel in) {
        // readParcelable finds TVideoInfo.CREATOR through the class name that writeParcelable
        // stored.
        tVInfo = in.readParcelable(TVideoInfo.class.getClassLoader());
    }

    public static final Creator<PlayStatisticInfo> CREATOR = new Creator<PlayStatisticInfo>() {
        @Override
        public PlayStatisticInfo createFromParcel(Parcel in) {
            return new PlayStatisticInfo(in);
        }

        @Override
        public PlayStatisticInfo[] newArray(int size) {
            return new PlayStatisticInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the video is written. After a round trip, tOpInfo is a fresh OpInfo with iView at 1
        // and the other counters at 0, and any recorded values are lost.
        dest.writeParcelable(tVInfo, flags);
    }


}
