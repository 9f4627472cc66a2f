/*
 * Identifies the reporting user by uid plus two strings that start empty rather than null. Gson
 * and Parcels carry all three fields.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 implements Parcelable {

    @SerializedName("uid")
    public long uid;
    @SerializedName("sGuid")
    public String sGuid = "" ;
    @SerializedName("sBoxUA")
    public String sBoxUA = "" ;

    public UserInfo2() {

    }

    /**
     * Reads uid, then the two strings, in writeToParcel's order. If null was written for a string,
     * readString returns null, so the empty defaults are not guaranteed after a round trip.
     */
    public UserInfo2(Parcel in) {
        uid = in.readLong();
        sGuid = in.readString();
        sBoxUA = in.readString();
    }

    public static final Creator<UserInfo2> CREATOR = new Creator<UserInfo2>() {
        @Override
        public UserInfo2 createFromParcel(Parcel in) {
            return new UserInfo2(in);
        }

        @Override
        public UserInfo2[] newArray(int size) {
            return new UserInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong( uid );
        dest.writeString( sGuid );
        dest.writeString( sBoxUA );
    }

}
