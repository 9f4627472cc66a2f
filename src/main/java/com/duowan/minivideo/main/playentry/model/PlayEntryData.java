/*
 * Event posted by requestPlayEntry; code stays 0 on success and is set to -1 on any failure,
 * leaving the other fields unset.
 */
package com.duowan.minivideo.main.playentry.model;

import com.duowan.minivideo.main.playentry.core.PlayStyleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求入口界面，获取到的接口返回的数据
 */
public class PlayEntryData {
    public String prompt;//入口提示语
    public String image;//入口图片
    public String icon;//入口图标
    public int code;//获取入口错误码
    public List<PlayStyleInfo> styles = new ArrayList<>();
}
