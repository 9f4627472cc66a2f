/*
 * One comment as carried on the wire and shown by CommentAdapter, serialized field by field in a
 * fixed order, with all optional values kept in the string map extendInfo. The getters read that
 * map under fixed keys. equals and hashCode compare only commentId, which is the same identity
 * CommentAdapter uses to drop duplicates.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.text.TextUtils;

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

/**
 * 小视频评论
 */
public class ShenquCommentMarshall implements Marshallable,Serializable {

    public Uint32 uid = new Uint32(0);
    public long getUid(){return uid.longValue();}

    public Uint64 commentId = new Uint64(0);
    public long getCommentId(){return commentId.longValue();}

    public Uint64 likeCount = new Uint64(0);
    public long getLikeCount(){return likeCount.longValue();}

    public String userName;   //评论人昵称
    public String comContent; //评论内容
    public String cdate;      //评论时间
    public String logoIndex;
    public String logoUrl;    //评论人头像地址

    /**
     * CommentAdapter treats a null map as a divider row; the getters below dereference it without
     * a null check.
     */
    public Map<String,String> extendInfo = new HashMap<>();

    @Override
    public void marshall(Pack p) {
        p.push(uid);
        p.push(commentId);
        p.push(likeCount);
        p.push(userName);
        p.push(comContent);
        p.push(cdate);
        p.push(logoIndex);
        p.push(logoUrl);
        MarshalContainer.marshalMapStringString(p,extendInfo);
    }
    @Override
    public void unmarshall(Unpack p) {
        uid=p.popUint32();
        commentId=p.popUint64();
        likeCount=p.popUint64();
        userName=p.popString();
        comContent=p.popString();
        cdate=p.popString();
        logoIndex=p.popString();
        logoUrl=p.popString();
        UnmarshalContainer.unmarshalMapStringString(p,extendInfo);
    }



    public boolean isHot(){
        return "1".equals(extendInfo.get("ishot"));
    }


    public int getSendTime(){
        String time = extendInfo.get("1002");
        // A missing, empty or non-digit value, such as "-5", gives 0; a digit string outside the
        // int range makes parseInt throw NumberFormatException.
        return !TextUtils.isEmpty(time) ? TextUtils.isDigitsOnly(time) ? Integer.parseInt(time) : 0 : 0;
    }

    public String getAtDataJson(){
        return extendInfo.get("1003");
    }

    public String replyName;
    public String replyContent;
    public void setReplyName(String replyName){
        this.replyName = replyName;
    }

    public void setReplyContent(String replyContent){
        this.replyContent = replyContent;
    }

    /**
     * A non-empty value set through setReplyName wins; otherwise the value under key 1005 is read
     * and cached in the field.
     */
    public String getReplyName(){
        if(TextUtils.isEmpty(replyName)){
            replyName = extendInfo.get("1005");
        }
        return replyName;
    }

    /**
     * Same fallback as getReplyName, using key 1006.
     */
    public String getReplyContent(){
        if(TextUtils.isEmpty(replyContent)){
            replyContent = extendInfo.get("1006");
        }
        return replyContent;
    }

    /**
     * Returns "1" when ishot is "1", and the literal "hot" for any other value, including a
     * missing key.
     */
    public String getHotValue(){
        String hotStr = extendInfo.get("ishot");
        if(!"1".equals(hotStr)){
            hotStr = "hot";
        }
        return hotStr;
    }

    public boolean isLike(){
        return "1".equals(extendInfo.get("islike"));
    }

    public String getVerifyIconUrl(){
        return extendInfo.get("viconUrl");
    }

    /***
     * 扩展信息中 sector 为 1 时返回 true
     */
    public boolean isSectorUp(){
        String up = extendInfo.get("sector");
        // A missing key or "0" gives false, "1" gives true and any other integer gives false; a
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        return up == null ? false : Integer.valueOf(up) == 0 ? false : Integer.valueOf(up) == 1 ? true : false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShenquCommentMarshall that = (ShenquCommentMarshall) o;

        return commentId.longValue() == that.commentId.longValue();
    }

    @Override
    public int hashCode() {
       // Built from commentId alone, so rows that are equal by equals also hash alike.
       return String.valueOf(commentId.longValue()).hashCode();
    }

    @Override
    public String toString() {
        return "ShenquCommentMarshall{" +
                "uid=" + uid.longValue() +
                ", commentId=" + commentId.longValue() +
                ", likeCount=" + likeCount.longValue() +
                ", userName='" + userName + '\'' +
                ", comContent='" + comContent + '\'' +
                ", cdate='" + cdate + '\'' +
                ", logoIndex='" + logoIndex + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", extendInfo=" + extendInfo +
                '}';
    }
}
