/*
 * Prepares three tab-item views and three SmallVideoPlayView instances on a background thread,
 * then hands them out one at a time. preload fills the static lists while it holds the class lock,
 * and nextTabView and nextPlayView are synchronized on the same lock. Once the thread holds that
 * lock, a caller waits until inflation ends. Each getter moves its own index forward and never
 * reuses a view. The preloaded flag is only stored and read here; preload does not set it.
 */
package com.duowan.minivideo.preload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.smallvideov2.SmallVideoPlayView;
import com.yy.mobile.rapidboot.RapidBoot;

import java.util.ArrayList;
import java.util.List;

public class PreloadUIManager {

    private static List<SmallVideoPlayView> playViews = new ArrayList<>();
    private static List<View> tabViews = new ArrayList<>();
    private static boolean preloaded = false;
    private static int tabViewIndex = 0;
    private static int playViewIndex = 0;

    public static void setPreloaded(boolean preloaded) {
        PreloadUIManager.preloaded = preloaded;
    }

    public static boolean isPreloaded() {
        return preloaded;
    }

    public static void preload(final Context context) {
        // The ticker start and stop surround the whole job, including any wait for the class lock.
        new Thread(() -> {
            RapidBoot.sTicker.start("asyncLayoutInflate");
            synchronized (PreloadUIManager.class) {
                try {
                    tabViews.add(LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null));
                    tabViews.add(LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null));
                    tabViews.add(LayoutInflater.from(context).inflate(R.layout.layout_tab_item, null));
                    playViews.add(new SmallVideoPlayView(context, false));
                    playViews.add(new SmallVideoPlayView(context, false));
                    playViews.add(new SmallVideoPlayView(context, false));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            RapidBoot.sTicker.stop("asyncLayoutInflate");
        }, "PreloadUIManager")
                .start();
    }

    public static synchronized View nextTabView() {
        try {
            if (tabViewIndex < tabViews.size()) {
                // The post-increment returns the current view and moves on. With three views, the
                // fourth call falls through and returns null, as it does when nothing was
                // preloaded.
                return tabViews.get(tabViewIndex++);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static synchronized SmallVideoPlayView nextPlayView() {
        try {
            if (playViewIndex < playViews.size()) {
                return playViews.get(playViewIndex++);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
