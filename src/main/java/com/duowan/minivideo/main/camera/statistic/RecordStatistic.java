package com.duowan.minivideo.main.camera.statistic;

/**
 * 录制页预览（剪辑）按钮的统计。事件 id 不在代码里，所以不上报。
 */
public class RecordStatistic {

    /**
     * 点击预览按钮
     */
    public static void onPreviewClick() {
    }

    /**
     * 预览按钮显示
     */
    public static void onPreviewButtonShow() {
    }
}
