/*
 * Holds page metadata with non-null defaults: empty strings and a zero-length sizes array.
 */
package com.duowan.jswebview.web;

public class WebPageInfo {
    public String url = "";
    public String title = "";
    public String description = "";
    public String icon = "";
    public int[] sizes = new int[0];
}
