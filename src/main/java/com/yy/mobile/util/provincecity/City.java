/*
 * City entry that Gson fills from the province-city JSON.
 */
package com.yy.mobile.util.provincecity;

/**
 * 城市：id 为行政区划代码（直辖市用其本身的代码）
 */
public class City {

    /**
     * Compared as a string against String.valueOf of a numeric city id in
     * ProvinceCityUtil.getCity.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
