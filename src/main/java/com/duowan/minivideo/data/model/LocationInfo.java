/*
 * A longitude and latitude pair that Gson maps to dLng and dLat and that Parcels carry as two
 * doubles.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationInfo implements Parcelable {

    @SerializedName("dLng")
    public double dLng;
    @SerializedName("dLat")
    public double dLat;

    public LocationInfo() {

    }

    /**
     * Longitude is read before latitude, matching writeToParcel. Both stay at 0.0 when the object
     * is built with the no-argument constructor and never set.
     */
    public LocationInfo(Parcel in) {
        dLng = in.readDouble();
        dLat = in.readDouble();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(dLng);
        dest.writeDouble(dLat);
    }

}
