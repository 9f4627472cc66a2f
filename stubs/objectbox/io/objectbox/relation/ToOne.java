// Stand-in for ObjectBox (io.objectbox:objectbox-java), whose native library has no Arm build: an in-memory store.
package io.objectbox.relation;

import io.objectbox.Cursor;

import java.io.Serializable;

/**
 * A to-one link. The stand-in's boxes hand out the stored objects themselves, so the link keeps its
 * target object and reads the target id from it.
 */
public class ToOne<TARGET> implements Serializable {
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.relationInfo = relationInfo;
    }

    public TARGET getTarget() {
        return target;
    }

    /**
     * Only keeps the object; ObjectBox's ToOne also sets the target id it keeps for the source
     * entity.
     */
    public void setTarget(TARGET target) {
        this.target = target;
    }

    /** 0 while no target is set or the target was never put. */
    public long getTargetId() {
        return target == null ? 0 : relationInfo.targetInfo.getIdGetter().getId(target);
    }

    /** True when a target is set that was never put. */
    public boolean internalRequiresPutTarget() {
        return target != null && getTargetId() == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetCursor.put(target);
    }
}
