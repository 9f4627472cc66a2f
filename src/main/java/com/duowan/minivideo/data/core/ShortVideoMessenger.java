/*
 * Lets any caller announce short-video changes by posting a newly created event on the shared
 * EventBus, without holding references to listeners. Two methods pass their boolean argument into
 * the event, and the other three post events with no data. No state is kept between calls.
 */
package com.duowan.minivideo.data.core;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.event.KeyboardStateChangeEvent;
import com.duowan.minivideo.event.OnScreenChangeEvent;
import com.duowan.minivideo.event.RecommendListDataChangeEvent;
import com.duowan.minivideo.event.RefreshClickCountEvent;
import com.duowan.minivideo.event.ShortVideoDataEvent;

/**
 * 此类用来短视频数据变更消息通信
 *
 */

public final class ShortVideoMessenger {

    public static void notifyOnScreenChange(boolean arg){
        EventBus.getInstance().post(new OnScreenChangeEvent(arg));
    }

    public static void notifyToShortVideoData(){
        EventBus.getInstance().post(new ShortVideoDataEvent());
    }


    public static void notifyToRefreshClickCount() {
        EventBus.getInstance().post(new RefreshClickCountEvent());
    }


    public static void notifyRecommendListDataChange() {
        EventBus.getInstance().post(new RecommendListDataChangeEvent());
    }

    public static void notifyKeyboardStateChange(boolean arg) {
        EventBus.getInstance().post(new KeyboardStateChangeEvent(arg));
    }
}
