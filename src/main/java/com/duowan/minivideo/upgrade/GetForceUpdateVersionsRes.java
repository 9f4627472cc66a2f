/*
 * JSON response for the force-version request: a status code plus a list of version names.
 */
package com.duowan.minivideo.upgrade;

import com.yy.mobile.util.DontProguardClass;

import java.util.List;

@DontProguardClass
public class GetForceUpdateVersionsRes {
    public int status;
    public List<String> data;
}
