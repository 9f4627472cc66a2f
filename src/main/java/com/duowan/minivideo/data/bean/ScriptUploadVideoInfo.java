/*
 * Holds the fields returned for an uploaded video (ids, URL, snapshot, dpi, duration, bitrate,
 * size, signatures, upload info), all kept as strings. Each field starts as "", so it reads as
 * empty rather than null until it is filled.
 */
package com.duowan.minivideo.data.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

@DontProguardClass
public class ScriptUploadVideoInfo implements Serializable {

    public String cvodid = "";
    public String resUrl = "";
    public String snapshotaddr = "";
    public String dpi = "";
    public String duration = "";
    /**
     * The JSON key is the capitalised "Bitrate", so a lowercase "bitrate" key would not be mapped
     * to this field.
     */
    @SerializedName("Bitrate")
    public String bitrate = "";
    public String size = "";
    public String finalsign = "";
    public String orisign = "";
    public String uploadInfo = "";

    @Override public String toString() {
        return "ScriptUploadVideoInfo{" +
                "cvodid='" + cvodid + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", snapshotaddr='" + snapshotaddr + '\'' +
                ", dpi='" + dpi + '\'' +
                ", duration='" + duration + '\'' +
                ", bitrate='" + bitrate + '\'' +
                ", size='" + size + '\'' +
                ", finalsign='" + finalsign + '\'' +
                ", orisign='" + orisign + '\'' +
                ", uploadInfo='" + uploadInfo + '\'' +
                '}';
    }
}
