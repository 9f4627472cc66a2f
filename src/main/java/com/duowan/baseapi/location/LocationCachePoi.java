/*
 * Parcelable name and rank pair used as an element of LocationCache's list; its two values are
 * written and read in the same order, name then rank.
 */
package com.duowan.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationCachePoi implements Parcelable {
	public String mName;
	public double mRank;

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("LocationCachePoi{");
		sb.append("mName='").append(mName).append(',');
		sb.append("mRank='").append(mRank);
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Swapping these two writes without swapping the two reads would misread both values.
		dest.writeString(this.mName);
		dest.writeDouble(this.mRank);
	}

	public LocationCachePoi() {
	}

	protected LocationCachePoi(Parcel in) {
		this.mName = in.readString();
		this.mRank = in.readDouble();
	}

	/**
	 * createTypedArrayList in LocationCache uses this CREATOR to rebuild each element.
	 */
	public static final Creator<LocationCachePoi> CREATOR = new Creator<LocationCachePoi>() {
		@Override
		public LocationCachePoi createFromParcel(Parcel source) {
			return new LocationCachePoi(source);
		}

		@Override
		public LocationCachePoi[] newArray(int size) {
			return new LocationCachePoi[size];
		}
	};
}
