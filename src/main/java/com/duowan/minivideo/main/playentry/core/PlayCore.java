/*
 * Contract for fetching the recording entry config, turning its style JSON into PlayStyleInfo
 * lists, and caching their covers and SVGA files locally.
 */
package com.duowan.minivideo.main.playentry.core;

import com.duowan.baseapi.common.BaseObserver;

import java.util.List;

public interface PlayCore extends BaseObserver {
    void requestPlayEntry();//获取录制入口
    List<PlayStyleInfo> parseStyles(String styles);//解析样式列表
    boolean hasParsed();
    String getCachedPath(String url);//校验出本地是否有缓存过svga素材
    void downloadCovers(List<PlayStyleInfo> styles);//下载封面
    void downloadSvga(String url);//下载svga素材
}
