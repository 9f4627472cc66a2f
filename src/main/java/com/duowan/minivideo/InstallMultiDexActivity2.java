/*
 * Variant that never opens the splash itself but relaunches InstallMultiDexActivity. Below Android
 * 5.0 it shows the loading dialog and installs MultiDex on a worker thread; on newer versions, and
 * on every new intent, it calls restartApp directly. restartApp dismisses the dialog, then on the
 * UI thread starts InstallMultiDexActivity, finishes, and ends the process with System.exit(0).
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

import com.duowan.minivideo.statistic.PerformanceStatis;
import com.duowan.minivideo.statistic.StatisHelper;
import com.yy.mobile.util.log.MLog;

public class InstallMultiDexActivity2 extends Activity {

    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        StatisHelper.getInstance().get(PerformanceStatis.class).start();

        MLog.info("InstallMultiDexActivity2", "检测华为是否再次启动该类,勿删！By Rowan");


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //低于5.0 安装分包
            installMultiDex();
        } else {
            restartApp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        restartApp();
    }

    private void installMultiDex() {
        showLoadingDialog();
        new Thread("MultiDex.install()") {
            @Override
            public void run() {
                MultiDex.install(getApplication());
                // Called from the worker thread, so dismissLoadingDialog runs off the UI thread
                // while the launch and exit are posted through runOnUiThread.
                restartApp();
            }
        }.start();
    }

    private void showLoadingDialog() {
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
        // At density 2.0 the dialog is 200 by 200 pixels.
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


    protected void restartApp() {
        dismissLoadingDialog();
        runOnUiThread(() -> {
            Intent intent = new Intent();
            // Routes back through InstallMultiDexActivity, which makes the task-root check and
            // opens the splash.
            intent.setClassName(getPackageName(), "com.duowan.minivideo.InstallMultiDexActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            finish();
            System.exit(0);
            System.gc();
        });
    }


}
