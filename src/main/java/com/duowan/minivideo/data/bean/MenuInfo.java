/*
 * Describes a menu tab (id, template, data codes, name, live count, action URL) together with a
 * nested list of sub-tabs, and travels between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and sub-tabs go
 * through the same CREATOR recursively.
 */
package com.duowan.minivideo.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MenuInfo implements Parcelable {

    public static final String tag = "key_menu_info";
    /**
     * Fixed page ids for special tabs; isHomePage treats id -1 as the home page.
     */
    public static final int HOTPAGEID = -2;
    public static final int MOBLIVEPAGEID = -3;
    public static final int FESTIVAL = -5;

    public int id;
    public int templateId;
    public String dataCode;
    public String subDataCode;
    public String tabName;
    public int liveCount;
    public String actionUrl;
    /**
     * The no-argument constructor replaces this list with a fresh empty one, and the Parcel
     * constructor calls it first, so readTypedList always fills a new list.
     */
    public ArrayList<MenuInfo> subTabs = new ArrayList<>();

    public MenuInfo() {
        subTabs = new ArrayList<>();
    }

    /**
     * The read order must match writeToParcel field by field. Swapping two reads of the same kind,
     * such as dataCode and subDataCode, would silently mix up the values, and a mismatch in kind
     * corrupts every field that follows.
     */
    public MenuInfo(Parcel in) {
        this();
        id = in.readInt();
        templateId = in.readInt();
        dataCode = in.readString();
        subDataCode = in.readString();
        tabName = in.readString();
        liveCount = in.readInt();
        actionUrl = in.readString();
        in.readTypedList(subTabs, MenuInfo.CREATOR);
    }

    public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>() {
        @Override
        public MenuInfo createFromParcel(Parcel in) {
            return new MenuInfo(in);
        }

        @Override
        public MenuInfo[] newArray(int size) {
            return new MenuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(templateId);
        dest.writeString(dataCode);
        dest.writeString(subDataCode);
        dest.writeString(tabName);
        dest.writeInt(liveCount);
        dest.writeString(actionUrl);
        // Writes each sub-tab through its own writeToParcel, so a tree of tabs is flattened
        // depth-first and rebuilt the same way by CREATOR.
        dest.writeTypedList(subTabs);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MenuInfo) {
            return tabName.equals(((MenuInfo) obj).tabName) && id == ((MenuInfo) obj).id;
        } else {
            return false;
        }
    }

    public boolean isHomePage() {
        return id == -1;
    }

    @Override
    public String toString() {
        return "[id = " + id
                + ", dataCode = " + dataCode
                + ", subDataCode = " + subDataCode
                + ", actionUrl = " + actionUrl
                + ", moduleName = " + tabName
                + ", liveCount = " + liveCount
                + ", subTabs = " + subTabs
                + "]";
    }
}
