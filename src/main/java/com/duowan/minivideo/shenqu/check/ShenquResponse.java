/*
 * Gson model of the sensitive-word check reply: a top-level data object whose boolean pass field
 * holds the verdict; when pass is absent from the JSON, Gson leaves it false.
 */
package com.duowan.minivideo.shenqu.check;

import com.google.gson.annotations.SerializedName;

public class ShenquResponse {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("pass")
        private boolean pass;

        public boolean getPass() {
            return pass;
        }
    }

}
