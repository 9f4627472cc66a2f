/*
 * Plain bean whose three strings are initialised empty, so none of them is null before assignment.
 */
package com.duowan.minivideo.data.bean;

import com.yy.mobile.util.DontProguardClass;

/**
 * Ranking link shown on a topic row: its name, icon and the link opened on a tap.
 */
@DontProguardClass
public class RankInfo {
    public String rankName = "";
    public String rankIcon = "";
    public String rankUrl = "";
}
