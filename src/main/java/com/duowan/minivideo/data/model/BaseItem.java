/*
 * Fields shared by report items, which Gson maps to the given JSON keys; subclasses parcel all of
 * them except viewType alongside their own jData payload.
 */
package com.duowan.minivideo.data.model;

import com.google.gson.annotations.SerializedName;

public abstract class BaseItem {

    @SerializedName("tId")
    public UserInfo2 tId = new UserInfo2();
    @SerializedName("iType")
    public int iType;
    @SerializedName("lInfo")
    public LocationInfo lInfo = new LocationInfo();
    @SerializedName("appType")
    public int appType = 0;
    @SerializedName("viewType")
    public Integer viewType;


    public BaseItem() {

    }



}
