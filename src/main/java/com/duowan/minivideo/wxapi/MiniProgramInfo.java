package com.duowan.minivideo.wxapi;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class MiniProgramInfo {
    public String miniProgramIdentity;//小程序原始id 
    public String route;//路径 path+query 吊起后跳转的地址
    public int shareId;//分享动作id
    public int shareType;//分享类型
    public int contentTypeChild;
    public int materialId;

    public MiniProgramInfo(String miniProgramIdentity, String route, int shareId, int shareType, int contentTypeChild, int materialId) {
        this.miniProgramIdentity = miniProgramIdentity;
        this.route = route;
        this.shareId = shareId;
        this.shareType = shareType;
        this.contentTypeChild = contentTypeChild;
        this.materialId = materialId;
    }

    public String getMiniProgramIdentity() {
        return miniProgramIdentity;
    }

    public void setMiniProgramIdentity(String miniProgramIdentity) {
        this.miniProgramIdentity = miniProgramIdentity;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getContentTypeChild() {
        return contentTypeChild;
    }

    public void setContentTypeChild(int contentTypeChild) {
        this.contentTypeChild = contentTypeChild;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }
}
