/*
 * Parcelable parameters for opening the recording entry: topic, material id and type, resource
 * type, music id, recording-time mode, source, and the operation to perform. The string constants
 * hold field names and material-type values, and the int constants give operation and mode values.
 * @DontProguardClass marks the class for ProGuard.
 */
package com.duowan.baseapi.record.entrance;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.mobile.util.DontProguardClass;

/**
 * 录制入口参数
 */
@DontProguardClass
public class RecordGameParam implements Parcelable {

    public static final String OP = "op";
    public static final String TOPIC = "topic";
    public static final String MATERIAL_ID = "materialId";
    public static final String MATERIAL_TYPE = "materialType";
    public static final String MUSIC_ID = "musicId";
    public static final String MATERIAL_TYPE_FILTER = "filter";
    public static final String MATERIAL_TYPE_EFFECT = "effect";
    public static final String MATERIAL_TYPE_EXPRESSION = "expression";
    public static final String MATERIAL_TYPE_DECAL = "decal";
    public static final String RECORD_MODE = "recordMode";
    public static final String RESOURCE_TYPE = "resourceType";


    /**
     * 加载
     */
    public static final int OPERATE_LOADING = 1;

    /**
     * 显示组件
     */
    public static final int OPERATE_SHOW_COMPONENT = 2;


    /**
     * 20秒
     */
    public static final int RECORD_MODE_20S = 0;
    /**
     * 50秒
     */
    public static final int RECORD_MODE_50S = 1;

    public String topic;   //录制话题
    public int resourceType; //资源类型
    public int materialId; //材料id
    public String materialType; //材料类型
    public int musicId; //音乐id
    /**
     * -1 matches neither RECORD_MODE_20S (0) nor RECORD_MODE_50S (1), so a new instance carries no
     * mode until one is set, and it comes through parceling as -1.
     */
    public int recordTimeMode = -1;
    public String from; //来源
    /**
     * Defaults to OPERATE_LOADING (1); the other defined operation, OPERATE_SHOW_COMPONENT, is 2.
     */
    public int operate = OPERATE_LOADING; //操作：加载、显示组件

    public RecordGameParam() {
    }

    /**
     * Read order follows writeToParcel, not field declaration order: topic, materialId,
     * materialType, resourceType, from, musicId, operate, recordTimeMode.
     */
    protected RecordGameParam(Parcel in) {
        topic = in.readString();
        materialId = in.readInt();
        materialType = in.readString();
        resourceType = in.readInt();
        from = in.readString();
        musicId = in.readInt();
        operate = in.readInt();
        recordTimeMode = in.readInt();
    }

    public static final Creator<RecordGameParam> CREATOR = new Creator<RecordGameParam>() {
        @Override
        public RecordGameParam createFromParcel(Parcel in) {
            return new RecordGameParam(in);
        }

        @Override
        public RecordGameParam[] newArray(int size) {
            return new RecordGameParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These eight values, in this order, form the wire format the Parcel constructor reads
        // back. A change here needs the same change there, or later fields get wrong values.
        dest.writeString(topic);
        dest.writeInt(materialId);
        dest.writeString(materialType);
        dest.writeInt(resourceType);
        dest.writeString(from);
        dest.writeInt(musicId);
        dest.writeInt(operate);
        dest.writeInt(recordTimeMode);
    }


}
