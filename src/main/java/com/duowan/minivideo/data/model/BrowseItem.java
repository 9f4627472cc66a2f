/*
 * Report item whose payload is a BrowseData; it parcels the inherited BaseItem fields around that
 * payload.
 */
package com.duowan.minivideo.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BrowseItem extends BaseItem implements Parcelable {

    @SerializedName("jData")
    public BrowseData jData = new BrowseData();

    public BrowseItem() {

    }

    /**
     * Field order must mirror writeToParcel: tId, iType, jData, lInfo, appType. Each nested object
     * is read with its own class loader. The inherited viewType is not restored, so it stays null.
     */
    public BrowseItem(Parcel in) {
        tId = in.readParcelable( UserInfo2.class.getClassLoader() );
        iType = in.readInt();
        jData = in.readParcelable( BrowseData.class.getClassLoader() );
        lInfo = in.readParcelable( LocationInfo.class.getClassLoader() );
        appType = in.readInt();
    }

    public static final Creator<BrowseItem> CREATOR = new Creator<BrowseItem>() {
        @Override
        public BrowseItem createFromParcel(Parcel in) {
            return new BrowseItem( in );
        }

        @Override
        public BrowseItem[] newArray(int size) {
            return new BrowseItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nested objects go through writeParcelable, which records the class name so that
        // readParcelable can find the matching CREATOR.
        dest.writeParcelable( tId, flags );
        dest.writeInt( iType );
        dest.writeParcelable( jData, flags );
        dest.writeParcelable( lInfo, flags );
        dest.writeInt( appType );
    }

}
