/*
 * Keeps one ObjectBox BoxStore per owner key, which is the user id as a decimal string, in a map,
 * plus one shared public store in PublicBoxStoreHolder. initialize runs in the main process only:
 * it opens the "0" store and the current user's store, then subscribes to login-state events to
 * open the store of whichever uid is current. Each newly built store is passed to the registered
 * init listeners, such as ObjectBoxAssessor instances. getBoxByName and getBox call start first,
 * which opens the current user's store when the map lacks it, so lookups after a uid change find a
 * store without waiting for an event.
 */
package com.duowan.minivideo.objectbox;

import android.content.Context;

import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.service.objectbox.IObjectBoxService;
import com.duowan.baseapi.service.objectbox.ObjectBoxInitListener;
import com.duowan.baseapi.user.LoginStateHolder;
import com.duowan.baseapi.user.LoginStateType;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.ObjectBoxModel;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectBoxServiceImpl extends IObjectBoxService {

    Disposable loginSubscription;
    PublicBoxStoreHolder publicHolder;
    List<ObjectBoxInitListener> listeners = new ArrayList<>();
    /**
     * Keyed by owner key; this class adds stores but never removes or closes them, so switching
     * users keeps earlier stores open.
     */
    Map<String, BoxStore> boxStores = new HashMap<>();

    /**
     * 启动服务
     */
    @Override
    public synchronized void initialize(final Context context) {
        MLog.debug("ObjectBox", "ObjectBoxServiceImpl.start():status = " + getState());
        // Returns at once when getState() is 1, so repeated calls do not reopen stores or add a
        // second subscription.
        if (getState() == 1) {
            return;
        }
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // Only the process whose name equals the package name builds stores. Any other process
        // returns here, and later getBoxByName calls there find an empty map and throw
        // DbException.
        if (!packageName.equals(processName)) {
            MLog.error("ObjectBox", "ObjectBoxServiceImpl.start() packageName[%s] != processName[%s]", packageName, processName);
            return;
        }
        publicHolder = new PublicBoxStoreHolder(context);
        // "0" is the key obtainDbPath returns when there is no login service or the uid is 0, so
        // that store exists before any login.
        createBoxStore(context, "0");
        openOwnerStore(context);
        MLog.debug("ObjectBox", "ObjectBoxServiceImpl.start():stores = " + boxStores);
        // Events are handled on the io scheduler, and each listed state calls openOwnerStore,
        // which reads the uid at that moment. Logging in as uid 12345 opens the "12345" store,
        // while a second event for the same uid finds it in the map and does nothing; other states
        // are ignored.
        loginSubscription = EventBus.getDefault().toObservable(LoginStateHolder.class)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(loginInfo -> {
                            if (loginInfo.state == LoginStateType.Logined) {
                                openOwnerStore(context);
                            } else if (loginInfo.state == LoginStateType.NotLogin) {
                                openOwnerStore(context);
                            } else if (loginInfo.state == LoginStateType.Disconnect) {
                                openOwnerStore(context);
                            }
                        },
                        throwable -> MLog.error("ObjectBoxServiceImpl", throwable));

        // Called only after the stores and the subscription are set up.
        super.initialize(context);
    }

    private synchronized void openOwnerStore(Context context) {
        createBoxStore(context, obtainDbPath());
    }

    private synchronized void createBoxStore(Context context, String owner) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        if (packageName.equals(processName)) {
            MLog.debug("ObjectBox", "newBoxStore.newBoxStore():" + owner);
            BoxStore store = boxStores.get(owner);
            // Only a key missing from the map is built, and listeners are notified only in this
            // branch.
            if (store == null) {
                try {
                    store = ObjectBoxModel.createStore().name(owner)
                            .androidContext(context.getApplicationContext()).build();
                    boxStores.put(owner, store);
                } catch (Exception e) {
                    BoxStore.deleteAllFiles(context, owner);
                    MLog.debug("ObjectBox", "newBoxStore.newBoxStore() retry later." + e.toString());
                }
                // Locks the list, the same lock addInitListener takes, so a listener added during
                // notification waits instead of changing the list mid-iteration.
                synchronized (listeners) {
                    for (ObjectBoxInitListener listener : listeners) {
                        listener.onObjectBoxInit(store, owner);
                    }
                }
            }
        }
    }

    @Override
    public synchronized void start() {
        super.start();
        // Reopens the current user's store when the map lacks its key, for example after a failed
        // build or after a uid change whose event has not yet been handled.
        if (boxStores.isEmpty() || !boxStores.containsKey(obtainDbPath())) {
            openOwnerStore(BasicConfig.getInstance().getAppContext());
        }
    }

    @Override
    public void addInitListener(ObjectBoxInitListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public <T> Box<T> getBox(Class<T> clazz) throws RuntimeException {
        start();
        // Throws DbException when getState() is 2 after start; otherwise the box comes from the
        // holder, which itself throws if the public store cannot be built.
        if (getState() == 2) {
            throw new DbException("getPublicBox Service is not start.");
        }
        return publicHolder.getPublicBox(clazz);
    }

    @Override
    public synchronized <T> Box<T> getBoxByName(String owner, Class<T> clazz) throws RuntimeException {
        MLog.debug("ObjectBox", "ObjectBoxServiceImpl.getBoxBy():" + owner);
        start();
        if (getState() == 2) {
            throw new DbException("getBoxBy Service is not start." + owner);
        }
        // The message includes the map, listing the keys that are open.
        if (!boxStores.containsKey(owner)) {
            throw new DbException("getBoxBy BoxStore is not available." + owner + ", " + boxStores);
        }
        BoxStore store = boxStores.get(owner);
        return store.boxFor(clazz);
    }

    @Override
    public synchronized String obtainDbPath() {
        // The owner key is the uid as a decimal string: uid 12345 gives "12345", and a missing
        // login service gives "0".
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        long owner = 0L;
        if (loginService != null) {
            owner = loginService.getUid();
        }
        MLog.debug("ObjectBox", "ObjectBoxServiceImpl.getNowOwner():" + String.valueOf(owner));
        return String.valueOf(owner);
    }

    /**
     * The key of the current uid's store, the same as obtainDbPath.
     */
    @Override
    public String getDbPath() {
        return obtainDbPath();
    }

}
