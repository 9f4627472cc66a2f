/*
 * Base class for per-entity data access: each subclass binds to one ObjectBox Box for the entity
 * type given as its generic argument. The constructor resolves that type by reflection and asks
 * the IObjectBoxService for the box of the current owner key. It also registers onObjectBoxInit as
 * a store-init listener, so the box can be swapped when a new store is built. The CRUD and query
 * wrappers all go through the shared box field; they catch DbException, log it and return a
 * default instead of throwing.
 */
package com.duowan.minivideo.objectbox;

import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.ParameterizedType;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据对象存取基类
 * 
 * 使用说明：
 * 每一个DAO一个表，继承自此即可.
 * 在构造器中初始化及注册监听器，监听初始化完成时的通知
 */
public abstract class ObjectBoxAssessor<T> {

    /**
     * Gate for onObjectBoxInit: it starts false, and while it is false, store-init notifications
     * leave box and owner unchanged and return false.
     */
    AtomicBoolean enabled = new AtomicBoolean(false);
    protected String owner;
    protected final Class<T> entityClass;
    protected final IObjectBoxService service = ServiceManager.getInstance().obtain(IObjectBoxService.class);
    protected Box<T> box;

    protected ObjectBoxAssessor() {
        if (service == null) {
            throw new RuntimeException("objectbox service is not available.");
        }
        // Must run before getBoxByName, which needs the entity class; getBoxByName throws
        // DbException when no store is open for the owner key, so construction fails then.
        entityClass = resolveEntityClass();
        owner = service.obtainDbPath();
        box = service.getBoxByName(owner, entityClass);
        service.addInitListener((boxStore, owner) -> onObjectBoxInit(boxStore, owner));
    }

    protected ObjectBoxAssessor(String owner) {
        this();
        // this() has already bound the box for the current owner key, so only a different owner
        // triggers a second lookup: current "0" with argument "12345" rebinds to the "12345"
        // store.
        if (!this.owner.equals(owner)){
            this.owner = owner;
            box = service.getBoxByName(this.owner, entityClass);
        }
    }

    public String getOwner() {
        return owner;
    }

    public boolean onObjectBoxInit(BoxStore boxStore, String owner) {
        boolean onCreat = false;
        MLog.debug("ObjectBox", "ObjectBoxAssessor.onNewBoxStore()" + owner);
        if (enabled.get()) {
            this.box = boxStore.boxFor(entityClass);
            this.owner = owner;
            onCreat = true;
        }
        return onCreat;
    }

    /**
     * Returns null both when no object has the id and when the lookup throws DbException.
     */
    public T getById(long id) {
        T t = null;
        try {
            t = box.get(id);
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return t;
    }

    /**
     * Returns the assigned id, or -1 after a logged DbException; save below does the same put but
     * drops the id.
     */
    public long put(T obj) {
        long id = -1;
        try {
            id = box.put(obj);
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return id;
    }

    public void removeById(long id) {
        try {
            box.remove(id);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    public void remove(T t) {
        try {
            box.remove(t);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    public void save(T t) {
        try {
            box.put(t);
        } catch (DbException e) {
            MLog.error(this, e);
        }
    }

    /**
     * May return null after a DbException, so callers must check before building a query.
     */
    public QueryBuilder<T> query() {
        QueryBuilder<T> queryBuilder = null;
        try {
            queryBuilder = box.query();
        } catch (DbException e) {
            MLog.error(this, e);
        }
        return queryBuilder;
    }

    @SuppressWarnings("unchecked")
    private Class<T> resolveEntityClass() {
        Class clazz = (Class<T>) ((ParameterizedType) (this.getClass().getGenericSuperclass()))
                .getActualTypeArguments()[0];
        MLog.debug("ObjectBoxAssessor", "ParameterizedType:" + clazz);
        return clazz;
    }

}
