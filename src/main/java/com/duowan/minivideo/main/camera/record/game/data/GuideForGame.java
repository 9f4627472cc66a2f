/*
 * Describes a guide for an item: a title, a showFlag compared with SHOW_ONE_TIME or
 * SHOW_EVETY_TIME, a statistics id and GuideImage pages. The title and the image list start
 * non-null, as an empty string and an empty list.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class GuideForGame {

    public static final int SHOW_ONE_TIME = 0; //只弹出一次
    public static final int SHOW_EVETY_TIME = 1; //点击之后每次都弹出来

    public String title = "";
    public int showFlag;    //1:每次弹出 0:只弹一次
    public String statisticId;
    public List<GuideImage> images = new ArrayList<>();

    @Override
    public String toString() {
        return "GuideForGame{" +
                "title='" + title + '\'' +
                ", showFlag=" + showFlag +
                ", images=" + images +
                '}';
    }
}
