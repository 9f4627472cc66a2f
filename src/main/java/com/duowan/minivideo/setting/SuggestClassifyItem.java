/*
 * An item has no fields, so nothing is written to or read from its parcel; any field added must be
 * written in writeToParcel and read in the Parcel constructor in the same order, or the classify
 * parcel that carries the items would be misread.
 */
package com.duowan.minivideo.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a SuggestClassify list; carried through the parcel of its classify.
 */
public class SuggestClassifyItem implements Parcelable {

    public SuggestClassifyItem() {
    }

    protected SuggestClassifyItem(Parcel in) {
    }

    public static final Creator<SuggestClassifyItem> CREATOR = new Creator<SuggestClassifyItem>() {
        @Override
        public SuggestClassifyItem createFromParcel(Parcel in) {
            return new SuggestClassifyItem(in);
        }

        @Override
        public SuggestClassifyItem[] newArray(int size) {
            return new SuggestClassifyItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
