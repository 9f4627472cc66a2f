/*
 * Mutable query bean: the strings are initialised empty rather than null, so unknown location
 * parts are written as empty values, and startIndex and pageSize start at 0.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Query of 1.0/topic/index, sent as JSON in the "data" parameter: the user, the page and, when
 * known, the location.
 */
@DontProguardClass
public class RequestTopic {
    public String uid = "";
    public int startIndex;
    public int pageSize;
    public String coords = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
}
