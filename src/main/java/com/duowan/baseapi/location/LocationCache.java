/*
 * Parcelable snapshot of a resolved location: address parts, coordinates, type, time string, error
 * code and message, and a list of LocationCachePoi entries. writeToParcel and the Parcel
 * constructor must handle the same fourteen values in the same order, because Parcel data carries
 * no field names. CREATOR wires that constructor into Android's unmarshalling, and toString lists
 * every field for logging.
 */
package com.duowan.baseapi.location;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocationCache implements Parcelable {
	public String addr;
	public String country;
	public String province;
	public String city;
	public String district;
	public String street;
	public double latitude;
	public double longitude;
	public int type;
	public String timeStr;
	/**
	 * 定位结果错误码
	 */
	public int errorCode;
	/**
	 * 定位结果错误信息
	 */
	public int errormsg;

	/**
	 * 最近一次缓存的Poi名称
	 */
	public String latelyLocationCachePoisName;

	/**
	 * Starts empty so a new instance can be appended to without a null check; unparceling replaces
	 * it with the list read from the parcel.
	 */
	public List<LocationCachePoi> locationCachePoisList = new ArrayList<>();

	public LocationCache() {
	}

	@Override
	public String toString() {
		final StringBuffer sb = new StringBuffer("LocationCache{");
		sb.append("addr='").append(addr).append('\'');
		sb.append(", country='").append(this.country).append('\'');
		sb.append(", province='").append(this.province).append('\'');
		sb.append(", city='").append(this.city).append('\'');
		sb.append(", district='").append(this.district).append('\'');
		sb.append(", street='").append(this.street).append('\'');
		sb.append(", latitude='").append(this.latitude).append('\'');
		sb.append(", longitude='").append(this.longitude).append('\'');
		sb.append(", type='").append(this.type).append('\'');
		sb.append(", timeStr='").append(this.timeStr).append('\'');
		sb.append(", errorCode='").append(this.errorCode).append('\'');
		sb.append(", errormsg='").append(this.errormsg).append('\'');
		sb.append(", latelyLocationCachePoisName='").append(this.latelyLocationCachePoisName).append('\'');
		sb.append(", locationCachePoisList='").append(this.locationCachePoisList).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the wire format: adding a field means inserting its write here and its
		// read in the constructor at the same position, or every later value lands in the wrong
		// field.
		dest.writeString(this.addr);
		dest.writeString(this.country);
		dest.writeString(this.province);
		dest.writeString(this.city);
		dest.writeString(this.district);
		dest.writeString(this.street);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
		dest.writeInt(this.type);
		dest.writeString(this.timeStr);
		dest.writeInt(this.errorCode);
		dest.writeInt(this.errormsg);
		dest.writeString(this.latelyLocationCachePoisName);
		// Each element is written through LocationCachePoi.writeToParcel and read back by
		// createTypedArrayList with LocationCachePoi.CREATOR.
		dest.writeTypedList(locationCachePoisList);
	}

	protected LocationCache(Parcel in) {
		this.addr = in.readString();
		this.country = in.readString();
		this.province = in.readString();
		this.city = in.readString();
		this.district = in.readString();
		this.street = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.type = in.readInt();
		this.timeStr = in.readString();
		this.errorCode = in.readInt();
		this.errormsg = in.readInt();
		this.latelyLocationCachePoisName = in.readString();
		this.locationCachePoisList = in.createTypedArrayList(LocationCachePoi.CREATOR);
	}

	public static final Creator<LocationCache> CREATOR = new Creator<LocationCache>() {
		@Override
		public LocationCache createFromParcel(Parcel source) {
			return new LocationCache(source);
		}

		@Override
		public LocationCache[] newArray(int size) {
			return new LocationCache[size];
		}
	};
}
