/*
 * Counters and flags for one video operation, sent through Gson; iView starts at 1 and the other
 * counters at 0. length and progress are transient, so Gson skips them, but they still travel
 * through Parcels.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OpInfo implements Parcelable {

    @SerializedName("iShareTarg")
    public int iShareTarg = 0 ;
    @SerializedName("iView")
    public int iView = 1 ;
    @SerializedName("iDuration")
    public long iDuration = 0 ;
    @SerializedName("iComment")
    public int iComment = 0 ;
    @SerializedName("iliked")
    public int iliked = 0 ;
    @SerializedName("iFollow")
    public int iFollow = 0 ;
    @SerializedName("iReportTag")
    public int iReportTag = 0 ;

    /**
     * The transient keyword only keeps this field out of Gson; writeToParcel still writes it
     * explicitly.
     */
    public transient long length;
    public transient long progress;

    public OpInfo() {

    }

    /**
     * Reads nine values in the exact order writeToParcel writes them. iDuration, length and
     * progress are longs and the rest are ints, so any reordering shifts every later read.
     */
    public OpInfo(Parcel in) {
        iShareTarg = in.readInt();
        iView = in.readInt();
        iDuration = in.readLong();
        iComment = in.readInt();
        iliked = in.readInt();
        iFollow = in.readInt();
        iReportTag = in.readInt();
        length = in.readLong();
        progress = in.readLong();
    }

    public static final Creator<OpInfo> CREATOR = new Creator<OpInfo>() {
        @Override
        public OpInfo createFromParcel(Parcel in) {
            return new OpInfo(in);
        }

        @Override
        public OpInfo[] newArray(int size) {
            return new OpInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(iShareTarg);
        dest.writeInt(iView);
        dest.writeLong(iDuration);
        dest.writeInt(iComment);
        dest.writeInt(iliked);
        dest.writeInt(iFollow);
        dest.writeInt(iReportTag);
        dest.writeLong(length);
        dest.writeLong(progress);
    }


}
