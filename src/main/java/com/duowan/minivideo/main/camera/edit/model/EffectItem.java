/*
 * A single effect stored in ObjectBox with plain columns and no relations; entityId is the store's
 * key, id is an ordinary int column, and LocalEffectItem.setInfo parses expandJson.
 */
package com.duowan.minivideo.main.camera.edit.model;

import com.yy.mobile.util.DontProguardClass;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@DontProguardClass
@Entity
public class EffectItem {
    @Id
    public long entityId;
    public int id;
    public String name;
    public String operationType;
    public String extend;
    public String thumb;
    public String dynamicThumb;
    public String url;
    public String md5;
    public String tip;
    public String expandJson;
}
