/*
 * Parcelable value object for a feedback category: a top-level label, a tip message, a placeholder
 * and a list of SuggestClassifyItem, exposed through getters.
 */
package com.duowan.minivideo.setting;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable classify. The parcel carries superClassify, messageTips, the item list and
 * placeholder, in that order.
 */
public class SuggestClassify implements Parcelable {

    private String superClassify = "";
    private ArrayList<SuggestClassifyItem> mClassify = new ArrayList<SuggestClassifyItem>();
    private String messageTips = "";
    private String placeholder = "";

    /**
     * A null parcel leaves the defaults, which are empty strings and an empty list. Otherwise
     * fields are read in exactly the order writeToParcel writes them, and changing either order
     * breaks unparceling.
     */
    public SuggestClassify(Parcel pin) {
        if (pin != null) {
            this.superClassify = pin.readString();
            this.messageTips = pin.readString();
            // Items are appended into the list created by the field initializer.
            pin.readTypedList(mClassify, SuggestClassifyItem.CREATOR);
            this.placeholder = pin.readString();
        }
    }

    public static final Parcelable.Creator<SuggestClassify> CREATOR = new Parcelable.Creator<SuggestClassify>() {

        @Override
        public SuggestClassify createFromParcel(Parcel pin) {
            return new SuggestClassify(pin);
        }

        @Override
        public SuggestClassify[] newArray(int size) {
            return new SuggestClassify[size];
        }
    };


    /**
     * Stores the given list reference itself, so later changes through the caller's list or
     * getmClassify are shared; null arguments replace the empty defaults.
     */
    public SuggestClassify(String superClassify, String messageTips,
                           ArrayList<SuggestClassifyItem> mClassify, String placeholder) {
        super();
        this.superClassify = superClassify;
        this.mClassify = mClassify;
        this.messageTips = messageTips;
        this.placeholder = placeholder;
    }

    public String getSuperClassify() {
        return superClassify;
    }

    public String getSuperMessageTips() {
        return messageTips;
    }

    public ArrayList<SuggestClassifyItem> getmClassify() {
        return mClassify;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel pout, int flags) {
        pout.writeString(superClassify);
        pout.writeString(messageTips);
        pout.writeTypedList(mClassify);
        pout.writeString(placeholder);
    }
}
