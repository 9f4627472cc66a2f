/*
 * Runs the one-time startup of ServiceManager and then PageController on a background thread, and
 * lets callers wait for either stage. The init thread sets serviceInitialized under serviceLock
 * and notifies it once ServiceManager is ready. It then initializes PageController and notifies
 * allInitLock. The when-methods call back at once if their stage is done; otherwise they call back
 * from a new waiting thread, so a callback may run off the caller's thread. Callbacks are held
 * weakly, so one with no other reference may be collected and never called.
 */
package com.duowan.baseui.util;

import com.duowan.basesdk.init.PageController;
import com.duowan.basesdk.service.ServiceManager;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;

import java.lang.ref.WeakReference;

public class ServiceInitializer {
    private static Object allInitLock = new Object();
    private static Object serviceLock = new Object();

    private static volatile boolean serviceInitialized = false;
    /**
     * Keeps repeat calls to startPreInit from starting a second init thread.
     */
    private static boolean preInitStarted = false;

    public static boolean isServiceInitialized() {
        synchronized (serviceLock) {
            return serviceInitialized;
        }
    }

    public static void startPreInit() {
        if (preInitStarted) {
            return;
        }
        preInitStarted = true;
        new Thread(() -> {
            RapidBoot.sTicker.start("ensureInitializeService");
            RapidBoot.sTicker.start("ServiceManager");
            ServiceManager.getInstance().initialize(BasicConfig.getInstance().getAppContext());
            RapidBoot.sTicker.stop("ServiceManager");
            // The flag is set and notifyAll is called under the same lock the waiters check it
            // under, so no waiter can miss the signal between its check and its wait.
            synchronized (serviceLock) {
                serviceInitialized = true;
                serviceLock.notifyAll();
            }
            // PageController is initialized here only if it does not already report itself
            // initialized.
            if (!PageController.getInstance().isInitialized()) {
                PageController.getInstance().initialize();
            }
            RapidBoot.sTicker.stop("ensureInitializeService");
            synchronized (allInitLock) {
                allInitLock.notifyAll();
            }
        }, "preInitService").start();
    }

    public interface InitCallback {
        void onInitialized();
    }

    public static void whenServiceInitialized(InitCallback callback) {
        WeakReference<InitCallback> weakReference = new WeakReference<>(callback);

        if (isServiceInitialized()) {
            invokeCallback(weakReference);
            return;
        }
        new Thread(() -> {
            synchronized (serviceLock) {
                // The loop rechecks the flag after every wake-up. An interrupt is printed and the
                // wait resumes.
                while (!isServiceInitialized()) {
                    try {
                        serviceLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            invokeCallback(weakReference);
        }, "onPreInitService").start();
    }

    public static void whenAllServicesInitialized(InitCallback callback) {
        WeakReference<InitCallback> weakReference = new WeakReference<>(callback);

        if (PageController.getInstance().isInitialized()) {
            invokeCallback(weakReference);
            return;
        }
        new Thread(() -> {
            synchronized (allInitLock) {
                // Waits on PageController's state; the thread is woken by the notifyAll at the end
                // of the init thread.
                while (!PageController.getInstance().isInitialized()) {
                    try {
                        allInitLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            invokeCallback(weakReference);
        }, "onPreInitAllService").start();
    }

    private static void invokeCallback(WeakReference<InitCallback> weakReference) {
        if (weakReference != null) {
            InitCallback initCallback = weakReference.get();
            if (initCallback != null) {
                initCallback.onInitialized();
            }
        }
    }
}
