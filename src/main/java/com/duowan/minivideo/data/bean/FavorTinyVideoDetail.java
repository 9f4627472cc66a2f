/*
 * Holds a favourited short video's resource, owner and playback fields, and converts them into a
 * ShenquDetailMarshall for code that works with that protocol type. It is Serializable, and
 * toString prints most fields for logging.
 */
package com.duowan.minivideo.data.bean;

import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.io.Serializable;

@DontProguardClass
public class FavorTinyVideoDetail implements Serializable {

    private static final String TAG = "FavorTinyVideoDetail";

    public long resid;                   //资源Id
    public String addtime;               //资源添加时间
    public String resdesc;               //资源描述
    public String resurl;                //视频信息
    public String highUrl;
    public String snapshoturl;
    public String owneruid;              //资源拥有人uid
    public String ownername;            //资源拥有人名字
    public int logoIndex;
    public String logoUrl;               //用户头像url
    public int duration;                 // 视频时长
    public String dpi;                   // 视频dpi
    public float ratio;                  //视频 宽高比
    public int watchCount;               //播放次数
    public int resourceType;
    public String dynamicSnapshotUrl;

    /**
     * Builds a new marshall on each call. resid is wrapped in Int64; owneruid is passed as a
     * string to Uint32 and duration as an int to Uint32. The marshall's dpi gets the float ratio,
     * not the dpi string. logoIndex, watchCount, resourceType, dynamicSnapshotUrl and tagInfo are
     * not copied.
     */
    public ShenquDetailMarshall getShenquDetail() {
        ShenquDetailMarshall shenquDetail = new ShenquDetailMarshall();
        shenquDetail.resId = new Int64(resid);
        shenquDetail.time = addtime;
        shenquDetail.resdesc = resdesc;
        shenquDetail.resurl = resurl;
        shenquDetail.highUrl = highUrl;
        shenquDetail.snapshoturl = snapshoturl;
        shenquDetail.ownerId = new Uint32(owneruid);
        shenquDetail.ownerName = ownername;
        shenquDetail.userLogoUrl = logoUrl;
        shenquDetail.duration = new Uint32(duration);
        shenquDetail.dpi = ratio;

        return shenquDetail;
    }

    public String tagInfo;

    /**
     * highUrl, dynamicSnapshotUrl and tagInfo are left out of the printed text.
     */
    @Override
    public String toString() {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append("FavorTinyVideoDetail={");
        textBuilder.append("resid=" + resid);
        textBuilder.append(", addtime=" + addtime);
        textBuilder.append(",resdesc=" + resdesc);
        textBuilder.append(", resurl=" + resurl);
        textBuilder.append(", snapshoturl=" + snapshoturl);
        textBuilder.append(", owneruid=" + owneruid);
        textBuilder.append(", ownername=" + ownername);
        textBuilder.append(", logoIndex=" + logoIndex);
        textBuilder.append(", logoUrl=" + logoUrl);
        textBuilder.append(", duration=" + duration);
        textBuilder.append(", dpi=" + dpi);
        textBuilder.append(",ratio="+ratio);
        textBuilder.append(", watchCount=" + watchCount);
        textBuilder.append(", resourceType=" + resourceType);
        textBuilder.append("}");

        return textBuilder.toString();
    }
}
