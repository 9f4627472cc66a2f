/*
 * A process-wide singleton that pools the underlying player engine instances and holds a few
 * fields describing the current playback: play id, owner uid, play mode and media type.
 * obtainPlayer reuses a pooled engine or creates a new one, recyclePlayer returns an engine to the
 * pool, and releaseAllPlayers releases every engine sitting in the pool.
 */
package com.duowan.minivideo.smallvideov2.videoview;

import android.content.Context;
import android.view.SurfaceView;

import com.yy.mobile.util.log.MLog;
import com.yy.transvod.yyplayer.YYPlayerProtocol;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 播放器管理类
 */
public class SmallVideoPlayerManager {
    private long playId;
    private long currentUid;
    /**
     * Counts engines created by obtainPlayer and is only used for logging; it is not lowered by
     * recycling or release.
     */
    private int playerCount;
    private int playMode;
    private int mediaType;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getPlayMode() {
        return playMode;
    }


    public long getPlayId() {
        return playId;
    }

    public void setPlayId(Long playId) {
        this.playId = playId;
    }

    /**
     * Owner uid of the video set as playing.
     */
    public long getCurrentUid() {
        return currentUid;
    }

    public void setCurrentUid(long currentUid) {
        this.currentUid = currentUid;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }


    private static SmallVideoPlayerManager instance = null;

    /**
     * The method is synchronized, so concurrent first calls share one instance.
     */
    public static synchronized SmallVideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new SmallVideoPlayerManager();
        }
        return instance;
    }

    private SmallVideoPlayerManager() {
        // Field initializers run before the constructor body, so the "= null" declaration below
        // runs first and this assignment is the one that remains.
        freePlayers = new ConcurrentLinkedQueue<YYPlayerProtocol>();
    }

    /**
     * 可用的播放器列表
     */
    private ConcurrentLinkedQueue<YYPlayerProtocol> freePlayers = null;


    public YYPlayerProtocol obtainPlayer(Context context, SurfaceView surfaceView) {
        YYPlayerProtocol player = null;
        // When the pool is empty, a new engine is created bound to surfaceView; otherwise the head
        // of the queue is taken and rebound to the new context and view through replaceView.
        if (freePlayers.size() <= 0) {
            playerCount++;
            MLog.info("SmallVideoPlayerManager", "player count:" + playerCount);
            player = YYPlayerProtocol.Factory.createYYPlayer(context, null, surfaceView);
        } else {
            MLog.info("SmallVideoPlayerManager", "reuse");
            player = freePlayers.poll();
            MLog.info("SmallVideoPlayerManager", "reuse mPlayerId =" + player.getPlayerUID());
            player.replaceView(context, surfaceView);
        }
        return player;
    }

    public void recyclePlayer(YYPlayerProtocol playerHolder) {
        // Null is ignored. The queue does not remove duplicates, so offering the same engine twice
        // queues it twice.
        if (playerHolder != null) {
            freePlayers.offer(playerHolder);
            MLog.info("SmallVideoPlayerManager", "mFreeSmallVideoPlayerList =" + freePlayers.size());
        }
    }

    public static void releaseAllPlayers() {
        if (instance != null) {
            MLog.info("SmallVideoPlayerManager", "onDestory");
            // Releases only the pooled engines and then empties the queue; the singleton stays in
            // place, so a later obtainPlayer creates fresh engines.
            for (YYPlayerProtocol player : instance.freePlayers) {
                player.releasePlayer();
            }
            instance.freePlayers.clear();
        }
    }

}
