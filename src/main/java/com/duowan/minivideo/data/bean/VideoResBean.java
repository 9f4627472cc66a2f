/*
 * Carries a single public string field, code265Url, and no behavior.
 */
package com.duowan.minivideo.data.bean;

public class VideoResBean {

    public String code265Url;

}
