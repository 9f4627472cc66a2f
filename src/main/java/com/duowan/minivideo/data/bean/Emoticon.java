/*
 * Plain bean; id starts at 0 and resourceType is initialised empty rather than null.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A common expression (sticker): its id and the resource type it belongs to.
 */
@DontProguardClass
public class Emoticon {
    public long id;
    public String resourceType = "";
}
