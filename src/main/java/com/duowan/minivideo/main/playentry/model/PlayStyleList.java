/*
 * Posted by downloadCovers with covers sorted by index, or empty when a cover download errors.
 */
package com.duowan.minivideo.main.playentry.model;

import com.duowan.minivideo.main.playentry.core.PlayStyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求入口界面，获取到的接口返回样式的数据
 */
public class PlayStyleList {
    public List<PlayStyleInfo> styles = new ArrayList<>();
}
