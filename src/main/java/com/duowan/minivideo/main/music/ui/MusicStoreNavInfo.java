/*
 * A Parcelable pair of an int id and a name, with value equality on both fields. writeToParcel and
 * the Parcel constructor must keep the same field order, id then name, because a Parcel is read
 * back in the order it was written. CREATOR rebuilds instances through that constructor.
 */
package com.duowan.minivideo.main.music.ui;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicStoreNavInfo implements Parcelable {
    int id;
    String name;

    public MusicStoreNavInfo() {
    }

    protected MusicStoreNavInfo(Parcel in) {
        id = in.readInt();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MusicStoreNavInfo that = (MusicStoreNavInfo) o;
        // Two instances are equal only when both the id and the name text match, whatever object
        // holds them.
        return id == that.id && name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances hash alike. For example, id 2
        // with name hash h gives 62 + h.
        return 31 * id + name.hashCode();
    }

    @Override
    public String toString() {
        return "MusicStoreNavInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}';
    }

    public static final Creator<MusicStoreNavInfo> CREATOR = new Creator<MusicStoreNavInfo>() {
        @Override
        public MusicStoreNavInfo createFromParcel(Parcel parcel) {
            return new MusicStoreNavInfo(parcel);
        }

        @Override
        public MusicStoreNavInfo[] newArray(int i) {
            return new MusicStoreNavInfo[i];
        }
    };
}
