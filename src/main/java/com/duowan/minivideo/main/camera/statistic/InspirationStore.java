/*
 * Collects "inspiration" records for a recording. Each record holds an id, name and thumbnail,
 * plus a stage and a type stored as enum ordinals, plus start and end times, all kept in a public
 * list. Preview effects and expressions are added with caller-supplied times, while edit-stage
 * slots supply their own times. Every add goes through addInspirations and then
 * addInspirationList, which skip null or empty input. sortByStartPts orders the records by start
 * time, and parseInspirations rebuilds a list from JSON.
 */
package com.duowan.minivideo.main.camera.statistic;

import com.duowan.minivideo.json.JsonUtils;
import com.duowan.minivideo.main.camera.edit.model.EffectItem;
import com.duowan.minivideo.main.camera.edit.model.LocalEffectSlot;
import com.duowan.minivideo.main.expression.ExpressionInfo;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.util.FP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 灵感彩蛋收集类
 */

public class InspirationStore {
    public List<Inspiration> inspirations;

    public InspirationStore() {
        this.inspirations = new ArrayList<Inspiration>();
    }

    public boolean isEmpty() {
        return this.inspirations.isEmpty();
    }

    public void sortByStartPts() {
        // Sorts in place. Null entries go to the end.
        Collections.sort(this.inspirations, new Comparator<Inspiration>() {
            @Override
            public int compare(Inspiration i1, Inspiration i2) {
                if (i1 == null && i2 == null) {
                    return 0;
                } else {
                    if (i1 == null) {
                        return 1;
                    }
                    if (i2 == null) {
                        return -1;
                    }
                }
                // The difference of the start times decides the order. For example, starts of 1000
                // and 2500 give -1500, so the record starting at 1000 comes first.
                return (int) (i1.startPts - i2.startPts);
            }
        });
    }

    /**
     * Copies references to the other store's Inspiration objects, so both stores then share the
     * same objects.
     */
    public void addAllFrom(InspirationStore other) {
        if (other != null) {
            if (!other.isEmpty())
                this.addInspirationList(other.inspirations);
        }
    }

    /**
     * 添加预览阶段的特效
     */
    public void addEffect(final EffectItem bean, long startPts, long endPts) {
        if (bean != null) {
            Inspiration inspiration = new Inspiration();
            inspiration.id = String.valueOf(bean.id);
            inspiration.name = bean.name;
            inspiration.thumb = bean.thumb;
            // Stage and type are stored as enum ordinals. Reordering the InStage or InType
            // constants would change the meaning of stored and parsed values.
            inspiration.stage = Inspiration.InStage.PRE.ordinal();
            inspiration.type = Inspiration.InType.FILTER.ordinal();
            inspiration.startPts = startPts;
            inspiration.endPts = endPts;

            this.addInspirations(inspiration);
        }
    }

    public void addExpression(final ExpressionInfo bean, long startPts, long endPts) {
        if (bean != null) {
            Inspiration inspiration = new Inspiration();
            inspiration.id = bean.mImgId;
            inspiration.name = bean.mTitle;
            inspiration.thumb = bean.mThumbnailUrl;
            inspiration.stage = Inspiration.InStage.PRE.ordinal();
            inspiration.type = Inspiration.InType.EMOJI.ordinal();
            inspiration.startPts = startPts;
            inspiration.endPts = endPts;

            this.addInspirations(inspiration);
        }
    }

    /**
     * Varargs entry point. It wraps the array as a list and hands it to addInspirationList.
     */
    public void addInspirations(Inspiration... inspirations) {
        if (inspirations != null && inspirations.length > 0) {
            this.addInspirationList(Arrays.asList(inspirations));
        }
    }

    public void addInspirationList(List<Inspiration> value) {
        if (value != null && !value.isEmpty())
            this.inspirations.addAll(value);
    }

    /**
     * Post-edit stage. The times come from the slot itself, and a null slot, effect or info skips
     * the add. The slot starts at beatIndex; it ends at sectionIndex, but the filter panel's
     * effects (EFFECT) keep their end in flags.
     */
    public void addEditItem(LocalEffectSlot slot, Inspiration.InType type) {
        if (slot != null && slot.effectItem != null && slot.effectItem.info != null) {
            Inspiration inspiration = new Inspiration();
            inspiration.id = String.valueOf(slot.effectItem.info.id);
            inspiration.name = slot.effectItem.info.name;
            inspiration.thumb = slot.effectItem.info.thumb;
            inspiration.stage = Inspiration.InStage.POST.ordinal();
            inspiration.type = type.ordinal();
            inspiration.startPts = slot.beatIndex;
            // For example, a slot with beatIndex 3, sectionIndex 5 and flags 7 gives an EFFECT
            // record spanning 3 to 7, and a record of any other type spanning 3 to 5.
            inspiration.endPts = type == Inspiration.InType.EFFECT ? slot.flags : slot.sectionIndex;

            this.addInspirations(inspiration);
        }
    }

    /**
     * Returns a new empty list when FP.empty reports the string empty. Otherwise it returns
     * whatever list JsonUtils builds from the JSON array.
     */
    public static List<Inspiration> parseInspirations(String value) {
        List<Inspiration> temp = new ArrayList<>();
        if (!FP.empty(value)) {
            temp = (List<Inspiration>) JsonUtils.fromJson(value, new TypeToken<List<Inspiration>>() {
            }.getType());
        }

        return temp;
    }
}
