/*
 * Keeps a typed ObjectBox box for one owner's store and wraps its reads and writes, so store
 * errors are logged instead of thrown. The constructor resolves the entity class from the
 * subclass's type argument and binds to the store of the current path. It also registers a
 * listener that rebinds the box whenever the service opens a store. Accessors builds more
 * instances of the same subclass for other owners through the (String owner) constructor and
 * caches them per store key.
 */
package com.duowan.minivideo.objectbox;

import android.text.TextUtils;

import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据对象存取基类
 *
 * 使用说明：
 * 每一个表一个 Accessor，继承自此并给出实体类型即可（Foo extends ObjectBoxAccessor<Bar>）.
 * 子类需要提供 (String owner) 构造器，以便为其他 owner 建立同类的 Accessor.
 *
 * The box belongs to one owner's store. Every store the service opens afterwards is passed to
 * onNewBoxStore, which by default moves this accessor to that store and owner.
 */
public abstract class ObjectBoxAccessor<T> {

    /**
     * Assigned by the field initializer, which runs before the constructor body, so the null check
     * below sees its value.
     */
    protected final IObjectBoxService service = ServiceManager.getInstance().obtain(IObjectBoxService.class);
    protected final Class<T> entityClass;
    /**
     * Accessors of the same kind for rows of other owners.
     */
    protected final Accessors accessors = new Accessors(getClass());
    /**
     * Owner of the rows in box; "0" when nobody is signed in.
     */
    protected String currentOwner;
    /**
     * Key of the store the service opened last, updated by the init listener like
     * DataCacheManager's.
     */
    protected String storeKey;
    protected Box<T> box;

    /**
     * Binds to the store of the current uid. Throws DbException if that store is not open.
     */
    protected ObjectBoxAccessor() {
        if (service == null) {
            throw new RuntimeException("objectbox service is not available.");
        }
        // Resolved first because getBoxByName and the listener's rebinding both need it.
        entityClass = resolveEntityClass();
        currentOwner = service.getDbPath();
        storeKey = currentOwner;
        box = service.getBoxByName(currentOwner, entityClass);
        // storeKey follows every store the service announces, while the box follows only the opens
        // that succeed.
        service.addInitListener((boxStore, key) -> {
            storeKey = key;
            // A failed open is announced with a null store; the accessor keeps its box then.
            if (boxStore != null) {
                onNewBoxStore(boxStore, key);
            }
        });
    }

    /**
     * Binds to the store of owner, which must already be open, or getBoxByName throws.
     */
    protected ObjectBoxAccessor(String owner) {
        this();
        // When owner already matches the current path, the box from this() is kept and no second
        // lookup is made.
        if (!currentOwner.equals(owner)) {
            currentOwner = owner;
            box = service.getBoxByName(currentOwner, entityClass);
        }
    }

    public String getOwner() {
        return currentOwner;
    }

    public String getOwnerId() {
        return currentOwner;
    }

    /**
     * Switches box and owner to the newly opened store. Returns true when the box changed.
     */
    public boolean onNewBoxStore(BoxStore newBoxStore, String owner) {
        MLog.debug("ObjectBox", "ObjectBoxAccessor.onNewBoxStore()" + owner);
        Box<T> old = box;
        // boxFor yields the new store's box for the entity class; the reference comparison tells
        // the caller whether a different box object is now in use.
        box = newBoxStore.boxFor(entityClass);
        currentOwner = owner;
        return box != old;
    }

    /**
     * Store errors are logged rather than thrown. Callers get -1 from add, null from get and
     * query.
     */
    public long add(T entity) {
        // -1 is returned only when put throws a DbException.
        long id = -1;
        try {
            id = box.put(entity);
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    public void put(Object object) {
        try {
            box.put((T) object);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    @SuppressWarnings("unchecked")
    public void remove(Object object) {
        try {
            box.remove((T) object);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    public void remove(long id) {
        try {
            box.remove(id);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    public T get(long id) {
        T t = null;
        try {
            t = box.get(id);
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return t;
    }

    public T findById(long id) {
        return get(id);
    }

    /**
     * Goes through remove(long), so subclasses that also remove linked rows do so here as well.
     */
    public void deleteById(long id) {
        remove(id);
    }

    public QueryBuilder<T> query() {
        QueryBuilder<T> queryBuilder = null;
        try {
            // Returns null only when building the query throws; callers must check for null before
            // chaining.
            queryBuilder = box.query();
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return queryBuilder;
    }

    @SuppressWarnings("unchecked")
    private Class<T> resolveEntityClass() {
        // The type argument given where a subclass extends ObjectBoxAccessor<Bar>.
        Class<?> clazz = getClass();
        // Walks up from the runtime class to the direct subclass of ObjectBoxAccessor, so a deeper
        // chain such as Baz extends Foo extends ObjectBoxAccessor<Bar> still resolves Bar.
        while (clazz.getSuperclass() != ObjectBoxAccessor.class) {
            clazz = clazz.getSuperclass();
        }
        // The direct subclass must give a concrete class as its type argument; a raw extends or a
        // type variable makes one of these casts throw ClassCastException.
        Type type = ((ParameterizedType) clazz.getGenericSuperclass()).getActualTypeArguments()[0];
        MLog.debug("ObjectBoxAccessor", "ParameterizedType:" + type);
        return (Class<T>) type;
    }

    /**
     * Builds, through the (String owner) constructor, and keeps one accessor of a kind per owner.
     * They are dropped and built anew once the store key changes, since a newly opened store may
     * have moved them to another owner.
     */
    public static final class Accessors {
        private final Class<?> kind;
        private final Map<String, ObjectBoxAccessor<?>> byOwner = new HashMap<>();
        private String builtForKey;

        Accessors(Class<?> kind) {
            this.kind = kind;
        }

        /**
         * Throws a RuntimeException (DbException when owner's store is not open) if the accessor
         * cannot be built.
         */
        @SuppressWarnings("unchecked")
        public synchronized <A extends ObjectBoxAccessor<?>> A forOwner(String owner, String storeKey) {
            // A store key that differs from the one the cache was built for empties it: built
            // under "A", a call with "B" drops every accessor and rebuilds them on demand.
            // TextUtils.equals treats two null keys as equal.
            if (!TextUtils.equals(builtForKey, storeKey)) {
                byOwner.clear();
                builtForKey = storeKey;
            }
            ObjectBoxAccessor<?> accessor = byOwner.get(owner);
            if (accessor == null) {
                MLog.debug("ObjectBox", "ObjectBoxAccessor.forOwner() " + kind.getSimpleName() + " " + owner);
                // Built only once per owner and key; the map keeps it until the next key change.
                accessor = newAccessor(owner);
                byOwner.put(owner, accessor);
            }
            return (A) accessor;
        }

        private ObjectBoxAccessor<?> newAccessor(String owner) {
            try {
                // Needs a public (String) constructor on the subclass; without one, getConstructor
                // throws and the failure is wrapped in a RuntimeException.
                return (ObjectBoxAccessor<?>) kind.getConstructor(String.class).newInstance(owner);
            } catch (InvocationTargetException e) {
                // Unwraps the constructor's own exception, so a DbException from getBoxByName
                // reaches the caller as itself.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new RuntimeException(cause);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
