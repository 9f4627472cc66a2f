/*
 * Pairs one implementation source with its lifetime rule: a singleton entry creates its object at
 * most once and shares it, while a non-singleton entry creates a new one on every lookup. The
 * volatile field and the lock let several threads look it up at once.
 */
package com.yy.android.sniper.api.darts;

/**
 * One registered implementation. The InnerClass defers creation until the first lookup.
 */
public class Darts<T> {

    /**
     * Supplies the implementation object; generated factories forward to their static getters.
     */
    public interface InnerClass<T> {
        T getImplInstance();
    }

    private final boolean singleton;

    private final InnerClass<T> innerClass;

    private volatile T instance;

    public Darts(boolean singleton, InnerClass<T> innerClass) {
        this.singleton = singleton;
        this.innerClass = innerClass;
    }

    public boolean isSingleton() {
        return singleton;
    }

    /**
     * A singleton entry keeps the first object it gets; otherwise every call asks the InnerClass.
     */
    public T getImplInstance() {
        if (!singleton) {
            return innerClass.getImplInstance();
        }
        // Double-checked locking: the unlocked read is the fast path once the object is set, and
        // the second read under the lock stops two threads from both creating it. A null from the
        // InnerClass is not stored, so the next call asks it again.
        T impl = instance;
        if (impl == null) {
            synchronized (this) {
                impl = instance;
                if (impl == null) {
                    impl = innerClass.getImplInstance();
                    instance = impl;
                }
            }
        }
        return impl;
    }
}
