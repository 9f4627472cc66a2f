/*
 * Identifies one video in reports, with its source, delivery source, click position, view type and
 * topic. Equality and hashing use only vid, so two instances with the same vid but different
 * sources count as one in sets and maps. Parcels carry vid, topicID, iVideoSrc, iDeliverSrc and
 * iClickPos; viewType is skipped and comes back null.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TVideoInfo implements Parcelable {
    private static final String TAG = "TVideoInfo";
    @SerializedName("iClickPos")
    public int iClickPos = 0;
    @SerializedName("iVideoSrc")
    public int iVideoSrc = 0;
    @SerializedName("iDeliverSrc")
    public String iDeliverSrc;
    @SerializedName("vid")
    public long vid;
    @SerializedName("viewType")
    public Integer viewType;
    @SerializedName("topicID")
    public long topicID;

    public TVideoInfo() {

    }
    /**
     * The other fields keep their defaults: iClickPos and iVideoSrc are 0, iDeliverSrc and
     * viewType are null, and topicID is 0.
     */
    public TVideoInfo(long vid) {
        this.vid = vid;
    }

    /**
     * topicID stays 0 with this overload; use the six-argument form to set it.
     */
    public TVideoInfo(long vid, int iVideoSrc, String deliverSrc, int iClickPos, Integer viewType) {
        this.vid = vid;
        this.iVideoSrc = iVideoSrc;
        this.iDeliverSrc = deliverSrc;
        this.iClickPos = iClickPos;
        this.viewType = viewType;
    }

    public TVideoInfo(long vid, int iVideoSrc, String deliverSrc, int iClickPos, Integer viewType, long topicID) {
        this.vid = vid;
        this.iVideoSrc = iVideoSrc;
        this.iDeliverSrc = deliverSrc;
        this.iClickPos = iClickPos;
        this.viewType = viewType;
        this.topicID = topicID;
    }

    /**
     * Reads in the order writeToParcel writes: two longs, an int, a string, then an int. viewType
     * is not read and stays null.
     */
    public TVideoInfo(Parcel in) {
        vid = in.readLong();
        topicID = in.readLong();
        iVideoSrc = in.readInt();
        iDeliverSrc = in.readString();
        iClickPos = in.readInt();
    }

    public static final Creator<TVideoInfo> CREATOR = new Creator<TVideoInfo>() {
        @Override
        public TVideoInfo createFromParcel(Parcel in) {
            return new TVideoInfo(in);
        }

        @Override
        public TVideoInfo[] newArray(int size) {
            return new TVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(vid);
        dest.writeLong(topicID);
        dest.writeInt(iVideoSrc);
        dest.writeString(iDeliverSrc);
        dest.writeInt(iClickPos);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        TVideoInfo that = (TVideoInfo) o;
        // Compares only vid. The getClass check above means an instance of a subclass never equals
        // a plain TVideoInfo.
        return vid == that.vid;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of vid, so equal vids give equal hashes; for example, vid 42
        // hashes the same as the string "42".
        return String.valueOf(vid).hashCode();
    }

    @Override
    public String toString() {
        return "TVideoInfo{" +
                "vid=" + vid +
                ", iVideoSrc=" + iVideoSrc +
                ", iDeliverSrc='" + iDeliverSrc + '\'' +
                ", iClickPos=" + iClickPos +
                ", viewType=" + viewType +
                ", topicID=" + topicID +
                '}';
    }
}
