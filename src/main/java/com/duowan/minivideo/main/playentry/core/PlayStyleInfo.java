/*
 * Holds one recording style as parsed from the entry JSON, plus fields filled later: parseStyles
 * sets params, expressid and resourceType from skipLink, and downloadCover sets coverPath.
 */
package com.duowan.minivideo.main.playentry.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PlayStyleInfo implements Serializable {
    public String name;//样式名字
    public String cover;//样式封面url
    public String skipLink;//跳转链接
    public String materialType;
    public String coverPath;//封面本地路径
    /**
     * 用来标志排序
     */
    public int index;

    /**
     * 跳转链接中的参数
     */
    public Map<String, String> params = new HashMap<>();
    public int expressid;//素材id
    public int resourceType;//素材类型
    public int coverResId;//封面资源id
}
