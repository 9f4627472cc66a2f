/*
 * Runs the settings screen. It wires each row to a page or action, reads and writes the
 * download-permission setting through protocol requests, measures and clears local caches on an io
 * thread, handles logout, and updates status texts from bus events. cacheSize is written by
 * refreshCacheSize and read by the clear-cache row. userInfo is loaded from DataCacheManager and
 * checked by the download switch listener. onCreate calls bindViews before it measures the cache
 * or binds bus handlers, because those paths write into the views that bindViews looks up.
 */
package com.duowan.minivideo.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.user.UserInfoStore;
import com.duowan.baseapi.user.UserChangeListener;
import com.duowan.basesdk.PwdUrlBuilder;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.data.DataCacheManager;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.d.EmptyMarkerD;
import com.duowan.minivideo.d.BaseMarker;
import com.duowan.minivideo.protocol.ProtocolRequester;
import com.duowan.minivideo.json.SodaWatermarkHelper;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.navigation.NavigationUtils;
import com.duowan.minivideo.profile.model.ProfileIndex;
import com.duowan.minivideo.setting.env.EnvSettingActivity;
import com.duowan.minivideo.userinfo.UserInfo;
import com.duowan.yyprotocol.MobileSvcType;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.log.MLog;
import com.yy.sv.user.bean.proto.nano.User;
import com.yy.transvod.transvod.CacheManager;
import com.garvato.core.ent.event.ItemEvents;
import com.garvato.core.ent.event.LoginEvent;
import com.garvato.core.ent.event.RealNameVerifyStatusEvent;

import io.reactivex.Maybe;
import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeObserver;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    public static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * These no-op listeners are handed to the server cache-clean request in clearServerCache, so
     * its outcome is neither reported nor waited on.
     */
    static final ResponseListener<Object> emptyResponseListener = new ResponseListener<Object>() {
        @Override
        public void onResponse(Object response) { }
    };

    static final ResponseErrorListener emptyErrorListener = new ResponseErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) { }
    };

    private LinearLayout backLayout;
    private LinearLayout environmentLayout;
    private LinearLayout resetPasswordLayout;
    private LinearLayout clearBufferLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout aboutLayout;
    private LinearLayout bindPhoneLayout;
    private LinearLayout personalAuthLayout;
    private LinearLayout downloadLayout;
    private LinearLayout myBonusLayout;
    private Switch downloadSwitch;
    /**
     * Created in onCreate before bindViews, which sends both user-setting requests through it.
     */
    private ProtocolRequester requestClient;

    // 退出按钮
    private TextView logoutView;
    private TextView bufferSizeView;
    private TextView bindPhoneArrow;
    private TextView personalAuthArrow;

    /**
     * Holds the last total from refreshCacheSize, in bytes. It stays 0 until the first result
     * arrives, and the clear-cache row offers clearing only while it is above 0.
     */
    private long cacheSize = 0L;

    private String bindPhoneText;
    private String unbindPhoneText;
    private String personalAuthText;
    private String unauthText;
    private String clearingText;
    private String logoutConfirmText;
    private String okText;
    private String cancelText;
    /**
     * Both colors are read near the end of bindViews and applied to the phone-binding and
     * real-name status texts by the bus handlers.
     */
    private int bindPhoneColor;
    private int noBindPhoneColor;

    private EventBinder eventBinder;
    /**
     * Holds the cached profile for the signed-in uid, loaded at the end of bindViews. When nothing
     * is cached it stays null, and then every switch change sends a set request.
     */
    private UserInfo userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must exist before bindViews runs, since bindViews issues requests through it.
        requestClient = new ProtocolRequester(MobileSvcType.INSTANCE);
        bindViews();
        // The size arrives asynchronously on the main thread and is shown in bufferSizeView, which
        // bindViews has already looked up.
        refreshCacheSize();
        // When signed in, the logout entry is shown and a user refresh plus an auth-apply
        // capability query are started. When signed out, logout is hidden and the phone-binding
        // status is blanked.
        if (AccountUtils.isSignedIn()) {
            logoutView.setVisibility(View.VISIBLE);
            ServiceLocator.get(UserChangeListener.class).onUserChanged(AccountUtils.getUid());
            ServiceLocator.get(UserInfoStore.class).queryAuthApplyCapable("http://order.example/order/mobile/getAuthApplyCapable.action");
        } else {
            logoutView.setVisibility(View.GONE);
            bindPhoneArrow.setText("");
        }
        // The environment-switch row is made visible only in debuggable builds; otherwise it keeps
        // its layout visibility.
        if (BasicConfig.getInstance().isDebuggable()) {
            environmentLayout.setVisibility(View.VISIBLE);
        }
        // The @BusEvent handlers are attached only after bindViews has set the fields they write
        // to. unBindEvent in onDestroy releases them.
        if (eventBinder == null) {
            eventBinder = new SettingEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ServiceLocator.get(UserChangeListener.class).onUserChanged(AccountUtils.getUid());
        ServiceLocator.get(UserInfoStore.class).queryAuthApplyCapable("http://order.example/order/mobile/getAuthApplyCapable.action");
    }

    /**
     * Looks up every view, attaches the click handlers, starts the download-setting fetch, and
     * loads strings, colors and cached user info. onCreate and the bus handlers rely on all of
     * these fields being set.
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backLayout.setOnClickListener(view -> finish());
        environmentLayout = (LinearLayout) findViewById(R.id.ll_environment);
        environmentLayout.setOnClickListener(view -> {
            startActivity(new Intent(SettingActivity.this, EnvSettingActivity.class));
        });
        myBonusLayout = (LinearLayout) findViewById(R.id.ll_my_bonus);
        myBonusLayout.setOnClickListener(view -> {
            NavigationUtils.openMyBonusPage(SettingActivity.this);
        });
        personalAuthLayout = (LinearLayout) findViewById(R.id.ll_personal_auth);
        personalAuthLayout.setOnClickListener(view -> {
            NavigationUtils.openCertifyPage(this);
        });
        bindPhoneLayout = (LinearLayout) findViewById(R.id.ll_bind_phone);
        // This first handler opens the authenticated web page directly; onBindPhoneEvent may later
        // replace it.
        bindPhoneLayout.setOnClickListener(view -> NavigationUtils.openAuthenticatedWebPage(this));
        resetPasswordLayout = (LinearLayout) findViewById(R.id.ll_reset_password);

        resetPasswordLayout.setOnClickListener(view -> NavigationUtils.openWebView(this, PwdUrlBuilder.getPwdUrl()));
        downloadLayout = (LinearLayout) findViewById(R.id.ll_download);
        downloadSwitch = (Switch) findViewById(R.id.s_download);
        // Fires on user toggles and also on this class's own setChecked calls, whenever the
        // checked state actually changes.
        downloadSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            // A request goes out only when userInfo is null or its ableDownload differs from the
            // new state. This keeps the setChecked from the cache at the end of bindViews from
            // writing back to the server.
            if (userInfo == null || userInfo.ableDownload != b) {
                User.SetUserSettingReq req = new User.SetUserSettingReq();
                User.UserSetting userSetting = new User.UserSetting();
                userSetting.downloadPermission = downloadSwitch.isChecked();
                req.userSetting = userSetting;
                // The reply is observed on the main thread and dropped once the activity reaches
                // DESTROY.
                requestClient.request(User.SetUserSettingResp.class, req)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(setUserSettingResp -> {
                            MLog.debug(TAG, "setUserSettingRespFlowable resp:" + setUserSettingResp);
                            if (setUserSettingResp == null) {
                                MLog.error(TAG, "setUserSettingRespFlowable fail,request error:setUserSettingResp = NULL");
                            } else if (setUserSettingResp.code == 0) {
                                downloadLayout.setVisibility(View.VISIBLE);
                                downloadSwitch.setChecked(setUserSettingResp.userSetting.downloadPermission);
                                if (userInfo != null) {
                                    userInfo.ableDownload = setUserSettingResp.userSetting.downloadPermission;
                                    DataCacheManager.getInstance().put(userInfo);
                                }
                            }
                        }, throwable -> {
                            MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                            throwable.printStackTrace();
                        });
            }
        });
        // Reads the current download permission for the signed-in uid. The row is made visible
        // only when the reply has code 0; a null reply or an error is just logged.
        User.GetUserSettingReq getUserSettingReq = new User.GetUserSettingReq();
        getUserSettingReq.uid = AccountUtils.getUid();
        requestClient.request(User.GetUserSettingResp.class, getUserSettingReq)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(getUserSettingResp -> {
                    MLog.debug(TAG, "getUserSettingRespFlowable resp:" + getUserSettingResp);
                    if (getUserSettingResp == null) {
                        MLog.error(TAG, "getUserSettingRespFlowable fail,request error:getUserSettingResp = NULL");
                    } else if (getUserSettingResp.code == 0) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        // If this value differs from the switch state, the change listener runs
                        // and may send a set request under the rule above.
                        downloadSwitch.setChecked(getUserSettingResp.userSetting.downloadPermission);
                    }
                }, throwable -> {
                    MLog.error(TAG, "getUserSettingRespFlowable fail,request error:" + throwable.getMessage());
                    throwable.printStackTrace();
                });

        clearBufferLayout = (LinearLayout) findViewById(R.id.ll_clear_buffer);
        clearBufferLayout.setOnClickListener(view -> {
            // Uses the last measured size. Until the first measurement finishes the value is still
            // 0, so only the no-cache toast appears.
            if (cacheSize > 0) {
                ConfirmDialog dialog = new ConfirmDialog.ConfirmBuilder()
                        .title("清除缓存后视频和图片将会在下次观看时重新加载")
                        .confirmText("清除")
                        .cancelText("取消")
                        .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                            @Override
                            public void onConfirm() {
                                // Clearing runs on an io thread, and the result comes back on the
                                // main thread, bound to the activity's DESTROY event.
                                createClearCacheObservable()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .compose(SettingActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                                        .subscribe(new MaybeObserver<Boolean>() {
                                            @Override
                                            public void onSubscribe(Disposable d) { }

                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                onCacheCleared(aBoolean);
                                            }

                                            // Called only from onSuccess; the Boolean is not read.
                                            public void onCacheCleared(Boolean aBoolean) {
                                                ToastUtil.showShortText("清除缓存成功");
                                                // Measures again, so the displayed size and
                                                // cacheSize reflect what is left after clearing.
                                                refreshCacheSize();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // Any exception from the clearing steps arrives
                                                // here, rewrapped as a Throwable that carries only
                                                // its message.
                                                ToastUtil.showShortText("清除缓存失败");
                                            }

                                            @Override
                                            public void onComplete() { }
                                        });
                            }
                        })
                        .build();
                dialog.showSafely(SettingActivity.this);
            } else {
                ToastUtil.showShortText("没有需要清除的缓存");
            }
        });
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feed_back);
        feedbackLayout.setOnClickListener(view -> NavigationUtils.openFeedbackPage(this, null));
        aboutLayout = (LinearLayout) findViewById(R.id.ll_about);
        aboutLayout.setOnClickListener(view -> NavigationUtils.openAboutActivity(this));

        logoutView = (TextView) findViewById(R.id.tv_logout);
        logoutView.setOnClickListener(view -> {

            ConfirmDialog dialog = new ConfirmDialog.ConfirmBuilder()
                    .title("确认退出登录吗?")
                    .cancelText("取消")
                    .confirmText("确定")
                    .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                        @Override
                        public void onConfirm() {
                            // Logs out through ILoginService, opens the main tab, clears the
                            // directory handled by SodaWatermarkHelper.clearPersonalLogoDir, and
                            // then closes this screen.
                            ServiceManager.getInstance().obtain(ILoginService.class).logout();
                            NavigationUtils.openMainTab(SettingActivity.this);
                            SodaWatermarkHelper.getInstance().clearPersonalLogoDir();
                            finish();
                        }
                    })
                    .build();
            dialog.showSafely(SettingActivity.this);
        });
        // These status views are looked up after the click handlers are set; the bus handlers
        // write into them.
        bufferSizeView = (TextView) findViewById(R.id.tv_buffer_size);
        bindPhoneArrow = (TextView) findViewById(R.id.tv_bind_phone_arrow);
        personalAuthArrow = (TextView) findViewById(R.id.iv_personal_auth_arrow);
        bindPhoneText = getString(R.string.str_safe_phone_bind);
        unbindPhoneText = getString(R.string.str_safe_phone_unbind);
        personalAuthText = getString(R.string.str_safe_personal_state_auth);
        unauthText = getString(R.string.str_safe_personal_state_unauth);
        clearingText = getString(R.string.str_setting_clearing);
        logoutConfirmText = getString(R.string.str_logout_confirm);
        okText = getString(R.string.btn_ok);
        cancelText = getString(R.string.btn_cancel);
        bindPhoneColor = ContextCompat.getColor(this, R.color.bind_phone_color);
        noBindPhoneColor = ContextCompat.getColor(this, R.color.no_bind_phone_color);

        // The cache key is the uid as a string. This runs last, so the setChecked below fires the
        // change listener with userInfo already set, and the equal ableDownload value keeps it
        // from sending a request.
        userInfo = DataCacheManager.getInstance().get(String.valueOf(AccountUtils.getUid()), UserInfo.class);
        if (userInfo != null) {
            downloadSwitch.setChecked(userInfo.ableDownload);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity comes to the foreground, so on a fresh start it follows the
        // same two calls already made in onCreate.
        ServiceLocator.get(UserChangeListener.class).onUserChanged(AccountUtils.getUid());
        ServiceLocator.get(UserInfoStore.class).queryAuthApplyCapable("http://order.example/order/mobile/getAuthApplyCapable.action");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (eventBinder != null) {
            // Detaches the bus handlers bound in onCreate.
            eventBinder.unBindEvent();
        }
    }

    @BusEvent(sync = true)
    public void onRealNameVerifyStatus(RealNameVerifyStatusEvent event) {
        MLog.info(this, "onRequestRealNameVerifyStatus:result:" + event.getResult() + "uid:" + event.getUid() + "status:" + event.getStatus());
        if (personalAuthArrow == null)//=null的时候不做处理
            return;
        // Only a result of 0 changes the text. Status 0 shows the auth string in the bound color,
        // status 3 shows the check string, and any other status shows the unauth string; both of
        // the last two use the unbound color. A non-zero result leaves the view untouched.
        if (event.getResult() == 0) {
            if (event.getStatus() == 0) {
                personalAuthArrow.setText(getResources().getString(R.string.str_safe_personal_state_auth));
                personalAuthArrow.setTextColor(bindPhoneColor);
            } else if (event.getStatus() == 3) {
                personalAuthArrow.setText(getResources().getString(R.string.str_safe_personal_state_check));
                personalAuthArrow.setTextColor(noBindPhoneColor);
            } else {
                personalAuthArrow.setText(getResources().getString(R.string.str_safe_personal_state_unauth));
                personalAuthArrow.setTextColor(noBindPhoneColor);
            }
        }
    }

    @BusEvent(sync = true)
    public void onBindPhoneEvent(ProfileIndex profileIndex) {
        // Index 0 shows the bound text and swaps the row's click handler for one that asks for
        // confirmation before it opens the authenticated web page. Any other index shows the
        // unbound text and leaves the current handler in place.
        if (profileIndex.getIndex() == 0) {
            bindPhoneArrow.setText(bindPhoneText);
            bindPhoneArrow.setTextColor(bindPhoneColor);
            bindPhoneLayout.setOnClickListener(view -> {

                ConfirmDialog dialogBuilder = new ConfirmDialog.ConfirmBuilder()
                        .confirmText("确认")
                        .cancelText("取消")
                        .title("确定更换绑定手机号码？")
                        .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                            @Override
                            public void onConfirm() {
                                NavigationUtils.openAuthenticatedWebPage(SettingActivity.this);
                            }
                        })
                        .build();
                dialogBuilder.showSafely(SettingActivity.this);
            });
        } else {
            bindPhoneArrow.setText(unbindPhoneText);
            bindPhoneArrow.setTextColor(noBindPhoneColor);
        }
    }

    @BusEvent(sync = true)
    public void onLoginEvent(LoginEvent event) {
        // Visibility is recomputed from AccountUtils, not from the event's contents.
        logoutView.setVisibility(AccountUtils.isSignedIn() ? View.VISIBLE : View.GONE);
    }

    @BusEvent(sync = true)
    public void onLoginStatusEvent(ItemEvents event) {
        // Any ItemEvents delivery triggers the same recomputation, whatever the event carries.
        logoutView.setVisibility(AccountUtils.isSignedIn() ? View.VISIBLE : View.GONE);
    }

    /**
     * 发布反馈信息队列事件-发送成功
     */
    @BusEvent
    public void onUploadSuccessEvent(EmptyMarkerD suggestUpSuccess) {
        // The failure handler below uses the same guard. Both show a string resource with a
        // duration argument of 2.
        if (!isActivityAlive()) {
            return;
        }
        showToastWithDuration(R.string.str_uploading_suggest_success, 2);
    }

    /**
     * 发布反馈信息失败事件
     */
    @BusEvent
    public void onUploadFailEvent(BaseMarker suggestUploadFailEvent) {
        if (!isActivityAlive()) {
            return;
        }
        showToastWithDuration(R.string.str_uploading_suggest, 2);
    }

    /**
     * 清除缓存：服务器缓存，图片缓存，音视频缓存，闪屏图片缓存
     */
    private Maybe<Boolean> createClearCacheObservable() {
        // Runs the four clearing steps in order on the subscribing thread, which the caller sets
        // to io, and emits true only if none of them throws. The first exception skips the
        // remaining steps and is rewrapped, keeping only its message.
        return Maybe.create(new MaybeOnSubscribe<Boolean>() {
            @Override
            public void subscribe(MaybeEmitter<Boolean> emitter) throws Exception {
                try {
                    clearServerCache();
                    clearGlideCache();
                    clearTransvodCache();
                    deleteSplashCache();
                    emitter.onSuccess(true);
                }catch(Exception e) {
                    emitter.onError(new Throwable(e.getMessage()));
                }
            }
        });
    }

    /**
     * 服务器缓存
     */
    private void clearServerCache() {
        // Only submits the request. Its response and errors go to no-op listeners, so reaching
        // success does not mean the server cache was cleared.
        RequestManager.instance().submitCacheCleanRequest(emptyResponseListener, emptyErrorListener);
    }

    /**
     * 清除glide缓存
     */
    private void clearGlideCache() {
        // Glide's clearDiskCache must run off the main thread, which the io scheduler in the click
        // handler provides.
        Glide.get(getApplicationContext()).clearDiskCache();
    }

    /**
     * 清除音视频缓存
     */
    private void clearTransvodCache() {
        CacheManager.deleteCache(getApplicationContext());
    }

    /**
     * 清除闪屏图片的缓存
     */
    private void deleteSplashCache() {
        // This is the same directory that getSplashCacheSize measures.
        String splashCacheDirPath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath()
                + File.separator + "splash";
        File splashCacheDir = new File(splashCacheDirPath);
        if (splashCacheDir.exists()) {
            File[] files = splashCacheDir.listFiles();
            if (files != null && files.length > 0) {
                // Deletes only plain files directly inside the folder. Subfolders are left alone,
                // and a failed delete is ignored.
                for (File file : files) {
                    if (file != null && file.isFile() && file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * 计算缓存大小Observable
     */
    private Maybe<Long> createCacheSizeObservable() {
        // Sum in bytes of three caches, for example 20,000,000 + 3,000,000 + 500,000 = 23,500,000.
        // The server-side cache cleared by createClearCacheObservable is not part of this total. Any
        // exception ends in onError, which displays 0.
        return Maybe.create(new MaybeOnSubscribe<Long>() {
            @Override
            public void subscribe(MaybeEmitter<Long> emitter) throws Exception {
                try {
                    long t = 0L;
                    t += CacheManager.getCacheFolderSize();
                    t += getImageCacheSize();
                    t += getSplashCacheSize();
                    emitter.onSuccess(t);
                }catch(Exception e) {
                    emitter.onError(new Throwable(e.getMessage()));
                }
            }
        });
    }

    /**
     * 获取图片的缓存路径
     */
    private String getImageCacheDir() {
        // The folder name matches Glide's default internal disk cache directory, so the size can
        // be read from the file system directly.
        return getApplicationContext().getCacheDir() + File.separator + "image_manager_disk_cache";
    }

    /**
     * 计算glide图片缓存，无需调用glide相关方法
     */
    private long getImageCacheSize() {
        long imageCacheSize = 0;
        String imageCacheDirPath = getImageCacheDir();
        File imageCacheDir = new File(imageCacheDirPath);
        // A missing folder or a null listFiles result gives 0. Only top-level files are summed;
        // for example, files of 1,200 and 800 bytes give 2,000.
        if (imageCacheDir.exists() && imageCacheDir.isDirectory()) {
            File[] files = imageCacheDir.listFiles();
            if (files != null) {
                for (int index = 0; index < files.length; index++) {
                    if (files[index] != null && files[index].isFile()) {
                        imageCacheSize += files[index].length();
                    }
                }
            }
        }
        return imageCacheSize;
    }

    /**
     * 计算闪屏图片缓存
     */
    private long getSplashCacheSize() {
        long splashCacheSize = 0;
        String splashCacheDirPath = BasicConfig.getInstance().getAppContext().getCacheDir().getAbsolutePath()
                + File.separator + "splash";
        File splashCacheDir = new File(splashCacheDirPath);
        // Counts top-level files only, the same set that deleteSplashCache removes. A missing
        // folder yields 0.
        if (splashCacheDir.exists()) {
            File[] files = splashCacheDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file != null && file.isFile() && file.exists()) {
                        splashCacheSize += file.length();
                    }
                }
            }
        }
        return splashCacheSize;
    }

    /**
     * 计算图片音视频及闪屏缓存大小
     */
    private void refreshCacheSize() {
        // Measured on an io thread and delivered on the main thread.
        createCacheSizeObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MaybeObserver<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onSuccess(Long aLong) {
                        onCacheSizeLoaded(aLong);
                    }

                    public void onCacheSizeLoaded(Long t) {
                        cacheSize = t;
                        // Formatter.formatFileSize turns the byte count into a localized size
                        // string in units such as KB or MB.
                        bufferSizeView.setText(Formatter.formatFileSize(getApplicationContext(), t));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the display reads zero, but cacheSize keeps its previous
                        // value.
                        bufferSizeView.setText(Formatter.formatFileSize(getApplicationContext(), 0));
                    }

                    @Override
                    public void onComplete() { }
                });
    }
}
