/*
 * Public fields; all start as zero, null or false except enable.
 */
package com.duowan.jswebview.web.ui;

/**
 * 标题栏右侧按钮的内容，由页面 setNavigationBar 的 rightItem 或客户端自己设置。
 */
public class RightBtnInfo {
    public String title;
    public String img;
    public String style;
    public int color;
    public int width;
    public int rightBarItemImgStyle;
    public boolean hidden;
    /**
     * Enabled unless set otherwise.
     */
    public boolean enable = true;
}
