/*
 * Holds a list of browsed videos and the last exposure position, which Gson maps to JSON and which
 * Android Parcels also carry.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BrowseData implements Parcelable {

    @SerializedName("vBrowseInfo")
    public List<TVideoInfo> vBrowseInfo = new ArrayList<>();

    @SerializedName("iLastExposurePos")
    public int iLastExposurePos = 0;

    public BrowseData() {

    }

    /**
     * Reads in the order writeToParcel writes: the typed list first, then the int. Swapping either
     * order misreads the stream.
     */
    public BrowseData(Parcel in) {
        vBrowseInfo = in.createTypedArrayList( TVideoInfo.CREATOR );
        iLastExposurePos = in.readInt();
    }

    public static final Creator<BrowseData> CREATOR = new Creator<BrowseData>() {
        @Override
        public BrowseData createFromParcel(Parcel in) {
            return new BrowseData( in );
        }

        @Override
        public BrowseData[] newArray(int size) {
            return new BrowseData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is written with writeTypedList so that the constructor's createTypedArrayList
        // with TVideoInfo.CREATOR can rebuild it as a list of the same type.
        dest.writeTypedList( vBrowseInfo );
        dest.writeInt( iLastExposurePos );
    }


}
