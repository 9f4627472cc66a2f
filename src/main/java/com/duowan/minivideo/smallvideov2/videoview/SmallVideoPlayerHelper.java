/*
 * Manages two player views that take turns as the on-screen "current" player and the off-screen
 * "next" player for vertical swiping. initVideoPlayer must run first: it creates both players and
 * gives them the same callback. attachVideoPlayer then adds both to a container and registers them
 * with the scroll events. Playback commands go to the current player, while prepareUI loads data
 * into the next one. switchPlayer swaps the two roles, and the isDetached flag makes sure detach
 * and re-attach each run only once per transition.
 */
package com.duowan.minivideo.smallvideov2.videoview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.minivideo.smallvideov2.verticalswitch.ScrollEvents;
import com.duowan.minivideo.smallvideov2.videoview.stats.PlayerStatisticHelper;
import com.yy.mobile.util.log.MLog;

public class SmallVideoPlayerHelper {

    private static final String TAG = "SmallVideoPlayerHelper";

    /**
     * The two instances created by initVideoPlayer; currentPlayer and nextPlayer below are only
     * role references to these same two objects and are swapped by switchPlayer.
     */
    protected SmallVideoPlayer firstPlayer;
    protected SmallVideoPlayer secondPlayer;

    protected SmallVideoPlayer currentPlayer;
    protected SmallVideoPlayer nextPlayer;

    /**
     * Starts true, so detachPlayer does nothing until attachVideoPlayer or attachPlayer(Context)
     * has set it to false; toggling it keeps a repeated detach or attach from stopping or
     * attaching the players a second time.
     */
    private boolean isDetached = true;//界面是否已detach

    /**
     * 初始化playerview
     */
    public void initVideoPlayer(Context context, PlayerCallback callback) {
        MLog.info(TAG, "initVideoPlayer");
        // The current player is created first, so right after init currentPlayer is firstPlayer
        // and nextPlayer is secondPlayer.
        initSmallVideoPlayer(context, callback);
        initNextSmallVideoPlayer(context, callback);
    }

    private void setupPlayer(SmallVideoPlayer player, PlayerCallback callback) {
        player.setFitsSystemWindows(true);
        player.setPlayerCallback(callback);
    }

    private void initSmallVideoPlayer(Context context, PlayerCallback callback) {
        MLog.info(TAG, "initSmallVideoPlayer");
        firstPlayer = new SmallVideoPlayer(context);
        currentPlayer = firstPlayer;
        setupPlayer(currentPlayer, callback);
    }

    private void initNextSmallVideoPlayer(Context context, PlayerCallback callback) {
        MLog.info(TAG, "initNextSmallVideoPlayer");
        secondPlayer = new SmallVideoPlayer(context);
        nextPlayer = secondPlayer;
        setupPlayer(secondPlayer, callback);
    }


    /**
     * 播放器Attach
     */
    public void attachVideoPlayer(ViewGroup container, ScrollEvents events) {
        MLog.info(TAG, "attachVideoPlayer isDetach=" + isDetached);
        // The current player is added before the next one, and a ViewGroup draws later children
        // above earlier ones by default, so the next player starts out drawn on top.
        attachSmallVideoPlayer(container, events);
        attachNextSmallVideoPlayer(container, events);
        isDetached = false;
    }

    /**
     * 添加到某个parent上，并添加特定事件
     */
    private void attachSmallVideoPlayer(ViewGroup container, ScrollEvents events) {
        addPlayerToGroup(currentPlayer, container, events);
    }

    private void attachNextSmallVideoPlayer(ViewGroup container, ScrollEvents events) {
        addPlayerToGroup(nextPlayer, container, events);
    }

    private void addPlayerToGroup(SmallVideoPlayer player, ViewGroup container, ScrollEvents events) {
        // -1 is MATCH_PARENT for both width and height, so each player fills the container and is
        // centred in it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        player.setLayoutParams(lp);
        // With a null container the player is not added to any view tree, but it is still
        // registered with the scroll events and attached.
        if (container != null) {
            container.addView(player);
        }
        events.registerPlayer(player);
        player.attachPlayer();
    }

    /**
     * 当前视频是否在播放
     */
    public boolean isPlaying() {
        return currentPlayer.isPlaying();
    }

    /**
     * 暂停播放器
     */
    public void pausePlayer() {
        if (currentPlayer != null) {
            MLog.info(TAG, "pausePlayer  :" + currentPlayer.getPlayId());
            currentPlayer.pausePlayer();
        }
    }

    /**
     * 停止播放器
     */
    public void stopPlayer() {
        if (currentPlayer != null) {
            MLog.info(TAG, "stopPlayer  :" + currentPlayer.getPlayId());
            currentPlayer.stopPlayer();
        }
    }

    /**
     * 播放器继续
     */
    public void resumePlayer() {
        MLog.info(TAG, "resumePlayer");
        if (currentPlayer != null) {
            MLog.info(TAG, "resumePlayer  :" + currentPlayer.getPlayId());
            currentPlayer.resumePlayer();
        }
    }

    /**
     * 播放视频
     */
    public void play(PlayerPlayInfo data, int playFrom) {
        MLog.info(TAG, "play:" + currentPlayer.getPlayId());
        // Plays on whichever player holds the current role now; after switchPlayer, that is the
        // player that prepareUI loaded earlier.
        currentPlayer.play(data, playFrom);
    }


    /**
     * 准备UI数据
     */
    public void prepareUI(PlayerPlayInfo data) {
        MLog.info(TAG, "prepareUI : " + nextPlayer.getPlayId());
        // Only the off-screen next player is prepared, so it already has its data when a swipe
        // makes it current.
        nextPlayer.prepare(data);
    }


    /**
     * 播放事件监听器
     */
    public void setPlayerCallback(PlayerCallback callBack) {
        // Only the current player gets the new callback; the other player keeps the callback it
        // got in initVideoPlayer.
        currentPlayer.setPlayerCallback(callBack);
    }


    /**
     * 更新播放元数据
     */
    public void setVideoData(PlayerPlayInfo data) {
        currentPlayer.updatePlayerInfo(data);
    }


    public void setVisibility(int visibility){
        currentPlayer.setVisibility(visibility);
    }

    /**
     * 释放资源
     */
    public void detachPlayer() {
        MLog.info(TAG, "detachPlayer isDetach=" + isDetached);
        if (!isDetached) {
            isDetached = true;
            // Each player is stopped before it is detached, and both players are handled, not just
            // the visible one.
            currentPlayer.stopPlayer();
            currentPlayer.detachPlayer();
            nextPlayer.stopPlayer();
            nextPlayer.detachPlayer();
        }
    }

    /**
     * 展示播放器
     */
    public void attachPlayer(Context context) {
        MLog.info(TAG, "attachPlayer isDetach=" + isDetached);
        // Re-attaches the players that are already in the container without adding them again;
        // only the current player is forced visible.
        if (isDetached) {
            currentPlayer.attachPlayer();
            setVisibility(View.VISIBLE);
            nextPlayer.attachPlayer();
            isDetached = false;
        }
    }

    /**
     * 获取统计数据
     */
    public PlayerStatisticHelper getPlayerStatistic() {
        // Returns null when no current player exists yet.
        return currentPlayer != null ? currentPlayer.getmPlayerStatisticHelper() : null;
    }

    public void clearRender() {
        MLog.info(TAG, "clearRender: " + currentPlayer.getPlayId());
        if (currentPlayer != null) {
            currentPlayer.clearRender();
        }
    }

    public void replay() {
        MLog.info(TAG, "replay: " + currentPlayer.getPlayId());
        if (currentPlayer != null) {
            currentPlayer.replay();
        }
    }

    public void setSurfaceVisible(boolean visible) {
        MLog.info(TAG, "setSurfaceVisiable show= " + visible + " : " + currentPlayer.getPlayId());
        if (currentPlayer != null) {
            currentPlayer.setSurfaceVisiable(visible);
        }
    }

    public String getVideoMetaInfo() {
        return currentPlayer != null ? currentPlayer.getVideoMetaInfo() : null;
    }


    public String getVideoPlayUrl() {
        return currentPlayer != null ? currentPlayer.getVideoPlayUrl() : null;
    }

    public boolean matchesUrl(String url){
        return currentPlayer.isCurrentUrl(url);
    }

    public float moveByDelta(float dy){
        if(currentPlayer != null){
            // The translation moves opposite to dy; for example, with a translation of 100 and dy
            // of 30 the new value is 70, which is both applied and returned.
            float translationY = -dy+currentPlayer.getTranslationY();
            currentPlayer.setTranslationY(translationY);
            return translationY;
        }
        // -1f is returned only when there is no current player.
        return -1f;
    }

    public void translateCurrent(float f){
        MLog.info(TAG, "setTranslate dy= " + f + " : " + currentPlayer.getPlayId());
        currentPlayer.setTranslationY(f);
    }

    public void translateNext(float f){
        MLog.info(TAG, "setTranslate dy= " + f + " : " + currentPlayer.getPlayId());
        nextPlayer.setTranslationY(f);
    }

    /**
     * Swaps only the role references. Views, translations and playback are not touched, so the
     * caller must reposition the players and start playback itself.
     */
    public void switchPlayer(){
        MLog.info(TAG, "switchPlayer");
        SmallVideoPlayer tPlayer = currentPlayer;
        currentPlayer = nextPlayer;
        nextPlayer = tPlayer;
    }

    public void setNextPrepareState(boolean pause){
        // Passes the flag to the next player; before init there is none and the call does nothing.
        if (nextPlayer != null) {
            nextPlayer.setPrepareState(pause);
        }
    }
}
