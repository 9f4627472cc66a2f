/*
 * One interaction record for a video, serialized in a fixed field order with extra values in a
 * string map. Unlike ShenquCommentMarshall, it carries uid as a 64-bit value, cdate as a number,
 * and a reply target uid.
 */
package com.duowan.minivideo.smallvideov2.comment;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VideoInteractDetail implements Marshallable, Serializable {

    public Uint64 uid =new Uint64(0);
    public long getUid(){return uid.longValue();}

    public String userName;
    public Uint32 interactType =new Uint32(0); //interact type
    public String comContent;
    public Uint64 cdate;
    public Uint64 replyuid = new Uint64(0);
    public long getReplyUid(){return replyuid.longValue();}
    public String replyName;
    public Map<String,String> extendInfo = new HashMap<>();

    @Override
    public void marshall(Pack p) {
        p.push(uid);
        p.push(userName);
        p.push(interactType);
        p.push(comContent);
        p.push(cdate);
        p.push(replyuid);
        p.push(replyName);
        MarshalContainer.marshalMapStringString(p, extendInfo);
    }

    @Override
    public void unmarshall(Unpack p) {
        uid = p.popUint64();
        userName = p.popString();
        interactType = p.popUint32();
        comContent = p.popString();
        cdate = p.popUint64();
        replyuid = p.popUint64();
        replyName = p.popString();
        // The map is filled into the existing extendInfo instance rather than returned as a new
        // one.
        UnmarshalContainer.unmarshalMapStringString(p, extendInfo);

    }

    @Override
    public String toString() {
        // extendInfo is left out, and the Uint fields print through their own toString.
        return "VideoInteractDetail{" +
                "uid=" + uid +
                ", userName='" + userName + '\'' +
                ", interactType=" + interactType +
                ", comContent='" + comContent + '\'' +
                ", cdate=" + cdate +
                ", replyuid=" + replyuid +
                ", replyName='" + replyName + '\'' +
                '}';
    }
}
