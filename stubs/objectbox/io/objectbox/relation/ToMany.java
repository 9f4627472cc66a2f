// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.relation;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * A to-many link, kept as a plain list on the entity; Box.put puts the targets not stored yet.
 */
public class ToMany<TARGET> extends AbstractList<TARGET> implements Serializable {
    private final List<TARGET> targets = new ArrayList<>();

    /** The list lives on the entity itself, so neither argument is needed here. */
    public ToMany(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
    }

    @Override
    public TARGET get(int index) {
        return targets.get(index);
    }

    @Override
    public int size() {
        return targets.size();
    }

    @Override
    public TARGET set(int index, TARGET element) {
        return targets.set(index, element);
    }

    @Override
    public void add(int index, TARGET element) {
        targets.add(index, element);
    }

    @Override
    public TARGET remove(int index) {
        return targets.remove(index);
    }
}
