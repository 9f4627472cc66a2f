package com.duowan.minivideo.shenqu;

/**
 * 视频信息
 */
public interface ShenquItem {
}
