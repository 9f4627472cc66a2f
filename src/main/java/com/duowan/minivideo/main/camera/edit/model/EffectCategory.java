/*
 * Stores one effect category in ObjectBox with its EffectItem entries and reads optional settings
 * out of a JSON string. The icons list is not a stored property, so its contents persist only
 * through the iconsStorage relation: beforeSave copies icons into the relation before a put, and
 * afterRestore copies the relation back after a load. Each getter parses groupExpandJson anew and
 * falls back to a fixed default when the string is empty or the key is missing.
 */
package com.duowan.minivideo.main.camera.edit.model;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yy.mobile.util.DontProguardClass;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@DontProguardClass
@Entity
public class EffectCategory {
    // attached by EffectCategoryCursor when the entity is put
    transient BoxStore __boxStore;

    @Id
    public long entityId;
    public int id;
    public String name;

    public List<EffectItem> icons;
    public String selectedThumb;
    public String groupExpandJson;

    public ToMany<EffectItem> iconsStorage = new ToMany<>(this, EffectCategory_.iconsStorage);

    /**
     * Must run before the category is put; EffectDataResult.beforeSave calls it for each of its
     * categories.
     */
    public void beforeSave() {
        iconsStorage.clear();
        iconsStorage.addAll(icons);
    }

    public void afterRestore() {
        // An existing icons list is refilled rather than replaced, so references already held to
        // it see the restored entries.
        if (icons == null) {
            icons = new ArrayList<>();
        } else {
            icons.clear();
        }
        icons.addAll(iconsStorage);
    }

    public int getSelectedTabId() {
        int selectedTabId = 0;
        if (!TextUtils.isEmpty(groupExpandJson)) {
            // For {"selectedTabId":2} this returns 2; an empty string or an absent key gives 0,
            // and JSON that is not an object makes getAsJsonObject throw.
            JsonElement tabIdElement = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("selectedTabId");
            if (tabIdElement != null) {
                selectedTabId = tabIdElement.getAsInt();
            }
        }
        return selectedTabId;
    }

    public String getEffectTabTips() {
        String tips = "请选择你需要添加的特效";
        if (!TextUtils.isEmpty(groupExpandJson)) {
            JsonElement effectTipsElement = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("effectTabTips");
            if (effectTipsElement != null) {
                tips = effectTipsElement.getAsString();
            }
        }
        return tips;
    }

    public String getGrafitTagTips() {
        String tips = "选中涂鸦后，在屏幕中滑动手指添加";
        if (TextUtils.isEmpty(groupExpandJson)) {
            tips = "选中涂鸦后，在屏幕中滑动手指添加";
        } else {
            // This key starts with a capital letter, unlike selectedTabId and effectTabTips.
            JsonElement tipsElement = new JsonParser().parse(groupExpandJson).getAsJsonObject().get("GraffitTabTips");
            if (tipsElement != null) {
                tips = tipsElement.getAsString();
            }
        }
        return tips;
    }
}
