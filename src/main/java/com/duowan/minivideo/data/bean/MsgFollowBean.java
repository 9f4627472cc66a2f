/*
 * Wraps a message with a plain boolean follow flag; the constructor takes a boxed Boolean so a
 * lookup result with no entry can be passed directly, and turns that null into false.
 */
package com.duowan.minivideo.data.bean;

import com.yy.sv.msgcenter.bean.proto.nano.MsgCenter;

/**
 * A message-center message with whether the signed-in user follows its sender, as the follow
 * lists show it. A sender missing from the follow-state reply counts as not followed.
 */
public class MsgFollowBean {
    public MsgCenter.MsgBean msgBean;
    public boolean hasFollowed;

    public MsgFollowBean(MsgCenter.MsgBean msgBean, Boolean hasFollowed) {
        this.msgBean = msgBean;
        this.hasFollowed = hasFollowed != null && hasFollowed;
    }
}
