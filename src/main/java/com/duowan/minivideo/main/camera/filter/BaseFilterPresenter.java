/*
 * Drives the swipe-to-switch filter panel: it keeps the effect list received from FilterModel,
 * tracks the selected index and the neighbour being dragged toward, and passes paths and a blend
 * ratio to subclasses through applyEffect and applyProgress. The constructor wires the layout's
 * drag callbacks, and register() subscribes to the model, whose load callback rebuilds the list
 * and selects a name or index stored earlier by selectByName or selectIndex. While a finger drags,
 * the drag callbacks blend the current item with its wrapped neighbour. When the finger lifts,
 * onScrollEnd posts a runnable on a Handler bound to the constructing thread's looper, which steps
 * progress by 0.8 every 50 ms until it settles. release() removes pending posts, nulls layout and
 * handler, and resets the shared model.
 */
package com.duowan.minivideo.main.camera.filter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.duowan.minivideo.main.camera.edit.model.LocalEffectItem;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses load one or two effect paths with a ratio in applyEffect and only move the ratio in
 * applyProgress; this class decides when each is called.
 */
public abstract class BaseFilterPresenter<FSW> {
    private VideoFilterLayout layout;
    /**
     * Private and never reassigned, so drag updates pass false as the blend flag.
     */
    private boolean keepBlend = false;
    //当前选中的index
    private int currentIndex = 0;
    //目标index
    private int targetIndex = 0;
    /**
     * Blend position of the running swipe, seeded from the drag ratio and stepped by the settle
     * runnables, which clamp it to exactly 1 or 0 at the end.
     */
    private float progress;

    private LocalEffectItem currentItem;
    private LocalEffectItem targetItem;
    private List<LocalEffectItem> items = new ArrayList<>();
    protected String startPath;
    protected String endPath;
    /**
     * Name paired with the first path given to applyEffect; subclasses record it when progress
     * reaches 1, and endName when it reaches 0.
     */
    protected String startName;
    protected String endName;
    /**
     * Direction of the last drag; backward drags store 1 - ratio as their blend, so the settle
     * runnables flip progress back before calling applyProgress.
     */
    private boolean isForward = false;
    /**
     * Name requested before it was in the list; the load callback prefers it over pendingIndex,
     * and nothing resets it, so every later load selects it again.
     */
    private String pendingName;
    private Handler handler = new Handler();
    /**
     * Index to select once items arrive; selectIndex stores it even when out of range, and the
     * load callback falls back to 0 for such a value.
     */
    private int pendingIndex = 0;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True until the first onFiltersLoaded; that first delivery uses the server list alone when it
     * is non-empty.
     */
    private boolean firstLoad = true;

    public BaseFilterPresenter(VideoFilterLayout view) {
        layout = view;
        layout.setDoubleColorListener(colorListener);
    }

    /**
     * If the model already has server items and is not loading, the callback runs inside this
     * call; otherwise the listener is queued and a load starts or is joined.
     */
    public void register() {
        FilterModel.getInstance().addListener(modelListener);
    }

    /**
     * The index is stored first so a later load also selects it; the item is applied now only when
     * the list already holds it.
     */
    public void selectIndex(int index) {
        pendingIndex = index;
        if (index >= 0 && index < items.size()) {
            LocalEffectItem effectItem = items.get(index);
            if (effectItem != null) {
                selectItem(index, effectItem);
            }
        }
    }

    /**
     * An unknown name, including any name before items are loaded, is parked in pendingName for
     * the next onFiltersLoaded.
     */
    public void selectByName(String name) {
        int index = findItemIndex(name);
        if (index >= 0 && index < items.size()) {
            pendingIndex = index;
            selectItem(index, items.get(index));
        } else {
            pendingName = name;
        }
    }

    public LocalEffectItem getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }

    /**
     * Returns the first position whose info.name equals name, skipping null items and infos; -1
     * for a null or empty name or no match.
     */
    public int findItemIndex(String name) {
        MLog.info("VideoFilterPresenter", "effectName = " + name + " filterItems = " + items);
        if (!StringUtils.isNullOrEmpty(name)) {
            for (int i = 0; i < items.size(); i++) {
                LocalEffectItem item = items.get(i);
                if (item == null || item.info == null) {
                    continue;
                }
                if (name.equals(item.info.name)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Applies the item alone at full strength (no second path, progress 1, no blend), then shows
     * its name after 100 ms on the main thread; the timer is held in disposables so release()
     * cancels it. item and item.info must be non-null.
     */
    public void selectItem(int index, LocalEffectItem item) {
        currentItem = item;
        currentIndex = index;
        applyEffect(this.currentItem.effectPath, null, 1, false);
        Disposable disposable = Single.timer(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Long>) l -> {
                    // Reads the field when the timer fires, so the label shows the latest
                    // selection rather than necessarily this call's item.
                    showName(currentItem.info.name);
                });
        disposables.add(disposable);
    }

    /**
     * Removing the earlier hide post before reposting keeps a previous selection's timer from
     * hiding this label early.
     */
    private void showName(String curName) {
        layout.setVisible(true);
        layout.setText(curName);
        layout.setPosition(currentIndex);
        handler.removeCallbacks(hideNameRunnable);
        handler.postDelayed(hideNameRunnable, 2000);
    }

    /**
     * Adds one dot per item only when the row is still empty; addPointsRunnable tops up an
     * existing row instead.
     */
    public void fillPoints() {
        if (layout != null && layout.getChildCounts() == 0) {
            while (layout.getChildCounts() < items.size()) {
                layout.addPoint(items.size());
            }
        }
    }

    /**
     * Hook called when a drag ends on the committing path.
     */
    public void onFilterChanged() {

    }

    /**
     * Moves the blend between the paths last given to applyEffect without reloading them; called
     * on each settle step.
     */
    abstract void applyProgress(float p);

    public void setNames(String startName, String endName) {
        this.startName = startName;
        this.endName = endName;
    }

    private FilterModel.Listener modelListener = new FilterModel.Listener() {
        @Override
        public void onFiltersLoaded(List<LocalEffectItem> localList, List<LocalEffectItem> serverList) {
            // The first delivery with server items uses them alone; later ones keep the local
            // items and append only server entries past the local count, e.g. 2 local and 5 server
            // give local 0, local 1, server 2, server 3, server 4.
            items.clear();
            if (firstLoad && serverList.size() > 0) {
                items.addAll(serverList);
            } else {
                items.addAll(localList);
                for (int i = localList.size(); i < serverList.size(); i++) {
                    items.add(serverList.get(i));
                }
            }
            firstLoad = false;
            MLog.debug("VideoFilterPresenter", "mFilterItems.size =" + items.size());
            // Posted on the layout so cancelAnimations can remove it through
            // layout.removeCallbacks.
            layout.postDelayed(addPointsRunnable, 100);
            // A pending name wins; if it is still missing, getItem(-1) returns null and nothing is
            // selected.
            if (!TextUtils.isEmpty(pendingName)) {
                int index = findItemIndex(pendingName);
                LocalEffectItem item = getItem(index);
                if (item != null) {
                    selectItem(index, item);
                }
            } else {
                // With an empty list the index falls to 0, getItem returns null and nothing is
                // selected.
                if (pendingIndex < 0 || pendingIndex >= items.size()) {
                    pendingIndex = 0;
                }
                LocalEffectItem item = getItem(pendingIndex);
                if (item != null) {
                    selectItem(pendingIndex, item);
                }
            }

        }

    };

    private VideoFilterLayout.DoubleColorListener colorListener = new VideoFilterLayout.DoubleColorListener() {

        @Override
        public void onScrollForward(float ratio) {
            // Stops the settle steps and pending hide from an earlier swipe before blending again.
            cancelAnimations();
            updateTargetIndex(true);
            isForward = true;
            progress = ratio;
            if (items.size() > currentIndex && items.size() > targetIndex) {
                currentItem = items.get(currentIndex);
                targetItem = items.get(targetIndex);
                // The target goes first with the growing ratio, and setNames uses the same order,
                // so subclasses record the target's name at progress 1.
                applyEffect(targetItem.effectPath, currentItem.effectPath, ratio, keepBlend);
                setNames(targetItem.info.name, currentItem.info.name);
                if (layout != null) {
                    // The label keeps the current item's name during the drag; it changes only
                    // when the forward settle commits.
                    layout.setText(currentItem.info.name);
                    layout.setPosition(currentIndex);
                    layout.setVisible(true);
                }
            }
        }

        @Override
        public void onScrollBackward(float ratio) {
            cancelAnimations();
            updateTargetIndex(false);
            isForward = false;
            progress = ratio;
            if (items.size() > currentIndex && items.size() > targetIndex) {
                currentItem = items.get(currentIndex);
                targetItem = items.get(targetIndex);
                // The current item goes first with 1 - ratio, e.g. ratio 0.3 passes 0.7, so at
                // progress 0 subclasses record the target's name.
                applyEffect(currentItem.effectPath, targetItem.effectPath, 1 - ratio, keepBlend);
                setNames(currentItem.info.name, targetItem.info.name);
                if (layout != null) {
                    layout.setText(currentItem.info.name);
                    layout.setPosition(currentIndex);
                    layout.setVisible(true);
                }
            }
        }

        @Override
        public void onScrollEnd(boolean up) {
            if (up) {
                // Commit: the forward runnable drives progress to 1 and adopts targetIndex. For a
                // backward drag left at 0.6, progress becomes 1.4, clamps to 1, and 1 - 1 = 0 is
                // applied, the target end of that blend.
                handler.postDelayed(scrollForwardRunnable, 50);
                onFilterChanged();
            } else {
                // Revert: progress drains to 0 and currentIndex is kept, so onFilterChanged is not
                // called.
                handler.postDelayed(scrollBackwardRunnable, 50);
            }
        }
    };

    /**
     * targetPath is null when a single effect is applied.
     */
    abstract void applyEffect(String curPath, String targetPath, float progress, boolean hasBlend);

    private Runnable addPointsRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.debug("VideoFilterPresenter", "mFilterItems.addPoint");
            if (layout == null) {
                return;
            }
            // Each addPoint receives the full item count so every dot gets the same spacing.
            while (layout.getChildCounts() < items.size()) {
                layout.addPoint(items.size());
            }
        }
    };

    /**
     * Forward targets the previous item and backward the next, wrapping: with 5 items, forward
     * from 0 gives 4 and backward from 4 gives 0. An empty list leaves targetIndex unchanged.
     */
    private void updateTargetIndex(boolean forward) {
        int max = items.size();
        if (max > 0) {
            if (forward) {
                if (currentIndex == 0) {
                    targetIndex = max - 1;
                } else {
                    targetIndex = currentIndex - 1;
                }
            } else {
                if (currentIndex == max - 1) {
                    targetIndex = 0;
                } else {
                    targetIndex = currentIndex + 1;
                }
            }
        }
    }

    /**
     * Any progress of at least 0.2 finishes on the first step; lower values take two steps 50 ms
     * apart, e.g. 0.1 to 0.9, then 1.7 clamped to 1.
     */
    private Runnable scrollForwardRunnable = new Runnable() {
        @Override
        public void run() {
            progress += 0.8f;
            if (progress >= 1f) {
                progress = 1f;
                currentIndex = targetIndex;
                // Guards against a list that shrank during the swipe.
                if (items.size() > currentIndex) {
                    currentItem = items.get(currentIndex);
                    layout.setText(currentItem.info.name);
                    layout.setPosition(currentIndex);
                    handler.postDelayed(hideRunnable, 2000);
                }
            } else {
                handler.postDelayed(scrollForwardRunnable, 50);
            }
            applyProgress(isForward ? progress : 1 - progress);
        }
    };

    /**
     * Example: 0.9 becomes 0.1, then -0.7 clamped to 0, after which the label hides in 2 s.
     */
    private Runnable scrollBackwardRunnable = new Runnable() {
        @Override
        public void run() {
            progress -= 0.8f;
            if (progress <= 0f) {
                progress = 0f;
                handler.postDelayed(hideRunnable, 2000);
            } else {
                handler.postDelayed(scrollBackwardRunnable, 50);
            }
            applyProgress(isForward ? progress : 1 - progress);

        }
    };

    /**
     * Posted after a settle; cancelAnimations removes it so a new drag keeps the label visible.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            layout.setVisible(false);
        }
    };

    private Runnable hideNameRunnable = new Runnable() {
        @Override
        public void run() {
            // This post is not removed by cancelAnimations and can run after release() has nulled
            // layout.
            if (layout != null) {
                layout.setVisible(false);
            }
        }
    };

    /**
     * 停止切换滤镜的动画
     */
    public void pause() {
        // Leaves progress and the last applied blend as they were.
        cancelAnimations();
    }

    private void cancelAnimations() {
        if (handler != null) {
            handler.removeCallbacks(scrollBackwardRunnable);
            handler.removeCallbacks(scrollForwardRunnable);
            handler.removeCallbacks(hideRunnable);
        }
        if (layout != null) {
            layout.removeCallbacks(addPointsRunnable);
        }
    }

    /**
     * Posts are removed while handler is still set, then references are dropped. The shared
     * FilterModel is reset too, disposing its loads and dropping every listener, not only this
     * one. A second call finds layout null.
     */
    public void release() {
        cancelAnimations();
        handler = null;
        colorListener = null;
        layout.setDoubleColorListener(null);
        layout = null;
        FilterModel.getInstance().reset();
        if (disposables != null) {
            disposables.dispose();
            disposables = null;
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        if (layout != null) {
            layout.setVideoFilterTouchListener(listener);
        }
    }

    /**
     * All three getters return the same field: the last selected item, or the current side of the
     * last drag.
     */
    public LocalEffectItem getCurrentItem() {
        return currentItem;
    }

    public LocalEffectItem getCurrentFilter() {
        return currentItem;
    }

    public LocalEffectItem getCurrentEffect() {
        return currentItem;
    }

}
