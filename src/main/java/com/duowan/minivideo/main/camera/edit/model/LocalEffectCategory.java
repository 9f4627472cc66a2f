/*
 * Pairs a stored EffectCategory with the LocalEffectItem wrappers built for its entries;
 * getSelectedTabId forwards to the category, so category must be set first.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
public class LocalEffectCategory {
    public EffectCategory category;
    public List<LocalEffectItem> icons = new ArrayList<>();


    public LocalEffectCategory() {
    }

    public int getSelectedTabId() {
        return category.getSelectedTabId();
    }

}
