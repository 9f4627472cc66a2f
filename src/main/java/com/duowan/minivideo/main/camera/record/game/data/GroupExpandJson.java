/*
 * Holds the settings parsed from a group's groupExpandJson; recommend starts at NORMAL.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GroupExpandJson {
    public static final int NORMAL = 0;
    public static final int RECOMMEND = 1;
    /*
    * 1 推荐； 0 - 正常
    * */
    public int recommend = NORMAL;

}
