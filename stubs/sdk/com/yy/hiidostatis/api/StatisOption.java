// Stand-in for the closed Hiido statistics SDK (com.yy.hiidostatis): options of a StatisAPI, only kept.
package com.yy.hiidostatis.api;

public class StatisOption {

    private String appkey;
    private String appId;
    private String from;
    private String ver;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
