/*
 * Base screen for the app's activities. On create it checks the startup state and free internal
 * storage, then sets up views, service attachment, a two-step UI-ready signal and event-bus
 * binding. Subclasses hook in through initViews, onAllUiReady, needsUiReady and the login hooks,
 * and use the shared helpers for runtime permissions, toasts, confirm dialogs, RxJava disposables
 * and the current account. Bus events for login errors, kick-off, network changes and foreground
 * changes drive tip dialogs, login handling and finishing the page. On destroy it drops pending
 * main-thread work, clears view references held by the input method manager and a Huawei system
 * class, hides the tip dialog, disposes subscriptions and unbinds events.
 */
package com.duowan.baseui.basecomponent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.duowan.baseapi.event.Flag;
import com.duowan.baseapi.service.login.ILoginService;
import com.duowan.baseapi.user.Account;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.baseapi.user.KickOffEvent;
import com.duowan.baseapi.user.ResponseResult;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.init.PageController;
import com.duowan.basesdk.netmonitor.NetWorkEvent;
import com.duowan.basesdk.netmonitor.NetWorkMonitor;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.R;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.dialog.SimpleTipsDialog;
import com.duowan.baseui.util.ServiceInitializer;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseActivity extends RxFragmentActivity {
    private static final String TAG = "BaseActivity";

    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    /**
     * Holds the callback of the single pending permission request. It is cleared after it fires
     * once, and a new request replaces it.
     */
    public PermissionCallback permissionCallback;
    /**
     * Counted down twice: once from a post queued on the decor view, and once when all services
     * are initialized. onAllUiReady runs when it reaches zero.
     */
    CountDownLatch uiReadyLatch;

    /**
     * Request code that onRequestPermissionsResult uses to tell this class's requests apart from
     * other ones.
     */
    private static final int REQUEST_PERMISSIONS_RESULT_CODE = 202;

    private InputMethodManager inputMethodManager;
    /**
     * Set true in onResume and false in onPause. The login and network handlers skip their work
     * while it is false.
     */
    public boolean resumed = false;

    private Context hostContext;
    private SimpleTipsDialog tipsDialog;
    /**
     * One Toast is reused: it is created on first use, and after that only its text changes.
     */
    private Toast toast;

    private CompositeDisposable disposables;

    private EventBinder eventBinder;

    /**
     * Bound to the main looper, so every posted runnable, including the UI-ready countdowns, runs
     * on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void onCreate(Bundle savedInstanceState) {
        // The timer for onCreate is stopped only in the normal branch below.
        RapidBoot.sTicker.start(this + " onCreate");

        super.onCreate(savedInstanceState);

        // A startup status of 2 sends the process through restartInstallActivity instead of
        // building the page.
        if (AppStartupState.getInstance().getStatus() == 2) {
            restartInstallActivity();
        } else if (!isInternalStorageReady()) {
            // With less than 512 KB of free internal storage, the page ends at once with a short
            // message.
            Toast.makeText(getApplicationContext(), "手机空间不足，建议清理后使用", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            this.hostContext = this;

            initHuaweiGestureBoost();
            initViews();
            ServiceLocator.attach(this);

            uiReadyLatch = new CountDownLatch(2);
            // uiReady only records whether the page controller was already initialized at this
            // moment. It is separate from the latch.
            uiReady = PageController.controllerHolder.getInstance().isInitialized();

            // The double post holds the first countdown until the decor view's queued work has
            // run, then for one more turn of the main queue.
            getWindow().getDecorView().post(() -> mainHandler.post(() -> countDownUiReady()));

            registerUiReady();

            //init the input method manager to compute the key board.
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            RapidBoot.sTicker.stop(this + " onCreate");
        }

        // The event binder is created and bound in every branch, including the early-exit ones, so
        // onDestroy can always unbind it.
        if (eventBinder == null) {
            eventBinder = new ActivityEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    protected void registerUiReady() {
        // If needsUiReady returns false, the second countdown never happens, so the latch does not
        // reach onAllUiReady.
        if (!needsUiReady()) {
            return;
        }

        RapidBoot.sTicker.start("start UIReady");
        ServiceInitializer.whenAllServicesInitialized(uiReadyCallback);
    }

    /**
     * Runs when ServiceInitializer reports all services ready, and posts the second countdown to
     * the main thread.
     */
    private ServiceInitializer.InitCallback uiReadyCallback = () -> {
        RapidBoot.sTicker.stop("start UIReady");
        mainHandler.post(() -> countDownUiReady());
    };

    protected void restartInstallActivity() {
        Intent intent = new Intent();
        // These three flags, together with the launcher action and category, start the install
        // activity as the root of a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClassName(getPackageName(), "com.duowan.minivideo.InstallMultiDexActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        AlarmManager mgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The alarm fires at the current time, so the install activity launches as soon as the
        // process below has been killed.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);
        //结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        System.gc();
    }

    protected void hideSystemUi() {
        // The full-screen window flag is always set. The immersive sticky flags below need KitKat
        // (API 19) or later.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 清除InputMethodManager中指向本页面View的引用，避免内存泄漏
     */
    protected void clearInputMethodLeaks() {
        // Private InputMethodManager fields that can hold a view of this page. clearViewReferences
        // looks them up by name through reflection.
        List<String> clearViewFields = Arrays.asList("mCurRootView", "mServedView", "mNextServedView");
        InputMethodManager inputMethodManager =
                (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearViewReferences(inputMethodManager, clearViewFields);
    }

    /**
     * Cached once per process and shared by all activities. The init method returns early when
     * both are already set.
     */
    private static Field gestureContextField;
    private static Object gestureBoostManager;

    private void initHuaweiGestureBoost() {
        if ("HUAWEI".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (gestureContextField != null && gestureBoostManager != null) {
                return;
            }
            try {
                // The system class is looked up by name. On devices without it, the error is
                // logged and the cached fields stay null.
                Class clazz = Class.forName("android.gestureboost.GestureBoostManager");
                Field field = clazz.getDeclaredField("sGestureBoostManager");
                field.setAccessible(true);
                gestureBoostManager = field.get(clazz);
                gestureContextField = clazz.getDeclaredField("mContext");
                gestureContextField.setAccessible(true);
            } catch (Throwable t) {
                MLog.error(TAG, "initHuaWeiGestureBoostManagerClassContextField t:" + t);
            }
        }
    }

    protected void fixHuaweiMemoryLeak() {
        if ("HUAWEI".equals(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Nulls the manager's stored context so that it no longer holds a reference to it.
                // Any failure is only logged.
                Object value = gestureContextField.get(gestureBoostManager);
                if (value != null) {
                    gestureContextField.set(gestureBoostManager, null);
                }
            } catch (Throwable t) {
                MLog.error(TAG, "fixHuaWeiMemoryLeak t:" + t);
            }
        }
    }

    protected void clearViewReferences(Object targetObject, List<String> clearViewFields) {
        // Returns without changes when the target is null or the name list is null or empty.
        if (targetObject == null) return;
        if (clearViewFields == null) return;
        if (clearViewFields.isEmpty()) return;
        Field[] fields = null;
        if (targetObject.getClass() != null) {
            fields = targetObject.getClass().getDeclaredFields();
        }
        if (fields == null || fields.length <= 0) {
            return;
        }
        // Only fields declared directly on the target's class are checked, not inherited ones.
        for (Field field : fields) {
            String fieldName = field.getName();
            if (clearViewFields.contains(fieldName)) {
                try {
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Object object = field.get(targetObject);
                    // A field is nulled only when its view belongs to this activity, either
                    // directly or through a ContextWrapper whose base context is this activity.
                    // Views of other pages are left alone.
                    if (object != null && object instanceof View) {
                        View view = (View) object;
                        if (view.getContext() == this) {
                            field.set(targetObject, null);
                        } else if (view.getContext() instanceof ContextWrapper) {
                            Context baseContext = ((ContextWrapper) view.getContext()).getBaseContext();
                            if (baseContext == this) {
                                field.set(targetObject, null);
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // If the network tip is still showing when the page comes back, the monitor is asked to
        // refresh it.
        if (tipsDialog != null && tipsDialog.getDialog() != null && tipsDialog.getDialog().isShowing()) {
            NetWorkMonitor.getNetWorkMonitorInstance(getApplicationContext()).doChangeNetworkView();
        }
        // Runs the kick-off check on each resume. The service may be absent, and any error is
        // logged instead of breaking resume.
        try {
            if (ServiceManager.getInstance().obtain(ILoginService.class) != null) {
                ServiceManager.getInstance().obtain(ILoginService.class).checkKickoff();
            }
        } catch (Throwable e) {
            MLog.error(TAG, "[robin] onResume", e);
        }

    }

    public boolean isActivityResumed() {
        return resumed;
    }

    /**
     * Both callers reach this through the main handler, so it runs on the UI thread. onAllUiReady
     * runs on the call that brings the count to zero.
     */
    private synchronized void countDownUiReady() {
        uiReadyLatch.countDown();
        if (uiReadyLatch.getCount() <= 0) {
            onAllUiReady();
        }
    }

    /**
     * 外部存储卡空间是否可用
     * return 是否可用
     */
    public boolean isExternalStorageReady() {
        boolean isExternalStorageAvalable = false;
        long availableStorage = 0;
        // 根据存储卡的状态判断存储卡是否已经存在
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableStorage = availableBlocks * blockSize;
            // The threshold is 1024 * 64 * 1024 = 67,108,864 bytes (64 MB). For example, 10,000
            // free blocks of 4,096 bytes give 40,960,000 bytes, which fails.
            if (availableStorage >= 1024 * 64 * 1024) {//64M
                isExternalStorageAvalable = true;
            }
        }
        MLog.debug(TAG, "isExternalStorageReady():" + isExternalStorageAvalable + ", availableStorage = " + availableStorage);
        return isExternalStorageAvalable;
    }

    /**
     * 内存是否够用
     */
    protected boolean isInternalStorageReady() {
        long availableStorage = getInternalAvailableBytes();
        // The threshold is 512 * 1024 = 524,288 bytes. For example, 100 free blocks of 4,096 bytes
        // give 409,600 bytes, which is below the limit, so onCreate finishes the page.
        boolean isStorageAvalable = availableStorage >= 512 * 1024;
        MLog.debug(TAG, "isInternalStorageReady():" + isStorageAvalable + ", availableStorage = " + availableStorage);
        return isStorageAvalable;
    }

    private long getInternalAvailableBytes() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        // The long-returning StatFs getters exist from API 18 on. Older releases use the int
        // versions, widened to long before they are multiplied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            blockSize = (long) stat.getBlockSize();
            availableBlocks = (long) stat.getAvailableBlocks();
        }
        return blockSize * availableBlocks;
    }

    // called in the main UI thread when all the UI ready, only trigger once.
    public void onAllUiReady() {

    }

    /**
     * Subclasses override this to skip waiting for service initialization in registerUiReady.
     */
    public boolean needsUiReady() {
        return true;
    }

    public void requestPermissions(final PermissionCallback callback, final String... permissions) {
        // A null or empty permission list returns without storing or calling the callback.
        if (permissions == null || permissions.length == 0) {
            return;
        }
        this.permissionCallback = callback;
        // Before Android 6.0 (M) permissions are granted at install, so the callback fires at
        // once. From M on, it fires at once only if all permissions are already held; otherwise it
        // fires from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasPermissions(permissions)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    permissionCallback = null;
                }
            } else {
                requestPermissionsFromSystem(permissions);
            }
        } else {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
                permissionCallback = null;
            }
        }
    }

    public interface CameraPermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * 请求权限，被拒绝时提示没有摄像头权限
     */
    public void requestCameraPermissions(final CameraPermissionCallback callback, String... permissions) {
        requestPermissions(new PermissionCallback() {
            @Override
            public void onGranted() {
                callback.onGranted();
            }

            @Override
            public void onDenied() {
                // A denial shows the camera-permission notice before passing onDenied on to the
                // caller.
                showConfirmDialog(getString(R.string.no_camera_permission), null);
                callback.onDenied();
            }

        }, permissions);
    }

    public void showConfirmDialog(String content, ConfirmDialog.ConfirmBuilder.ConfirmActionListener confirmcListener) {
        // Same dialog, but it can be closed by touching outside it.
        showCancelableConfirmDialog(content, true, confirmcListener);
    }

    public void showCancelableConfirmDialog(String title, boolean canceledOnTouchOutside, ConfirmDialog.ConfirmBuilder.ConfirmActionListener confirmcListener) {
        // Single-button dialog: cancel is hidden, so only the confirm button remains.
        new ConfirmDialog.ConfirmBuilder()
                .title(title)
                .canceledOnTouchOutside(canceledOnTouchOutside)
                .confirmText("确定")
                .confirmListener(confirmcListener)
                .hideCancel(true)
                .build().showSafely(this);
    }

    protected boolean hasPermissions(String[] permissions) {
        boolean granted = true;
        // Stops at the first permission not yet granted. An empty array counts as all granted.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    public void requestPermissionsFromSystem(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_RESULT_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes are passed on to the superclass.
        if (requestCode == REQUEST_PERMISSIONS_RESULT_CODE) {
            // Either outcome clears the stored callback, so it fires only once.
            if (allPermissionsGranted(grantResults)) {
                if (permissionCallback != null) {
                    permissionCallback.onGranted();
                    permissionCallback = null;
                }
            } else {
                if (permissionCallback != null) {
                    permissionCallback.onDenied();
                    permissionCallback = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean allPermissionsGranted(final int[] grantResults) {
        boolean allGranted = false;
        // An empty result array, which the platform returns when the request is interrupted,
        // counts as denied.
        if (grantResults.length >= 1) {
            allGranted = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        return allGranted;
    }

    protected void onPause() {
        this.resumed = false;
        super.onPause();
        // The pending toast is cancelled so that it does not stay over the next screen.
        if (toast != null)
            toast.cancel();
    }

    protected void onDestroy() {
        // Drops the pending UI-ready countdowns and any other posted work before teardown, so none
        // of it runs on a destroyed page.
        mainHandler.removeCallbacksAndMessages(null);
        clearInputMethodLeaks();
        fixHuaweiMemoryLeak();
        super.onDestroy();
        // The tip dialog is hidden and released after the superclass teardown.
        if (tipsDialog != null) {
            tipsDialog.hide();
            tipsDialog = null;
        }
        disposeAll();
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    /**
     * 判断网络是否可用
     */
    public boolean isNetworkStrictlyAvailable() {
        return NetworkUtil.isNetworkStrictlyAvailable(this);
    }

    /**
     * Same check as isNetworkStrictlyAvailable, under the name some pages call.
     */
    public boolean isNetworkAvailable() {
        return isNetworkStrictlyAvailable();
    }

    /**
     * 判断activity是否仍然存活
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean isActivityAlive() {
        // isDestroyed exists from API 17 (JELLY_BEAN_MR1) on. On older releases only isFinishing
        // decides.
        return !(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()));
    }

    public Handler getHandler() {
        return mainHandler;
    }

    /**
     * 获取页面的上下文
     */
    public Context getHostContext() {
        return hostContext;
    }

    public void showToast(int resId) {
        showToastWithDuration(resId, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(int resId, int duration) {
        if (toast == null) {
            Context hostContext1 = getHostContext();
            // hostContext is set only in the normal onCreate branch, so before that, or after an
            // early exit, no toast is shown.
            if (hostContext1 == null) {
                return;
            }
            // Resource toasts use the application context, while string toasts below use the host
            // context.
            toast = Toast.makeText(hostContext1.getApplicationContext(), resId, duration);
        } else {
            toast.setText(resId);
        }
        toast.show();
    }

    public void showTip(String tip) {
        showToastWithDuration(tip, Toast.LENGTH_SHORT);
    }

    public void showToastWithDuration(String tip, int duration) {
        if (toast == null) {
            Context hostContext1 = getHostContext();
            if (hostContext1 == null) {
                return;
            }
            toast = Toast.makeText(hostContext1, tip, duration);
        } else {
            toast.setText(tip);
        }
        toast.show();
    }

    @BusEvent
    public void onLoginEvent(ErrorInfo errorInfo) {
        // The hook runs before the alive and resumed checks, so subclasses see every event, even
        // in the background.
        onLoginEventHook(errorInfo);
        if (!isActivityAlive() || !isActivityResumed()) return;
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            // Acknowledges the kick-off, hides the soft keyboard, then passes the message and code
            // to handleKickOff with this page.
            loginService.responseKickoff();
            ImeUtil.hideIME(this);
            loginService.handleKickOff(this, errorInfo.message, errorInfo.code);
        }
    }

    @BusEvent
    public void onLoginRetryEvent(ResponseResult responseResult) {
        onLoginRetryHook(responseResult);
        if (!isActivityAlive() || !isActivityResumed()) return;
        ILoginService loginService = ServiceManager.getInstance().obtain(ILoginService.class);
        if (loginService != null) {
            ImeUtil.hideIME(this);
            loginService.handleLoginFailure(this, responseResult.message, responseResult.code);
        }
    }

    @BusEvent
    public void onKickOffEvent(KickOffEvent kickOffEvent) {
        // Finishes on any kick-off event, whether the page is resumed or not.
        if (!isFinishing()) {
            finish();
        }
    }

    public void onLoginRetryHook(ResponseResult responseResult) {
    }

    public void onLoginEventHook(ErrorInfo errorInfo) {
    }

    @BusEvent
    public void onAppForegroundChanged(Flag flag) {
        MLog.debug(TAG, "onAppForegroundStateChanged:" + flag);
        // On returning to the foreground with a network available, a showing network tip is
        // dismissed.
        if (flag.enabled && NetworkUtil.isNetworkAvailable(getHostContext())) {
            if (tipsDialog != null && tipsDialog.getDialog() != null && tipsDialog.getDialog().isShowing()) {
                tipsDialog.hide();
            }
        }
    }

    @BusEvent
    public void onNetWorkEvent(NetWorkEvent netWorkEvent) {
        if (!isActivityResumed()) {
            return;
        }
        // Any tip on screen is hidden before a new one is built, so at most one stays visible.
        if (tipsDialog != null && tipsDialog.getDialog() != null && tipsDialog.getDialog().isShowing()) {
            tipsDialog.hide();
        }
        // Order 0 takes the shorter path, which has no Wi-Fi message. Other orders also announce a
        // switch to Wi-Fi, using their own background color.
        if (netWorkEvent.getOrder() == 0) {
            showNetworkTip(netWorkEvent);
        } else {
            if (netWorkEvent.isToWifi()) {
                showTipDialogWithColor("已切换到wifi环境", 0xFF2AB596);
                tipsDialog.showFromActivity(this);
            } else if (netWorkEvent.isToMobile()) {
                showTipDialog("正在使用4G网络");
                tipsDialog.showFromActivity(this);
            } else if (!netWorkEvent.isNormal()) {
                showTipDialog("当前网络不可用。请检查你的网络设置");
                // A lost network uses the persistent show, while switch notices use the normal
                // one.
                tipsDialog.showPersistentFromActivity(this);
            }
        }
    }

    private void showNetworkTip(NetWorkEvent netWorkEvent) {
        if (netWorkEvent.isToMobile()) {
            showTipDialog("正在使用4G网络");
            tipsDialog.showFromActivity(this);
        } else if (!netWorkEvent.isNormal()) {
            showTipDialog("当前网络不可用。请检查你的网络设置");
            tipsDialog.showPersistentFromActivity(this);
        }
    }

    private void showTipDialog(String tips) {
        // Each call builds a new dialog and replaces the field. The dialog follows the window's
        // full-screen flag and cannot be closed by touching outside it.
        tipsDialog = new SimpleTipsDialog.Builder()
                .text(tips)
                .showFullScreen(isFullScreen())
                .canceledOnTouchOutside(false)
                .build();
    }

    private void showTipDialogWithColor(String tips, int color) {
        tipsDialog = new SimpleTipsDialog.Builder()
                .text(tips)
                .showFullScreen(isFullScreen())
                .canceledOnTouchOutside(false)
                .backGroundColor(color)
                .build();
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Disposes all added subscriptions. Once disposed, the composite also disposes anything added
     * to it later.
     */
    public void disposeAll() {
        if (this.disposables != null) {
            this.disposables.dispose();
        }
    }

    public void addDisposable(Disposable disposable) {
        // The composite is created lazily on the first add.
        if (this.disposables == null) {
            this.disposables = new CompositeDisposable();
        }
        this.disposables.add(disposable);
    }

    public boolean isCurrentUser(long uid) {
        Account account = AccountUtils.getAccount();
        // The uid must also be positive, so 0 or a negative id never counts as the current user.
        return account != null && account.userId == uid && uid > 0;
    }

    public long getCurrentUserId() {
        Account account = AccountUtils.getAccount();
        // Returns -1 when there is no account.
        return account != null ? account.userId : -1;
    }

    public boolean isFullScreen() {
        // Checks the full-screen bit in the window's layout flags.
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN ? true : false;
    }

    public void initViews() {
    }

    /**
     * Set once in onCreate and not changed anywhere else in this class.
     */
    private boolean uiReady = false;

    public boolean isUiReady() {
        return uiReady;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a finger lifts over an area that no child view consumed, a focused EditText loses
        // its soft keyboard.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            hideKeyboardForFocusedEditText();
        }
        return super.onTouchEvent(event);
    }

    private void hideKeyboardForFocusedEditText() {
        View view = getCurrentFocus();
        if (view != null && view instanceof EditText) {
            // inputMethodManager stays null when onCreate took an early-exit branch.
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }


}
