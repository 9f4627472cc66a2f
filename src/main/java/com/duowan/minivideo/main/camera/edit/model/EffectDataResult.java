/*
 * Holds a cached effect-list response, a set of EffectCategory objects, as an ObjectBox entity
 * under a cache key. Like EffectCategory, data is kept out of the stored columns and travels
 * through dataStorage, so beforeSave must run before a put and afterRestore after a load, each
 * cascading to every category.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.duowan.basesdk.data.Cacheable;
import com.duowan.basesdk.http.HttpResult;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

@Entity
public class EffectDataResult extends HttpResult implements Cacheable {
    // attached by EffectDataResultCursor when the entity is put
    transient BoxStore __boxStore;

    @Id
    public long id;
    public List<EffectCategory> data;
    /**
     * Private, so EffectDataResultCursor reads it through getKey; setCacheKey is its only writer.
     */
    private String key;

    public ToMany<EffectCategory> dataStorage = new ToMany<>(this, EffectDataResult_.dataStorage);

    public void setCacheKey(String cacheKey) {
        this.key = cacheKey;
    }


    @Override
    public String getCacheKey() {
        return key;
    }


    public String getKey() {
        return key;
    }


    public void beforeSave() {
        dataStorage.clear();
        dataStorage.addAll(data);

        // Preparing each category here fills its iconsStorage before the categories are stored
        // along with this result.
        for (EffectCategory categoryInfo : data) {
            categoryInfo.beforeSave();
        }
    }


    public void afterRestore() {
        if (data == null) {
            data = new ArrayList<>();
        } else {
            data.clear();
        }
        data.addAll(dataStorage);

        for (EffectCategory categoryInfo : data) {
            categoryInfo.afterRestore();
        }
    }
}
