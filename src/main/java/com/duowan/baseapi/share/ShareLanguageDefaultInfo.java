/*
 * Carries one share-text record between Android components as a Parcelable: titles, summaries, a
 * url, mini-program fields and several int codes. writeToParcel writes the seventeen fields in a
 * fixed order and the Parcel constructor reads them back in that same order. CREATOR is the entry
 * point Android calls to rebuild instances, and toString gives a one-line dump for logs.
 */
package com.duowan.baseapi.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class ShareLanguageDefaultInfo implements Parcelable {
    public int id;
    public int contentTypeSub;
    public int contentTypeChild;
    public int shareType;
    public String shareTitle;
    public String shareSummary;
    public String weiboTitle;
    public String pTextTitle;
    public String pTextSummary;
    public int app;
    public String url;
    public int priority;
    public String miniAppTitle;
    public String miniAppSummary;
    public String miniAppPath;
    public String miniAppUsername;
    public int shareControlType;

    /**
     * Android calls this to rebuild instances from a Parcel; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<ShareLanguageDefaultInfo> CREATOR = new Creator<ShareLanguageDefaultInfo>() {
        @Override
        public ShareLanguageDefaultInfo createFromParcel(Parcel in) {
            return new ShareLanguageDefaultInfo(in);
        }

        @Override
        public ShareLanguageDefaultInfo[] newArray(int size) {
            return new ShareLanguageDefaultInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes: four ints, five strings, app, url,
     * priority, four strings, then shareControlType. Adding or moving a field on one side but not
     * the other misreads every later field. Being protected, it is reachable only from this
     * package, subclasses and CREATOR, and no public constructor exists.
     */
    protected ShareLanguageDefaultInfo(Parcel in) {
        id = in.readInt();
        contentTypeSub = in.readInt();
        contentTypeChild = in.readInt();
        shareType = in.readInt();
        shareTitle = in.readString();
        shareSummary = in.readString();
        weiboTitle = in.readString();
        pTextTitle = in.readString();
        pTextSummary = in.readString();
        app = in.readInt();
        url = in.readString();
        priority = in.readInt();
        miniAppTitle = in.readString();
        miniAppSummary = in.readString();
        miniAppPath = in.readString();
        miniAppUsername = in.readString();
        shareControlType = in.readInt();
    }

    /**
     * flags is ignored, and every field is written whether or not it is null or zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(contentTypeSub);
        dest.writeInt(contentTypeChild);
        dest.writeInt(shareType);
        dest.writeString(shareTitle);
        dest.writeString(shareSummary);
        dest.writeString(weiboTitle);
        dest.writeString(pTextTitle);
        dest.writeString(pTextSummary);
        dest.writeInt(app);
        dest.writeString(url);
        dest.writeInt(priority);
        dest.writeString(miniAppTitle);
        dest.writeString(miniAppSummary);
        dest.writeString(miniAppPath);
        dest.writeString(miniAppUsername);
        dest.writeInt(shareControlType);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the first five values are wrapped in single quotes; the strings after them are printed
     * bare.
     */
    @Override
    public String toString() {
        return "ShareLanguageDefaultInfo {" +
                "id='" + id + '\'' +
                ", contentTypeSub='" + contentTypeSub + '\'' +
                ", contentTypeChild='" + contentTypeChild + '\'' +
                ", shareType='" + shareType + '\'' +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareSummary=" + shareSummary +
                ", weiboTitle=" + weiboTitle +
                ", pTextTitle=" + pTextTitle +
                ", pTextSummary=" + pTextSummary +
                ", app=" + app +
                ", url=" + url +
                ", priority=" + priority +
                ", miniAppTitle=" + miniAppTitle +
                ", miniAppSummary=" + miniAppSummary +
                ", miniAppPath=" + miniAppPath +
                ", miniAppUsername=" + miniAppUsername +
                ", shareControlType=" + shareControlType +
                '}';
    }
}
