/*
 * One top-level group of cities, filled by Gson from the province-city JSON.
 */
package com.yy.mobile.util.provincecity;

import java.util.ArrayList;
import java.util.List;

/**
 * 省级分组：id 为它在列表中的序号；四个直辖市归在名为 "直辖市" 的一组
 */
public class Province {

    private String id;
    private String name;
    private List<City> cities;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * A group with no "cities" key in the JSON leaves the field null, so an empty list is returned
     * to let callers iterate without a null check.
     */
    public List<City> getCityList() {
        return cities == null ? new ArrayList<City>() : cities;
    }
}
