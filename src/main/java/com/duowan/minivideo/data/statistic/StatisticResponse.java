/*
 * Parcelable holder for a single message string, used to wrap the serialized request body as its
 * "message" field before posting. Parcel writing and reading handle the same one string in the
 * same order.
 */
package com.duowan.minivideo.data.statistic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StatisticResponse implements Parcelable {
    @SerializedName("message")
    public String message;

    public StatisticResponse(String message) {
        this.message = message;
    }

    /**
     * Must read fields in the same order writeToParcel writes them; there is only the one string.
     */
    public StatisticResponse(Parcel in) {
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StatisticResponse> CREATOR = new Creator<StatisticResponse>() {
        @Override
        public StatisticResponse createFromParcel(Parcel in) {
            return new StatisticResponse(in);
        }

        @Override
        public StatisticResponse[] newArray(int size) {
            return new StatisticResponse[size];
        }
    };
}
