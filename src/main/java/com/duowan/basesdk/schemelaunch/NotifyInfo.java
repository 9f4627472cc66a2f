/*
 * The fields of a push message body; all of them are public and set directly. It is Serializable,
 * so it can be passed in an Intent or Bundle, and toString prints every field.
 */
package com.duowan.basesdk.schemelaunch;

import java.io.Serializable;

/**
 * 推送消息内容（推送消息体的 JSON）。
 */
public class NotifyInfo implements Serializable {

    /**
     * Fixed so that compatible field changes keep older serialized instances readable.
     */
    private static final long serialVersionUID = 1L;

    public long pushId;

    /** 0 通知栏消息，1 透传 */
    public int type;

    /** 跳转类型，4 为收集客户端日志 */
    public int skiptype;

    /** 跳转链接 */
    public String skiplink;

    public String pushTitle;

    public String pushtext;

    /** IM 消息类型，"yy3_0" 为未读计数消息 */
    public String imtype;

    /** 未读数 */
    public int count;

    /** 1: 前台时不弹通知 */
    public int foregroundNotifyCtrl;

    /** 是否来自厂商推送通道 */
    public boolean pushFromThird;

    @Override
    public String toString() {
        // String fields are single-quoted, so a null prints as 'null' and an empty value as ''.
        return "NotifyInfo{pushId=" + pushId + ", type=" + type + ", skiptype=" + skiptype
                + ", skiplink='" + skiplink + "', pushTitle='" + pushTitle + "', pushtext='" + pushtext
                + "', imtype='" + imtype + "', count=" + count + ", foregroundNotifyCtrl=" + foregroundNotifyCtrl
                + ", pushFromThird=" + pushFromThird + "}";
    }
}
