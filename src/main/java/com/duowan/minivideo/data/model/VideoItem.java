/*
 * Report item whose payload is a VideoData, parcelled with the same field layout as BrowseItem.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoItem extends BaseItem implements Parcelable {

    @SerializedName("jData")
    public VideoData jData = new VideoData();

    public VideoItem() {

    }

    /**
     * Reads in the order writeToParcel writes: tId, iType, jData, lInfo, appType. jData comes back
     * only as an empty VideoData, because VideoData parcels none of its fields, and the inherited
     * viewType is not read.
     */
    public VideoItem(Parcel in) {
        tId = in.readParcelable(UserInfo2.class.getClassLoader());
        iType = in.readInt();
        jData = in.readParcelable(VideoData.class.getClassLoader());
        lInfo = in.readParcelable(LocationInfo.class.getClassLoader());
        appType = in.readInt();
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tId, flags);
        dest.writeInt(iType);
        // The constructor's readParcelable uses the class name written here to pick
        // VideoData.CREATOR.
        dest.writeParcelable(jData, flags);
        dest.writeParcelable(lInfo, flags);
        dest.writeInt(appType);
    }

}
