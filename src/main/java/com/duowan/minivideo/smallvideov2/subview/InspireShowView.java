/*
 * Shows which inspiration types (filter, emoji, doodle, effect, tag) a video used and highlights
 * those active at a playback time. setData groups Inspiration entries by type into itemsByType and
 * reveals the pre-stage and post-stage sections and the arrow between them. showInspiresAt then,
 * for each stored type, finds the entry whose pts range contains the time and tells the matching
 * InspireItemView to highlight or un-highlight. clearInspires resets flags, groups, sections and
 * masks, and setVisibility reports each change to an optional listener.
 */
package com.duowan.minivideo.smallvideov2.subview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.statistic.Inspiration;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品灵感展示
 */
public class InspireShowView extends LinearLayout {

    /**
     * Sticky across setData calls: setData only ever sets them to true, and only clearInspires
     * resets them.
     */
    private boolean hasPreStage;
    private boolean hasPostStage;

    private View preView;
    private View postView;
    private View arrowView;

    /**
     * Keyed by Inspiration.InType ordinal; each list keeps entries in insertion order, which
     * decides what findInspire returns when ranges overlap.
     */
    private SparseArray<List<Inspiration>> itemsByType = new SparseArray<>();
    /**
     * Filled once in initViews with the five item views from the layout, keyed by the same
     * ordinals as itemsByType.
     */
    private SparseArray<InspireItemView> itemViews = new SparseArray<>();
    private VisibilityListener visibilityListener;

    public interface VisibilityListener {
        /**
         * on visibility change
         *
         * @param visibility View visibility
         */
        void onVisibilityChanged(int visibility);
    }

    public InspireShowView(Context context) {
        super(context);
        initViews();
    }

    public InspireShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * init views
     */
    private void initViews() {
        View rootView = inflate(getContext(), R.layout.layout_inspire_show, this);
        preView = rootView.findViewById(R.id.layout_spire_before);
        postView = rootView.findViewById(R.id.layout_spire_after);
        arrowView = rootView.findViewById(R.id.iv_arrow);

        InspireItemView filterView = (InspireItemView) rootView.findViewById(R.id.layout_filter);
        InspireItemView emojiView = (InspireItemView) rootView.findViewById(R.id.layout_emoji);
        InspireItemView doodleView = (InspireItemView) rootView.findViewById(R.id.layout_doodle);
        InspireItemView effectView = (InspireItemView) rootView.findViewById(R.id.layout_effect);
        InspireItemView tagView = (InspireItemView) rootView.findViewById(R.id.layout_tag);

        filterView.setInspireType(Inspiration.InType.FILTER.ordinal());
        itemViews.put(Inspiration.InType.FILTER.ordinal(), filterView);

        emojiView.setInspireType(Inspiration.InType.EMOJI.ordinal());
        itemViews.put(Inspiration.InType.EMOJI.ordinal(), emojiView);

        doodleView.setInspireType(Inspiration.InType.GRAFFITI.ordinal());
        itemViews.put(Inspiration.InType.GRAFFITI.ordinal(), doodleView);

        effectView.setInspireType(Inspiration.InType.EFFECT.ordinal());
        itemViews.put(Inspiration.InType.EFFECT.ordinal(), effectView);

        tagView.setInspireType(Inspiration.InType.SIGNATURE.ordinal());
        itemViews.put(Inspiration.InType.SIGNATURE.ordinal(), tagView);

        // Setting a click listener makes this view clickable, so it takes taps itself instead of
        // passing them to its parent; the handler only logs.
        setOnClickListener(v -> MLog.info("InspireShowView", "click itemView"));
    }

    /**
     * 清空数据
     */
    public void clearInspires() {
        // Skips the reset when itemsByType holds nothing, so flags and section visibility are only
        // reset after setData has stored at least one entry.
        if (!FP.empty(itemsByType)) {
            MLog.debug("InspireShowView", "showInspireInfo reset hash:" + hashCode());
            hasPreStage = false;
            hasPostStage = false;

            // Masks are hidden instantly; the labels and icons set in initViews stay.
            itemsByType.clear();
            preView.setVisibility(GONE);
            postView.setVisibility(GONE);
            arrowView.setVisibility(GONE);

            for (int i = 0; i < itemViews.size(); i++) {
                itemViews.valueAt(i).hideMask();
            }
        }
    }

    /**
     * 设置灵感列表数据
     *
     * @param inspirations 灵感列表
     */
    public void setData(List<Inspiration> inspirations) {
        // Entries are appended to what is already stored, so clearInspires must run first when
        // replacing the data rather than adding to it.
        for (Inspiration inspiration : inspirations) {
            // 显示前采/后采view
            if (inspiration.stage == Inspiration.InStage.PRE.ordinal()) {
                hasPreStage = true;
            } else if (inspiration.stage == Inspiration.InStage.POST.ordinal()) {
                hasPostStage = true;
            }
            int type = inspiration.type;
            List<Inspiration> list = itemsByType.get(type);
            // The first entry of a type creates its list; later entries of that type join the same
            // list.
            if (list == null) {
                list = new ArrayList<>();
                list.add(inspiration);
            } else {
                list.add(inspiration);
            }
            itemsByType.put(type, list);
        }
        // 设置是否显示前采信息
        if (hasPreStage) {
            preView.setVisibility(VISIBLE);
        }
        // 设置是否显示后采信息
        if (hasPostStage) {
            postView.setVisibility(VISIBLE);
        }
        // 显示箭头
        if (hasPreStage && hasPostStage) {
            arrowView.setVisibility(VISIBLE);
        }
    }

    /**
     * 根据时间pts展示对应的灵感
     *
     * @param timestamp 时间pts
     */
    public void showInspiresAt(long timestamp) {
        // Visits only types that have stored entries; tiles for other types keep their current
        // mask state.
        for (int i = 0; i < itemsByType.size(); i++) {
            int type = itemsByType.keyAt(i);
            Inspiration inspire = findInspire(type, timestamp);
            showInspire(type, inspire);
        }
    }

    /**
     * 从指定类型对应的列表中返回对应时间的灵感
     *
     * @param type      灵感类型
     * @param timestamp 时间戳
     * @return inspire
     */
    private Inspiration findInspire(int type, long timestamp) {
        List<Inspiration> inspirationList = itemsByType.get(type);
        if (!FP.empty(inspirationList)) {
            for (Inspiration inspiration : inspirationList) {
                // Both bounds are inclusive: an entry spanning 1000 to 3000 matches at 1000, 2000
                // and 3000 but not at 3001, and the first match in list order wins.
                if (inspiration.startPts <= timestamp && timestamp <= inspiration.endPts) {
                    return inspiration;
                }
            }
        }
        return null;
    }

    /**
     * 针对指定类型控制是否展示高亮
     *
     * @param type        灵感类型
     * @param inspiration inspire
     */
    private void showInspire(int type, Inspiration inspiration) {
        InspireItemView itemView = itemViews.get(type);
        if (null == itemView) {
            // A type ordinal outside the five registered tiles has no view, so it is logged and
            // skipped.
            MLog.error("InspireShowView", "showInspireInfo itemView null! type:" + type);
            return;
        }
        // No entry at this time fades the tile's highlight out; a match replaces the stored
        // highlight and fades it in.
        if (null == inspiration) {
            itemView.hideHighlight();
        } else {
            MLog.debug("InspireShowView", "showInspireInfo type:" + type + " hash:" + hashCode());
            itemView.setHighLightData(inspiration);
        }
    }

    public void setOnVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // The listener is told on every call, even when the visibility value does not change.
        super.setVisibility(visibility);
        if (null != visibilityListener) {
            visibilityListener.onVisibilityChanged(visibility);
        }
    }
}
