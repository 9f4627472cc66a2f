/*
 * Pauses and resumes Glide gif drawables inside fragment views by putting Boolean tags on view
 * groups and image views. init installs a fragment lifecycle listener that chains to any earlier
 * one. It tags a fragment's root view for auto-pause when the fragment pauses, hides or is
 * unselected. When the fragment resumes, is shown or is selected, the listener clears those tags
 * down the view tree and shows gifs that were waiting. RecycleImageView reports draw, invalidate
 * and visibility events here; below SDK N the draw and invalidate handlers hide a visible gif
 * while needPauseGif finds a paused ancestor, store a pending-show flag, and show the gif again
 * once no ancestor asks for a pause.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.BaseFragment;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

/**
 * Pauses and resumes gif playback following activity and fragment lifecycle.
 */
public class GifHandler {
    private static final String TAG = "GifHandler";

    private static IRecycler sRecycler;

    /**
     * Held weakly, with a strong reference kept in sOldFragmentListenerHolder so the earlier
     * listener stays alive and keeps receiving forwarded events.
     */
    private static WeakReference<BaseFragment.ILifeCycleListener> sOldFragmentListener;
    private static BaseFragment.ILifeCycleListener sOldFragmentListenerHolder;
    /**
     * The listener installed on BaseFragment; every one of its callbacks forwards the same event
     * to the previous listener after its own handling.
     */
    private static BaseFragment.ILifeCycleListener sFragmentListener;

    public static void init(Application app, IRecycler recycler) {
        sRecycler = recycler;
        // Activity callbacks are registered only below SDK N; from N on, onDraw and
        // invalidateDrawable also return at once, so the pending-show flag is not driven by draws
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    restartGif(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    stopGif(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }

        // The previous listener must be read before setLifeCycleListener replaces it, otherwise
        // the chain would point at the new listener instead of the earlier subscriber.
        if (BaseFragment.getLifeCycleListener() != null) {
            sOldFragmentListenerHolder = BaseFragment.getLifeCycleListener();
            sOldFragmentListener = new WeakReference<>(sOldFragmentListenerHolder);
        }
        sFragmentListener = new BaseFragment.ILifeCycleListener() {
            @Override
            public void onResumed(BaseFragment who) {
                if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "BaseFragment onResumed:" + who.toString());
                }
                // restartGif does nothing unless the fragment is shown, selected and not paused,
                // so resuming a hidden or unselected fragment leaves its gifs paused.
                restartGif(who);
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onResumed(who);
                }
            }

            @Override
            public void onPaused(BaseFragment who) {
                if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                    MLog.debug(TAG, "BaseFragment onpause:" + who.toString());
                }
                // Only the root view is tagged here; each gif is actually hidden later, when its
                // own invalidateDrawable call finds the tag through needPauseGif.
                stopGif(who);
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onPaused(who);
                }
            }

            @Override
            public void onStoped(BaseFragment who) {
                // Stop, destroy, attach and detach events do not change gif state and are only
                // passed on to the earlier listener.
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onStoped(who);
                }
            }

            @Override
            public void onDestroyed(BaseFragment who) {
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onDestroyed(who);
                }
            }

            @Override
            public void onAttached(BaseFragment who) {
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onAttached(who);
                }
            }

            @Override
            public void onDetached(BaseFragment who) {
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onDetached(who);
                }
            }

            @Override
            public void onHiddenChanged(BaseFragment who, boolean hidden) {
                // Hiding pauses and showing restarts, and the event is forwarded in both cases;
                // showing still goes through the same guard in restartGif as resuming.
                if (hidden) {
                    if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "BaseFragment hidden:" + who.toString());
                    }
                    stopGif(who);
                } else {
                    if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "BaseFragment shown:" + who.toString());
                    }
                    restartGif(who);
                }
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onHiddenChanged(who, hidden);
                }
            }

            @Override
            public void onSelectChanged(BaseFragment who, boolean select) {
                // Selection works like visibility: unselect tags the root for pause, and select
                // restarts only if the fragment is also shown and not paused.
                if (select) {
                    if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "BaseFragment selected:" + who.toString());
                    }
                    restartGif(who);
                } else {
                    if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                        MLog.debug(TAG, "BaseFragment unselected:" + who.toString());
                    }
                    stopGif(who);
                }
                BaseFragment.ILifeCycleListener sOldFragmentListener = getOldFragmentListener();
                if (sOldFragmentListener != null) {
                    sOldFragmentListener.onSelectChanged(who, select);
                }
            }
        };

        BaseFragment.setLifeCycleListener(sFragmentListener);
    }

    /**
     * Returns null when no listener existed before init.
     */
    private static BaseFragment.ILifeCycleListener getOldFragmentListener() {
        BaseFragment.ILifeCycleListener sOldFragmentListener = null;
        // The local variable shadows the static field, so the field is reached through the class
        // name.
        if (GifHandler.sOldFragmentListener != null) {
            sOldFragmentListener = GifHandler.sOldFragmentListener.get();
        }

        return sOldFragmentListener;
    }

    private static void stopGif(Activity activity) {
        if (activity == null) {
            return;
        }
    }

    private static void restartGif(Activity activity) {
        if (activity == null) {
            return;
        }
    }

    private static void stopGif(BaseFragment baseFragment) {
        if (baseFragment == null) {
            return;
        }
        View view = baseFragment.getView();
        // Only a ViewGroup root is tagged; a fragment whose view is null or a single non-group
        // view gets no pause tag.
        if (view instanceof ViewGroup) {
            view.setTag(R.id.yy_gif_auto_pause_id, true);
        }
    }

    private static void restartGif(BaseFragment baseFragment) {
        // All four conditions must allow playback; for example, a fragment that is selected but
        // still hidden returns here and its tags stay set.
        if (baseFragment == null || baseFragment.isHiddened() || !baseFragment.isSelected() || baseFragment.isPaused()) {
            if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "restart gif return:" + baseFragment.toString());
            }
            return;
        }
        if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "restart fragment gif:" + baseFragment.toString());
        }
        View view = baseFragment.getView();
        if (view instanceof ViewGroup) {
            restartGif((ViewGroup) view);
        }
    }

    private static boolean restartGif(ImageView imageView) {
        if (imageView == null) {
            return false;
        }
        if (imageView instanceof RecycleImageView) {
            // A missing or non-Boolean tag counts as false, so only gifs waiting to be shown again
            // are restarted; gifs already visible are left as they are.
            if (((Boolean) (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean ? imageView.getTag(R.id.yy_gif_set_visible) : false))) {
                if (!needPauseGif((RecycleImageView) imageView)) {
                    Drawable drawable = ((RecycleImageView) imageView).getImageDrawableInner();
                    if (drawable instanceof GifDrawable) {
                        // The flag is cleared before showing, so a later onDraw or
                        // invalidateDrawable does not try to show the same gif again.
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        drawable.setVisible(true, true);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param viewGroup viewGroup
     */
    public static void restartGif(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Clearing this group's tag before visiting children matters because needPauseGif for each
        // child walks up through this group; a tag still true here would keep every gif below it
        // paused.
        viewGroup.setTag(R.id.yy_gif_auto_pause_id, false);//清楚暂停恢复挂
        int childCount = viewGroup.getChildCount();
        // Nested groups recurse, so every tag and every image view in the subtree is reached, not
        // just direct children.
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view != null) {
                if (view instanceof ViewGroup) {
                    restartGif((ViewGroup) view);
                } else if (view instanceof ImageView) {
                    restartGif((ImageView) view);
                }
            }
        }
    }

    /**
     * @param imageView        imageView
     * @param imageDrawableNew imageDrawableNew
     */
    public static void onImageDrawableUpdated(RecycleImageView imageView, Drawable imageDrawableNew) {
    }

    public static void onDraw(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        if (drawable instanceof GifDrawable) {
            // Draw only acts on a gif whose pending-show flag is set: it shows a hidden one if no
            // ancestor asks for a pause, or just clears the stale flag if the gif is already
            // visible.
            if ((Boolean) (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean ? imageView.getTag(R.id.yy_gif_set_visible) : false)) {
                if (!drawable.isVisible()) {
                    if (!needPauseGif(imageView)) {
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        ((GifDrawable) drawable).setVisible(true, true);
                    }
                } else {
                    // The gif is already visible, so the pending flag no longer means anything and
                    // is reset.
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            }
        }
    }

    /**
     * Hides a visible gif when an ancestor asks for a pause, and shows a pending one again otherwise.
     *
     * @param imageView imageView
     * @param drawable  drawable
     */
    public static void invalidateDrawable(RecycleImageView imageView, Drawable drawable) {
        if (imageView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return;
        }
        if (drawable instanceof GifDrawable) {
            // Trace: fragment pauses, root tag becomes true; gif invalidates, needPauseGif returns
            // true, so the gif is hidden and the flag set to true; fragment resumes, restartGif
            // clears tags, sees the flag, sets it false and shows the gif.
            if (drawable.isVisible()) {
                if (needPauseGif(imageView)) {
                    ((GifDrawable) drawable).setVisible(false, false);
                    imageView.setTag(R.id.yy_gif_set_visible, true);
                } else {
                    // Visible and not paused means nothing is pending, so the flag is reset.
                    imageView.setTag(R.id.yy_gif_set_visible, false);
                }
            } else {//如果没有显示,但是之前是要显示的
                // A hidden gif is shown again here only if it was hidden by a pause and no
                // ancestor still asks for one.
                if ((Boolean) (imageView.getTag(R.id.yy_gif_set_visible) instanceof Boolean ? imageView.getTag(R.id.yy_gif_set_visible) : false)) {
                    if (!needPauseGif(imageView)) {
                        imageView.setTag(R.id.yy_gif_set_visible, false);
                        ((GifDrawable) drawable).setVisible(true, true);
                    }
                }
            }
        }
    }

    public static void onVisibilityChanged(RecycleImageView imageView, int visibility) {
        // A view that becomes INVISIBLE or GONE loses its pending flag, so restartGif, onDraw and
        // invalidateDrawable will not show its gif again.
        if (visibility != View.VISIBLE) {
            imageView.setTag(R.id.yy_gif_set_visible, false);
        }
    }

    /**
     * 查找父容器是否有是否暂停的挂标签
     *
     * @return true 暂停
     */
    private static boolean needPauseGif(RecycleImageView imageView) {
        if (imageView == null) {
            return false;
        }
        ViewParent viewParent = imageView.getParent();
        // A view with no parent counts as paused, so a detached gif is never shown by these
        // checks.
        if (viewParent == null) {
            return true;
        }
        while (viewParent != null) {
            if (viewParent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) viewParent;
                Object tag = viewGroup.getTag(R.id.yy_gif_auto_pause_id);
                // A missing or non-Boolean tag counts as no pause; a tag reset to false by
                // restartGif(ViewGroup) also passes.
                boolean needStopGifByAutoPause = (tag instanceof Boolean) && ((Boolean) tag);
                if (needStopGifByAutoPause) {
                    return true;
                }
            } else {
                // The first parent that is not a ViewGroup, such as the root parent of an attached
                // window, ends the walk with no pause found.
                return false;
            }
            viewParent = viewParent.getParent();
        }
        // the chain of parents ended without reaching a non-ViewGroup root
        return true;
    }
}
