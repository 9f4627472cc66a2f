/*
 * Holds one effect-audio clip (its file path, start offset and effective length) and converts
 * lists of clips to and from JSON. Being Parcelable, a clip can be carried in Android Parcels, and
 * the parcel constructor must read fields in exactly the order writeToParcel writes them.
 * setDuration fills the length from an end time, but only while no positive length is stored yet.
 */
package com.duowan.minivideo.main.camera.record.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.duowan.basesdk.util.JsonUtil;
import com.duowan.minivideo.json.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class MagicAudio implements Parcelable {

    public int mStartTime;// 特效音频开始时间
    public String mMagicAudioPath;//特效音频路径
    /**
     * Starts at -1 so that setDuration treats the length as unset; any value of zero or below is
     * treated the same way.
     */
    public int mDuration = -1;// 特效音频有效时长

    public MagicAudio() {
    }

    public void setDuration(int duration) {
        // 仅在未设置有效时长时计算
        if (mDuration <= 0) {
            // Example: with mStartTime 1500, setDuration(4000) stores 2500, and a later
            // setDuration(6000) keeps 2500. An end time before the start stores a negative length,
            // which a later call will overwrite.
            mDuration = (duration - mStartTime);
        }
    }

    /**
     * Reads path, start and length in the same order writeToParcel writes them; reordering either
     * side would mix up the two ints.
     */
    private MagicAudio(Parcel in) {
        mMagicAudioPath = in.readString();
        mStartTime = in.readInt();
        mDuration = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mMagicAudioPath);
        dest.writeInt(this.mStartTime);
        dest.writeInt(this.mDuration);
    }

    public static final Parcelable.Creator<MagicAudio> CREATOR = new Parcelable.Creator<MagicAudio>() {
        @Override
        public MagicAudio createFromParcel(Parcel source) {
            return new MagicAudio(source);
        }

        @Override
        public MagicAudio[] newArray(int size) {
            return new MagicAudio[size];
        }
    };

    /**
     * 将特效音频信息列表封装成Json字符串。
     *
     * @param list     待封装的特效音频列表
     * @return Json字符串
     */
    public static String convertMagicAudioListToJson(List<MagicAudio> list) {
        // A non-empty list becomes JSON, but an empty list yields "" rather than an empty JSON
        // array. A null list throws NullPointerException at isEmpty.
        String jsonString = "";

        if (!list.isEmpty()) {
            JsonUtil.toJson(list);
            jsonString = JsonUtils.toJson(list);
        }
        return jsonString;
    }

    /**
     * 将Json信息转换成特效音频列表。
     */
    public static ArrayList<MagicAudio> convertJsonToMagicAudioList(String jsonStr) {
        ArrayList<MagicAudio> list = new ArrayList<>();
        // For a string that FP.empty accepts, the new empty list is returned. Otherwise the parsed
        // List is cast to ArrayList, and the cast throws ClassCastException if the parser returns
        // another List type.
        if (!FP.empty(jsonStr)) {
            list = (ArrayList<MagicAudio>) JsonUtils.fromJson(jsonStr, new TypeToken<List<MagicAudio>>() {
            }.getType());
        }
        return list;
    }

}
