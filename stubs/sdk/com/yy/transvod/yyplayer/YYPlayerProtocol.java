// Stand-in for the closed transvod player SDK (com.yy.transvod.yyplayer): the player interface; the factory builds the app's own VodPlayer over the stand-in engine.
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.yy.transvod.api.IVideoRender;
import com.yy.transvod.api.VodPlayer;

import java.util.Set;

public interface YYPlayerProtocol {

    int getPlayerUID();

    void initPlayerStatistics(int appid, long uid, String ucWorod, int sid, String cid);

    void prepareToPlayUrl(String url);

    void playUrl(String videoUrl, boolean noLimitState);

    void playUrl(String videoUrl);

    void play();

    void setTime(long time);

    void setOnMessageWrapperListener(OnMessageListenerWrapper msgListener);

    void setOnPlayerStatisticsListener(OnPlayerStatisticsListener listener);

    boolean initPlayerLog(String path, String dir);

    long getTime();

    long getLength();

    boolean isPlaying();

    void pausePlay();

    void stopPlay();

    void releasePlayer();

    int setVolume(int volume);

    String getPlayingUrl();

    void setCacheMode(int cacheMode);

    void setCyclePlay(boolean needCycle);

    void setRate(float rate);

    PlayerStatisticsInfoWrapper getPlayerStatisticsInfoWrapper();

    void releaseCacheThread();

    void setFullViewMode(boolean fullscreen, boolean fullFill);

    void setFullViewMode(boolean fullscreen, boolean fullFill, boolean autoOrientation);

    void setNetworkCaching(int network2playermillis);

    String getMeta(int metaType);

    void resetSurfaceView();

    void setFullScreenSize(boolean enabled);

    void setHWDisable();

    void setRenderingFlag(boolean scream);

    void useHttpDns(boolean isUse);

    void setFullViewMode(boolean enableFiat);

    int takeSnapshot(String path);

    void updateView(int left, int top, int width, int height);

    void replaceView(Context context, View renderView);

    void updateCacheMinInterval(int cacheInterval);

    void clearRender();

    void updateConfigDomains(Set<String> httpDnsDomainsSet);

    void pausePrepareData(boolean pause);

    IVideoRender getVideoRender();

    class Factory {

        private Factory() {
        }

        /**
         * The player is the app's VodPlayer, which turns the engine's messages into
         * MsgParamsEventArgs on the main looper; its engine is the stand-in MediaPlaySession.
         */
        public static YYPlayerProtocol createYYPlayer(Context context, Bundle extras, SurfaceView displayView) {
            return new VodPlayer(context, extras, displayView);
        }
    }
}
