/*
 * Pairs one GameBean with per-item UI and download state: its zip and unzip paths, a selection
 * flag, a download state taken from the DOWNLOAD_STATE_ constants and a progress value. The type
 * field is separate from itemType; GameDataUtils.toExpressionInfo turns type into
 * ExpressionInfo.mType as a string.
 */
package com.duowan.minivideo.main.camera.record.game.data;

import com.yy.mobile.util.DontProguardClass;

@DontProguardClass
public class GameItem {
    public static final int DOWNLOAD_STATE_NONE = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1;
    public static final int DOWNLOAD_STATE_FINISH = 2;
    public static final int DOWNLOAD_STATE_ERROR = 3;

    public static final int ITEM_TYPE_NONE = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    public int id;
    public int type;
    //游戏的数据
    public GameBean mGame;
    //是否是推荐类型
    private boolean isRecommend = false;
    //item的类型
    public int itemType = ITEM_TYPE_NONE;
    //解压路径
    public String unzipPath = "";
    //zip路径
    public String zipPath = "";
    //是否被选中
    public boolean isSelected;
    //下载状态
    public int downloadState = DOWNLOAD_STATE_NONE;
    //下载进度
    public int progeress;

    public void setGameBean(GameBean game) {
        mGame = game;
    }

    public GameBean getGameBean() {
        return mGame;
    }

    public boolean isRecommendType() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }


    @Override
    public String toString() {
        return "GameItem{" +
                "id=" + id + "type=" + type +
                ", mGame=" + mGame +
                ", unzipPath='" + unzipPath + '\'' +
                ", zipPath='" + zipPath + '\'' +
                ", isSelected=" + isSelected +
                ", downloadState=" + downloadState +
                ", progeress=" + progeress +
                '}';
    }
}
