// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();
    private String name = "objectbox";
    private Object context;

    /** The model bytes are not needed: the entity infos given to entity() describe the boxes. */
    public BoxStoreBuilder(byte[] model) {
    }

    public BoxStoreBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BoxStoreBuilder androidContext(Object context) {
        this.context = context;
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStore build() {
        return new BoxStore(directory(context, name), entityInfoList);
    }

    /**
     * Where the real store keeps its files (files/objectbox/NAME under the app's files dir): here
     * only the key under which the rows are kept for the JVM's lifetime.
     */
    static String directory(Object context, String name) {
        File base = context != null ? new File(((Context) context).getFilesDir(), "objectbox") : null;
        return new File(base, name).getAbsolutePath();
    }
}
