/*
 * Bound Android service that runs the app's startup work when a client calls initialize() through
 * the InitializeBinder returned from onBind. The binder object is also the lock for the
 * initialized flag. onCreate and onDestroy clear the flag, prepareInitialize sets it once its
 * whole sequence has run, and isInitialized reads it under that same lock. The sequence sets up
 * ServiceManager, UserInfoManager, ARouter, Env settings, the HTTP and file request managers, a
 * native face-tracking library, several cores, activity lifecycle callbacks and a Glide decoder.
 */
package com.duowan.minivideo.laucher;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.IBinder;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.duowan.baseapi.lifecycle.IActivityLifecycleApi;
import com.duowan.baseapi.share.IShareCore;
import com.duowan.basesdk.core.ApiFactory;
import com.duowan.basesdk.core.CoreFactory;
import com.duowan.basesdk.image.decoder.ByteBufferDrawableDecoder;
import com.duowan.basesdk.launch.IInitializer;
import com.duowan.basesdk.launch.InitializeBinder;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.minivideo.main.videotopic.hottopic.IHotTopicCore;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.userinfo.UserInfoManager;
import com.sensetime.stmobile.STFaceTrackingNative;
import com.yy.mobile.http.RequestManager;

import java.io.File;
import java.nio.ByteBuffer;

public class InitializeService extends Service implements IInitializer {
  private InitializeBinder<InitializeService> binder = new InitializeBinder<>(this);
  /**
   * Guarded by binder; true only after a complete prepareInitialize pass in this service instance.
   */
  boolean initialized = false;

  @Override
  public IBinder onBind(Intent intent) {
    com.yy.mobile.util.log.Logger.info("Initialize", "InitializeService.onBind()");
    return binder;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    synchronized (binder) {
      initialized = false;
    }
    com.yy.mobile.util.log.Logger.info("Initialize", "InitializeService.onCreate()");
  }

  /**
   * Reached only from initialize() while holding the binder lock, so two callers cannot both pass
   * the flag check; once the flag is true, later calls do nothing.
   */
  private void prepareInitialize() {
    if (!initialized) {
      com.yy.mobile.util.log.Logger.info("Initialize", "InitializeService.prepareInitialize()");
      ServiceManager.getInstance().init(getApplicationContext());
      UserInfoManager.getInstance().init();

      // ARouter
      if (com.yy.mobile.config.AppConfig.getInstance().isDebuggable()) {
        // The debug switches are turned on before ARouter.init so they apply to that
        // initialization.
        ARouter.openLog();
        ARouter.openDebug();
      }
      ARouter.init(getApplication());

      Env env = Env.getInstance();
      env.apply(env.getHttpSetting());
      env.apply(env.getServiceSetting());
      // The second argument is a relative path: "soda/http" where the separator is /.
      RequestManager.instance().init(getApplicationContext(), "soda" + File.separator + "http");
      com.yy.mobile.file.FileRequestManager.instance().init(this.getApplicationContext());

      // Load native so
      STFaceTrackingNative.loadLibraryWithPath(getFilesDir().getParentFile().getAbsolutePath() + "/lib");

      // init share component
      CoreFactory.getCore(IShareCore.class);

      // init shenqu
      com.duowan.minivideo.shenqu.ShenquManager.init();
      com.duowan.minivideo.shenqu.ShenquManager.init();

      // hot topic core
      CoreFactory.getCore(IHotTopicCore.class);

      // activity lifecycle callbacks
      getApplication().registerActivityLifecycleCallbacks(
          ApiFactory.getApi(IActivityLifecycleApi.class).getActivityLifecycleCallbacks());

      ByteBufferDrawableDecoder modelLoaderFactory = new ByteBufferDrawableDecoder(getApplicationContext());
      // prepend puts this decoder ahead of Glide's already registered ByteBuffer-to-Drawable
      // decoders, so it is tried first.
      Glide.get(this).getRegistry().prepend(ByteBuffer.class, Drawable.class, modelLoaderFactory);

      // The flag is set only at the end. If any step above throws, it stays false, and a later
      // initialize() runs the whole sequence again from the start.
      synchronized (binder) {
        initialized = true;
      }

    }
  }

  @Override
  public void onDestroy() {
    com.yy.mobile.util.log.Logger.info("Initialize", "InitializeService.onDestroy()");
    // Cleared under the lock, so isInitialized on this instance reports false once teardown has
    // begun.
    synchronized (binder) {
      initialized = false;
    }
    super.onDestroy();
  }

  @Override
  public boolean initialize() {
    synchronized (binder) {
      prepareInitialize();
      // Returns true whether or not work was done; callers learn the outcome from isInitialized.
      return true;
    }
  }

  @Override
  public boolean isInitialized() {
    com.yy.mobile.util.log.Logger.info("Initialize", "InitializeService.isInitialized()");
    synchronized (binder) {
      return initialized;
    }
  }
}
