/*
 * Describes one special effect placed on a video: its crop box in image-frame coordinates, alpha,
 * effect and image ids, brush colour, active time range in milliseconds and config file path.
 * Lists of it are kept in SketchInfo drafts and are stored with them.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 特效信息
 */
@DontProguardClass
public class SpecialEffectInfo implements Serializable {

    @SerializedName("startX")
    public int startX; //原点x坐标相对于图片左上角的图片帧坐标
    @SerializedName("startY")
    public int startY; //原点y坐标相对于图片左上角得图片帧坐标
    @SerializedName("endX")
    public int endX; //特效剪裁右下角坐标
    @SerializedName("endY")
    public int endY; //特效剪裁右下角坐标

    @SerializedName("alpha")
    public int alpha; //透明度
    @SerializedName("effectId")
    public int effectId; //特效id
    @SerializedName("color")
    public String color; //画笔颜色
    @SerializedName("imgId")
    public String imgId; //图片id

    public long startTime;//ms
    public long endTime;//ms

    public String effectConfigPath; //特效配置的文件路径
}
