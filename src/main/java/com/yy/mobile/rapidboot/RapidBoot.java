package com.yy.mobile.rapidboot;

import com.yy.mobile.util.Ticker;

/**
 * 启动耗时统计
 */
public class RapidBoot {

    /** 启动过程各阶段的计时器 */
    public static final Ticker sTicker = new Ticker("RapidBoot");
}
