/*
 * Plain bean; the strings are initialised empty, so reading them before assignment gives no null,
 * and id starts at 0.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * A user's certification: its id, description and badge icon.
 */
@DontProguardClass
public class CertInfo {
    public int id;
    public String description = "";
    public String iconUrl = "";
}
