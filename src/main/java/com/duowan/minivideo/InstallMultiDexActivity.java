/*
 * Launch activity that routes into SplashActivity, first installing MultiDex on a background
 * thread on devices below Android 5.0. onCreate goes on only when it is the task root or was
 * started with the FROM_SCHEME_LAUNCH_ACTIVITY extra, and otherwise finishes at once. Below
 * Lollipop it shows a non-cancellable loading dialog, runs MultiDex.install, then returns to the
 * UI thread to call launchSplash. launchSplash preloads UI and starts service pre-init on those
 * versions, then forwards the launch data to SplashActivity and finishes.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.view.Gravity;
import android.view.WindowManager;

import com.duowan.baseui.util.ServiceInitializer;
import com.duowan.minivideo.preload.PreloadUIManager;
import com.duowan.minivideo.statistic.PerformanceStatis;
import com.duowan.minivideo.statistic.StatisHelper;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

public class InstallMultiDexActivity extends Activity {

    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Timing starts before any routing decision, so it also covers the path that only
        // finishes.
        StatisHelper.getInstance().get(PerformanceStatis.class).start();

        MLog.info("InstallMultiDexActivity", "检测华为是否再次启动该类,勿删！By Rowan");

        boolean fromSchemeLaunchActivity = false;

        Intent intent = getIntent();

        if (null != intent) {
            fromSchemeLaunchActivity = intent.getBooleanExtra("FROM_SCHEME_LAUNCH_ACTIVITY",false);
        }
        // A copy opened on top of an existing task without the extra closes itself and starts
        // nothing.
        if (isTaskRoot() || fromSchemeLaunchActivity) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                //低于5.0 安装分包
                installMultiDex();
            } else {
                launchSplash();
            }
        } else {
            finish();
            MLog.error("InstallMultiDexActivity","finish fromSchemeLaunchActivity = " + fromSchemeLaunchActivity);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent starts the splash again without the task-root check,
        // unless MultiDex is still installing; that path launches the splash itself.
        if (loadingDialog != null) {
            return;
        }
        launchSplash();
    }

    private void installMultiDex() {
        showLoadingDialog();
        new Thread("MultiDex.install()") {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                // launchSplash dismisses the dialog and starts an activity, so it is posted to the
                // UI thread once the install returns.
                runOnUiThread(() -> launchSplash());
            }
        }.start();
    }

    private void showLoadingDialog() {
        // Any older dialog is dismissed first, so only one is referenced at a time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new Dialog(this, R.style.MiniLoadingDialog);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.layout_install_loading);
        loadingDialog.show();
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        float density = Resources.getSystem().getDisplayMetrics().density;
        lp.gravity = Gravity.CENTER;
        // Sized in dp: at density 3.0 the dialog is 300 by 300 pixels.
        lp.width = (int) (100 * density);
        lp.height = (int) (100 * density);
        loadingDialog.getWindow().setAttributes(lp);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    protected void launchSplash() {
        // On pre-Lollipop devices this runs only after MultiDex.install has returned, so the
        // preload and service pre-init see the secondary dex files.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            PreloadUIManager.preload(BasicConfig.getInstance().getAppContext());
            ServiceInitializer.startPreInit();
        }
        MLog.info("InstallMultiDexActivity", "onInstalled");
        dismissLoadingDialog();

        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.duowan.minivideo.SplashActivity");
        intent.setAction(getPackageName() + ".action.MAIN");

        // getIntent() is still the first launch intent, since onNewIntent does not replace it, so
        // its URI is the one passed on.
        if (getIntent().getData() != null) {
            intent.setData(getIntent().getData());
        }

        startActivity(intent);
        finish();
    }


}
