/*
 * Keeps app-wide startup state in a single enum instance and, when initialize() is called, runs
 * one-time setup of HTTP and file request managers, face-tracking native code, model assets, core
 * services, a Glide decoder and ARouter. prepareInitialize() does this work in a fixed order and
 * times each stage with RapidBoot.sTicker start/stop pairs. It sets initialized only after every
 * step, so isInitialized() reports true only after a full pass. The network monitor is created
 * later on the main thread and torn down by onDestroy(). It also records when a back-press exit
 * was requested, so callers can measure the time since.
 */
package com.duowan.minivideo.laucher;

import android.app.Application;
import android.graphics.drawable.Drawable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.duowan.baseapi.lifecycle.Resettable;
import com.duowan.baseapi.share.ShareLanguageProvider;
import com.duowan.basesdk.PluginBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.image.decoder.ByteBufferDrawableDecoder;
import com.duowan.basesdk.init.PageController;
import com.duowan.basesdk.util.FileUtil2;
import com.duowan.minivideo.AppNetWorkMonitor;
import com.duowan.minivideo.main.camera.filter.FilterModel;
import com.duowan.minivideo.main.videotopic.hottopic.HotTopicCore;
import com.duowan.minivideo.shenqu.ShenquCoreManager;
import com.duowan.minivideo.userinfo.UserInfoManager;
import com.hjc.smartdns.SmartDns;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.file.FileRequestManager;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.taskexecutor.smartdns.SmartDnsExecutor;

import java.io.File;
import java.nio.ByteBuffer;

public enum InitializeManager implements PageController {
    /**
     * Enum singleton, so every field below is shared for the life of the process.
     */
    INSTANCE;

    public static final long NEED_REFRESH_DATA_DURATION = 5000;
    /**
     * Set at the very end of prepareInitialize(); if a step throws first it stays false and the
     * next initialize() reruns the whole sequence.
     */
    private boolean initialized = false;
    private boolean isBackpressedExit = false;
    /**
     * Wall-clock ms of the last setBackPressedExit(true); stays 0 until that first happens.
     */
    private long mBackpressedExitTime;
    /**
     * Created on the main thread by prepareNetWorkMonitor() and cleared again by onDestroy().
     */
    private AppNetWorkMonitor monitor;

    /**
     * Returns the package name of the app context and logs the call.
     */
    public String getProcessName() {
        MLog.debug("Initialize", "InitializeService.getProcessName()");
        return BasicConfig.getInstance().getAppContext().getPackageName();
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean initialize() {
        // Calls made after initialized is true skip all the work, and true is returned whenever
        // prepareInitialize() finishes without throwing.
        prepareInitialize();
        return true;
    }

    @Override
    public boolean isBackPressedExit() {
        return isBackpressedExit;
    }

    @Override
    public long getBackPressedExitDuration() {
        // Elapsed ms since the last exit request: a request at 1000 with the clock now at 4000
        // gives 3000. With no request yet the base is 0, so the result is the current epoch time.
        return System.currentTimeMillis() - mBackpressedExitTime;
    }

    @Override
    public void setBackPressedExit(boolean isBackpressedExit) {
        // Passing false clears the flag but keeps the old timestamp.
        this.isBackpressedExit = isBackpressedExit;
        if (isBackpressedExit) {
            mBackpressedExitTime = System.currentTimeMillis();
        }
    }

    /**
     * do  something when in App onDestroy
     */
    @Override
    public void onDestroy() {
        // The null check makes a second call, or a call before the posted monitor task has run, do
        // nothing.
        if (monitor != null) {
            monitor.unRegisterNetWorkMonitor();
            monitor = null;
        }
    }

    /**
     * prepared to monitor network states
     */
    private void prepareNetWorkMonitor() {
        monitor = new AppNetWorkMonitor(BasicConfig.getInstance().getAppContext());
        monitor.registerNetWorkMonitor();
    }

    private void prepareInitialize() {
        MLog.debug("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        if (!initialized) {
            PluginBus.INSTANCE.get();
            // Each start/stop pair with a shared label brackets one stage for timing.
            RapidBoot.sTicker.start("BasicYYHandlerMgr");
            UserInfoManager.getInstance().registerWatchers();
            RapidBoot.sTicker.stop("BasicYYHandlerMgr");
            RapidBoot.sTicker.start("RequestManager");
            // Requests get a path made of "soda" and "http" joined by the platform separator, e.g.
            // soda/http on Android.
            RequestManager.instance().init(
                    BasicConfig.getInstance().getAppContext(),
                    "soda" + File.separator + "http");
            RapidBoot.sTicker.stop("RequestManager");
            RapidBoot.sTicker.start("FileRequestManager");
            FileRequestManager.instance().init(BasicConfig.getInstance().getAppContext());
            // init human action library
            RapidBoot.sTicker.stop("FileRequestManager");

            RapidBoot.sTicker.start("STFaceTrackingNative");
            // Path of the lib directory next to the app's files directory; it appears only in the
            // error log below.
            String s = BasicConfig.getInstance().getAppContext().getFilesDir().getParentFile().getAbsolutePath() + "/lib";

            // Any Throwable, including link errors, is logged and startup carries on without the
            // native library.
            try {
                STMobileHumanActionNative.loadLibrary();
            } catch (Throwable throwable) {
                MLog.error("InitializeManager", "STFaceTrackingNative.loadLibraryWithPath " + s, throwable);
            }
            RapidBoot.sTicker.stop("STFaceTrackingNative");

            // copy gesture model
            YYTaskExecutor.execute(() -> FileUtil2.copyAsset(BasicConfig.getInstance().getAppContext(),
                    "gesture.dat", BasicConfig.getInstance().getAppContext().getFilesDir().getPath()));
            // copy animoji material files
            YYTaskExecutor.execute(() -> FileUtil2.copyAssetAndUnzip(BasicConfig.getInstance().getAppContext(),
                    "stretch.zip", BasicConfig.getInstance().getAppContext().getFilesDir().getPath() + "/stretch/"));
            // copy segment model
            YYTaskExecutor.execute(() -> FileUtil2.copyAsset(BasicConfig.getInstance().getAppContext(),
                    "segment.dat", BasicConfig.getInstance().getAppContext().getFilesDir().getPath()));

            // register a no-op listener with the filter model
            FilterModel.getInstance().addListener((filters, extraFilters) -> {
            });

            // The asset copies above are queued on the task executor and not awaited, so
            // gesture.dat, segment.dat and the unzipped stretch folder may still be absent when
            // initialize() returns. The lookups below ask the locator for each core during
            // startup; every result is discarded except Resettable's, whose settings are loaded.
            RapidBoot.sTicker.start("getCore");
            ServiceLocator.getService(ShareLanguageProvider.class);
            ShenquCoreManager.init();
            ServiceLocator.getService(HotTopicCore.class);
            ServiceLocator.getService(com.duowan.minivideo.upload.log.UploadCallback.class);
            ServiceLocator.getService(Resettable.class).loadSettings();
            RapidBoot.sTicker.stop("getCore");


            RapidBoot.sTicker.start("Glide");
            // prepend places this ByteBuffer-to-Drawable decoder ahead of the decoders already
            // registered for that pair, so Glide tries it first.
            ByteBufferDrawableDecoder glideModule = new ByteBufferDrawableDecoder(BasicConfig.getInstance().getAppContext());
            Glide.get(BasicConfig.getInstance().getAppContext()).getRegistry().
                    prepend(ByteBuffer.class, Drawable.class, glideModule);
            RapidBoot.sTicker.stop("Glide");

            RapidBoot.sTicker.start("ARouter");
            if (BasicConfig.getInstance().isDebuggable()) {
                // print log and turn on debug mode before init
                ARouter.openLog();
                ARouter.openDebug();
            }
            // The app context is cast to Application because ARouter.init takes one.
            ARouter.init((Application) BasicConfig.getInstance().getAppContext());
            RapidBoot.sTicker.stop("ARouter");

            SmartDns.setExecutor(new SmartDnsExecutor());

            // This only queues the network monitor, so initialized becomes true before that task
            // runs.
            postToMainThread();

            initialized = true;

            MLog.debug("Initialize", "InitializeService.prepareInitialize(): " + initialized);
        }
    }

    private void postToMainThread() {
        // Deferred to the main thread, so monitor stays null until the posted task runs.
        YYTaskExecutor.postToMainThread(this::prepareNetWorkMonitor);
    }
}
