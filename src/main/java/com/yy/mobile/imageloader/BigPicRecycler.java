/*
 * Hooks into the lifecycle of every activity of the application. When an activity stops, its view
 * tree is walked for RecycleImageViews whose bitmap has at least multiplier times the screen's
 * pixel count. Each of those is handed to the IRecycler given to init. The views it accepts are
 * remembered per activity and handed back for recovery when that activity starts again. All state
 * is static, and nothing happens until init has run. The map holds activities weakly, and its
 * entries are also removed on destroy.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops big images of an activity while it is stopped and loads them again when it starts. An
 * image is big when its pixels reach the multiplier times the screen's.<br>
 * 大图回收
 */
public class BigPicRecycler {

    private static final String TAG = "BigPicRecycler";

    /**
     * Null until init; recycling and recovery both do nothing while it is null.
     */
    private static IRecycler sRecycler;
    /**
     * Volatile so that writes from updateParams on any thread are seen by the lifecycle callbacks.
     */
    private static volatile boolean sAutoRecycle = true;
    private static volatile int sSizeMultiplier = 5;
    /**
     * Display width times height at init, kept as a long so the multiplied threshold stays in long
     * arithmetic.
     */
    private static long sScreenPixels;

    /** Views recycled here, by activity, to load again on start. */
    private static final Map<Activity, List<RecycleImageView>> sRecycled =
            new WeakHashMap<Activity, List<RecycleImageView>>();

    public static void init(Application app, IRecycler recycler) {
        sRecycler = recycler;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        sScreenPixels = (long) metrics.widthPixels * metrics.heightPixels;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Start pairs with the stop below, so recycled images are asked back each time the
                // activity starts again.
                recoveryBigPics(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                recycleBigPics(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropped on destroy so a destroyed activity's views are never recovered.
                sRecycled.remove(activity);
            }
        });
    }

    /**
     * @param autoRecycle    false turns the recycling off
     * @param sizeMultiplier how many screens of pixels make an image big
     */
    public static void updateParams(boolean autoRecycle, int sizeMultiplier) {
        sAutoRecycle = autoRecycle;
        // Non-positive multipliers are ignored and the previous one is kept, so the threshold
        // never becomes zero; the on/off flag is always applied.
        if (sizeMultiplier > 0) {
            sSizeMultiplier = sizeMultiplier;
        }
    }

    private static void recycleBigPics(Activity activity) {
        // Zero screen pixels would make every bitmap count as big, so recycling is skipped; an
        // activity without a window has no tree to walk.
        if (!sAutoRecycle || sRecycler == null || sScreenPixels <= 0 || activity.getWindow() == null) {
            return;
        }
        List<RecycleImageView> bigPics = new ArrayList<RecycleImageView>();
        collectBigPics(activity.getWindow().getDecorView(), bigPics);
        List<RecycleImageView> recycled = new ArrayList<RecycleImageView>();
        for (RecycleImageView view : bigPics) {
            // Only views the recycler reports as dropped are remembered, so recovery is never
            // requested for an image that was kept.
            if (sRecycler.recycle(view)) {
                recycled.add(view);
            }
        }
        if (!recycled.isEmpty()) {
            MLog.info(TAG, "recycled %d big pictures of %s", recycled.size(), activity);
            // Replaces any earlier list for this activity; when nothing was recycled, an earlier
            // list is left as it was.
            sRecycled.put(activity, recycled);
        }
    }

    private static void recoveryBigPics(Activity activity) {
        // Removed, not just read, so each recycled list is recovered at most once.
        List<RecycleImageView> recycled = sRecycled.remove(activity);
        if (recycled == null || sRecycler == null) {
            return;
        }
        for (RecycleImageView view : recycled) {
            sRecycler.recovery(view);
        }
    }

    private static void collectBigPics(View view, List<RecycleImageView> out) {
        if (view instanceof RecycleImageView) {
            RecycleImageView imageView = (RecycleImageView) view;
            // A RecycleImageView is a leaf of the walk; other views that are not ViewGroups are
            // skipped.
            if (isBigPic(imageView.getImageDrawableInner())) {
                out.add(imageView);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectBigPics(group.getChildAt(i), out);
            }
        }
    }

    private static boolean isBigPic(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            // A gif is measured by its first frame; any other drawable type is never big.
            bitmap = ((GifDrawable) drawable).getFirstFrame();
        }
        if (bitmap == null) {
            return false;
        }
        // Compared in long: on a 1080x1920 screen with multiplier 5 the threshold is 10368000
        // pixels. A 4000x3000 bitmap (12000000) is big; a 3000x3000 one (9000000) is not.
        return (long) bitmap.getWidth() * bitmap.getHeight() >= sScreenPixels * sSizeMultiplier;
    }
}
