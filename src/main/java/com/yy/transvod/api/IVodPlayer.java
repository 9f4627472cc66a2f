/*
 * Contract for a video player bound to an Android View: callers set it up with a Context and a
 * view, drive playback by URL and seek time, tune caching and domains, and read or set an integer
 * state. Events reach the caller as android.os.Message objects through Callback, and the player
 * hands out its IVideoRender.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.os.Message;
import android.view.View;

import java.util.Set;

public interface IVodPlayer {
    public interface Callback
    {
        public void handleMessage(Message msg);
    }

    public View setup(Context context, View videoGLView);
    public void replaceView(Context context, View videoGLView);
    public int getUid();
    public void play(String url);
    public void prepareToPlay(String url);
    public void seekTo(long startTime);
    public void release();
    public void stop();

    public void pause();
    public void resume();
    public void updateConfigDomains(Set<String> domains);
    public void setCacheTime(int maxSec, int needToCacheTime);
    public IVideoRender getVideoRender();
    public void resetPreparing();
    public void setCallback(Callback cb);

    public int getState();

    public void invalidate();
    public void updateCacheMinInterval(int minInterval);
    public void clearRender();
    public void removeCurrentCache();
    public String getMeta();
    public void pausePrepareData(boolean isPause);
    public void setState(int state);


}
