/*
 * Serializable, Gson-mapped category with an id, a name and two image URLs, one for its selected
 * look and one for its unselected look.
 */
package com.duowan.minivideo.main.expression;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ************************************贴纸类***********************************
 */
public class ExpressionTypeInfo implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;


    @SerializedName("imgUrlSelected")
    public String imgUrlSelected;

    @SerializedName("imgUrlUnSelected")
    public String imgUrlUnSelected;

    /**
     * Prints all four fields; a null field appears as the text null.
     */
    @Override
    public String toString() {
        return "ExpressionTypeInfo={" +
                "id=" + id +
                ", name=" + name +
                ", imgUrlSelected=" + imgUrlSelected +
                ", imgUrlUnSelected=" + imgUrlUnSelected +
                '}';
    }
}
