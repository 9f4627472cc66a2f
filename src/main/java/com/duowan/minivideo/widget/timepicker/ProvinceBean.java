/*
 * Immutable value for one first-column entry: an id, a name and two free texts.
 * LinkedOptionsPicker shows only getName on its wheel.
 */
package com.duowan.minivideo.widget.timepicker;

/**
 * One entry of the first column of a LinkedOptionsPicker.
 */
public class ProvinceBean {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getOthers() {
        return others;
    }

    @Override
    public String toString() {
        return name;
    }
}
