/*
 * Runs the app's update flow. checkForceVersions fetches a list of force-update version names over
 * HTTP; if the installed version name is in that list, it asks the update service for a force
 * query, and otherwise for a normal query. checkUpdate runs a normal query when the user asks for
 * one. The query callbacks choose between three dialogs: a non-cancelable force dialog, a
 * cancelable update dialog that is held back for a while after the user last cancelled (via
 * UpdatePref), or a no-more dialog. Choosing download hands a DownloadCallback to the service,
 * which drives a progress dialog and installs the apk once the download succeeds. The callbacks
 * read the context field, which is set in onCreate, so checks should start only after onCreate.
 */
package com.duowan.minivideo.upgrade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.uri.UriProvider;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.yyappupdate.AppUpdateService;
import com.yy.yyappupdate.callback.DownloadListener;
import com.yy.yyappupdate.callback.InstallListener;
import com.yy.yyappupdate.callback.QueryListener;
import com.yy.yyappupdate.callback.result.DownloadResult;
import com.yy.yyappupdate.callback.result.InstallResult;
import com.yy.yyappupdate.callback.result.QueryResult;
import com.yy.yyappupdate.util.DigestUtil;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 调用AppUpdateService的两个方法检查更新
 * 在升级检测的返回回调中弹出提示框
 *
 */
public class UpdateActivity extends BaseActivity {

    /**
     * Set in onCreate and used by the callbacks for VersionUtil and ProgressDialog; it is null
     * before onCreate runs.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * 调用此方法来从服务端进行强制、普通更新检查
     * 普通更新检查本方法没有做拦截，请知悉！
     */
    public void checkForceVersions() {
        // Final because the anonymous subscriber captures it to compare against the fetched
        // version list.
        final String localVersion = VersionUtil.getLocalVer(this).getVersionName(this);

        String productId = "YOUR_PRODUCT_ID";

        // Epoch milliseconds are sent as the time parameter and also go into the digested string,
        // so the nonce differs on every call.
        long time = System.currentTimeMillis();
        String st = String.valueOf(time);
        String key = "YOUR_UPDATE_KEY";
        String formatStr = String.format("user=%s&time=%s&key=%s", productId, st, key);
        // The nonce is the DigestUtil digest of user, time and key; only the digest goes into the
        // URL, never the key itself.
        String nounce = DigestUtil.digest(formatStr);

        // The user parameter repeats productId, matching the user field of the digested string.
        StringBuilder url = new StringBuilder(UriProvider.forceVersionUrl + "?");
        url.append("&productId=" + productId);
        url.append("&time=" + st);
        url.append("&nounce=" + nounce);
        url.append("&user=" + productId);
        MLog.info("UpdateActivity", "getFoceUpdate,localVersion=%s,url=%s"
                , localVersion, url.toString());
        // The request runs on the io scheduler and its result arrives on the main thread, so
        // processUpdateInfo and any dialog it leads to run on the UI thread.
        UpdateManager.getInstance().fetchForceVersions(url.toString())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetForceUpdateVersionsRes>() {
                    @Override
                    public void accept(GetForceUpdateVersionsRes res) throws Exception {
                        onForceVersionsResponse(res);
                    }

                    public void onForceVersionsResponse(GetForceUpdateVersionsRes res) throws Exception {
                        // Any status other than 1000 is only logged, and neither the force query
                        // nor the normal query starts in that case.
                        if (res.status != 1000) {
                            MLog.info("UpdateActivity", "getAllForceVersions,onResponse status=%s", res.status);
                            return;
                        }
                        processUpdateInfo(localVersion, res.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onForceVersionsError(throwable);
                    }

                    // Network and parse errors are only logged; no fallback to a normal update
                    // query follows.
                    public void onForceVersionsError(Throwable e) throws Exception {
                        MLog.info("UpdateActivity", "getAllForceVersions onErrorResponse  = " + e);
                    }
                });
    }

    /**
     * Compares the local version name by exact string match against each listed version. Example:
     * with the list ["1.2.0", "1.3.0"], a local "1.3.0" sets forceUpdate and starts a force query,
     * while a local "1.3.1" or an empty list leads to a normal, non-manual query.
     */
    private void processUpdateInfo(String localVersion, List<String> forceVersions) {
        StringBuilder sb = new StringBuilder();
        boolean forceUpdate = false;// 根据版本list，判断是否是强升
        for (String version : forceVersions) {
            // The comma-joined string is built only for the log line below.
            sb.append(version + ",");
            if (version.equals(localVersion)) {
                forceUpdate = true;
            }
        }
        MLog.info("UpdateActivity", "processUpdateInfo,need forceUpdate:%b,local version:%s,forceVersions:%s",
                forceUpdate, localVersion, sb.toString());

        if (forceUpdate) {
            UpdateManager.getInstance().queryForceUpdate(new ForceUpdateCallback());
        } else {
            // Passes false for manualCheck, so the result goes through the cancel-time throttle
            // instead of showing at once.
            UpdateManager.getInstance().queryAppUpdate(AccountUtils.getUid(), 0, new NormalUpdateCallback(false));
        }
    }

    /**
     * 调用此方法来进行用户主动触发的版本检查
     */
    public void checkUpdate() {
        // With manualCheck true, a 204 code shows the no-more dialog and a 200 code shows the
        // update dialog without any cancel-time check.
        UpdateManager.getInstance().queryAppUpdate(AccountUtils.getUid(), 0, new NormalUpdateCallback(true));
    }

    /**
     * Handles normal query results; manualCheck decides whether an up-to-date answer is shown to
     * the user and whether the cancel-time throttle applies.
     */
    private class NormalUpdateCallback implements QueryListener {

        private boolean manualCheck = false;

        NormalUpdateCallback(boolean manualCheck) {
            this.manualCheck = manualCheck;
        }

        /**
         * Code 204 is acted on only for manual checks; on automatic checks it falls through to the
         * failure log like any other non-200 code.
         */
        @Override
        public void onQueryResult(int responseCode, QueryResult appInfo) {

            //业务自己处理升级提示框
            if (manualCheck && responseCode == 204) {
                showNoMoreDialog("很棒，已是最新版本!");
            } else if (responseCode != 200) {
                MLog.info("UpdateActivity", "normal update query failed!");
            } else {
                // A 200 result stamps the query time in UpdatePref before any dialog is
                // considered, for manual and automatic checks alike.
                UpdatePref.getInstance().recordQueryTime();
                if (manualCheck) {
                    MLog.info("UpdateActivity", "user check update");
                    showUpdateDialog(appInfo.getUpdateNote());
                } else {
                    long thresholdTime = System.currentTimeMillis();
                    long lastCancelTime = UpdatePref.getInstance().getLastCancelTime();
                    // Math.abs measures the gap by size, so a stored cancel time later than now
                    // counts the same as one equally far in the past. With no cancel ever
                    // recorded, getLastCancelTime returns 0 and delta is the full epoch time,
                    // which passes every threshold.
                    long delta = Math.abs(thresholdTime - lastCancelTime);

                    // Thresholds work out to 2*24*3600*1000 = 172,800,000 ms and 2*60*1000 =
                    // 120,000 ms. Example: a cancel one hour ago gives delta 3,600,000, which
                    // shows the dialog on a debuggable or snapshot build but not otherwise.
                    VersionUtil.Ver version = VersionUtil.getLocalVer(context);
                    // 距上次取消升级超过2天,或debug/snapshot模式下超过2分钟
                    if (delta > 2 * 24 * 3600 * 1000
                            || (BasicConfig.getInstance().isDebuggable() && delta > 2 * 60 * 1000)
                            || (version.isSnapshot && delta > 2 * 60 * 1000)) {
                        showUpdateDialog(appInfo.getUpdateNote());
                    } else {
                        MLog.info("UpdateActivity", "last update cancel time:%d", lastCancelTime);
                    }
                }
            }
        }
    }


    /**
     * Handles the force query: a 200 code shows the non-cancelable dialog, and every other code is
     * only logged.
     */
    private class ForceUpdateCallback implements QueryListener {
        @Override
        public void onQueryResult(int responseCode, QueryResult appInfo) {
            if (responseCode != 200) {
                MLog.info("UpdateActivity", "force update query failed!");
            } else {
                showForceUpdateDialog(appInfo.getUpdateNote());
            }
        }
    }

    /**
     * isDestroyed exists only from API 17 on, hence the version check before calling it; a
     * finishing or destroyed activity gets no dialog.
     */
    private void showForceUpdateDialog(String desc) {
        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
            return;
        }
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // show comes before setting the window content because AlertDialog installs its own layout
        // when it is first created during show, which would replace a layout set earlier.
        dialog.show();
        // Neither back nor an outside touch closes it, and this dialog wires no cancel button, so
        // download is the only way out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_update_force_dialog);

        WindowManager.LayoutParams lp = window.getAttributes();
        // Fixed size of 280 by 273 dp, converted to pixels for the host context.
        lp.height = DimenConverter.dip2px(getHostContext(), 273);
        lp.width = DimenConverter.dip2px(getHostContext(), 280);
        window.setAttributes(lp);
        // Clears the window's default background so only the layout's own drawing shows.
        window.setBackgroundDrawable(null);

        TextView noticeTextView = (TextView) window.findViewById(R.id.richTipsNote);
        // A null or empty description leaves the layout's default note text in place.
        if (!TextUtils.isEmpty(desc)) {
            noticeTextView.setText(desc);
        }

        // Lets long update notes scroll inside the fixed-height dialog.
        noticeTextView.setMovementMethod(new ScrollingMovementMethod());

        TextView rightButton = (TextView) window.findViewById(R.id.richBtnRight);
        rightButton.setText(R.string.str_about_force_update);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then asks the service to download; a false return means the
                // service refused the request, and that case is only logged.
                dialog.dismiss();
                MLog.info("UpdateActivity", "start download apk");

                // 调用此方法下载最新apk到本地
                if (!AppUpdateService.INSTANCE.downloadApk(new DownloadCallback())) {
                    MLog.info("UpdateActivity", "downloadApk reject! request error!");
                }
            }
        });
    }

    private void showUpdateDialog(String desc) {
        // Same lifecycle guard as the force dialog, written as a positive condition.
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            final Dialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            // Back and outside touch close it without running the cancel button's listener, so
            // those paths neither stop the service nor record a cancel time.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            window.setContentView(R.layout.layout_update_richtext_dialog);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = DimenConverter.dip2px(getHostContext(), 273);
            lp.width = DimenConverter.dip2px(getHostContext(), 280);
            window.setAttributes(lp);
            window.setBackgroundDrawable(null);

            TextView noticeTextView = (TextView) window.findViewById(R.id.richTipsNote);
            if (!TextUtils.isEmpty(desc)) {
                noticeTextView.setText(desc);
            }

            noticeTextView.setMovementMethod(new ScrollingMovementMethod());

            TextView rightButton = (TextView) window.findViewById(R.id.richBtnRight);
            rightButton.setText(R.string.str_about_update);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    MLog.info("UpdateActivity", "start download apk");

                    // 调用此方法下载最新apk到本地
                    if (!AppUpdateService.INSTANCE.downloadApk(new DownloadCallback())) {
                        MLog.info("UpdateActivity", "downloadApk reject! request error!");
                    }
                }
            });

            TextView cancelButton = (TextView) window.findViewById(R.id.richBtnLeft);
            cancelButton.setText(R.string.str_about_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stops the service's update check and stamps the cancel time that
                    // NormalUpdateCallback uses to hold back the next automatic prompt.
                    dialog.dismiss();

                    // 调用此方法告知AppUpdateService停止检查更新
                    AppUpdateService.INSTANCE.cancelUpdate();
                    UpdatePref.getInstance().recordCancelTime();
                }
            });
        }
    }

    /**
     * Drives a progress dialog for one download. Until the service reports real progress, a
     * main-thread timer advances the bar by one step; the first onDownloadProgress call sets
     * progressReceived, which stops the timer.
     */
    private class DownloadCallback implements DownloadListener {
        /**
         * Set true by the first real progress callback and never reset; the timer checks it before
         * each tick.
         */
        private boolean progressReceived = false;
        /**
         * Counts fake timer steps; real progress only updates the bar when it is above this count.
         */
        private int lastProgress = 0;
        /**
         * Stays null unless onDownloadConfig gets code 901, which is why the other callbacks check
         * it.
         */
        private ProgressDialog progressDialog;
        private Handler handler = null;


        @Override
        public void onDownloadConfig(int responseCode, String apkUrl) {
            MLog.info("UpdateActivity", "download config status: " + responseCode + " apkUrl:" + apkUrl);
            // Only code 901 creates the dialog and starts the timer; any other code is just
            // logged.
            if (responseCode == 901) {
                ProgressDialog pd = new ProgressDialog(context);
                pd.setMessage("下载新版本,请稍等...");
                pd.setIndeterminate(true);
                // Cancelling the dialog with back also cancels the download in the service.
                pd.setCancelable(true);
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 取消了下载
                        AppUpdateService.INSTANCE.cancelDownload();
                    }
                });
                pd.show();

                progressDialog = pd;

                // progressDialog进度条
                handler = new Handler(Looper.getMainLooper());
                // 100 steps of 2 s cap the fake bar at 200 s, hence the timeout log. If real
                // progress arrived earlier, the last log reports lastProgress * 2 seconds, so 15
                // ticks gives 30.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!progressReceived && lastProgress < 100) {
                            // 未收到进度回调时，每2秒推进一格进度
                            progressDialog.setIndeterminate(false);
                            progressDialog.setMax(100);
                            // Pre-increment makes the first tick show 1; the runnable reposts
                            // itself until progress arrives or the count reaches 100.
                            progressDialog.setProgress(++lastProgress);
                            handler.postDelayed(this, 2000);
                            MLog.info("UpdateActivity", "download progress:%d", lastProgress);
                        } else if (!progressReceived) {
                            MLog.info("UpdateActivity", "download timout 200s");
                        } else {
                            MLog.info("UpdateActivity", "download call back in %d second", lastProgress * 2);
                        }
                    }
                }, 2000);
            }
        }

        @Override
        public void onDownloadFinished(boolean downloadSuccess, int responseCode, DownloadResult apkInfo) {
            MLog.info("UpdateActivity", "download apk status: " + responseCode);
            // The dialog exists only if the config callback reported 901.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (!downloadSuccess) {
                MLog.info("UpdateActivity", "download error!");
            } else {
                // Install is attempted only after a successful download; a failed download is just
                // logged.
                installDownloadedApk();
            }
        }

        @Override
        public void onDownloadProgress(long total, long current) {
            // Rounds the fraction up to a whole percent: 1 of 3 gives 33.3, which becomes 34,
            // while 512 of 2048 gives exactly 25.
            int progress = (int) Math.ceil(((double) current / (double) total) * 100);

            if (!progressReceived) {
                MLog.info("UpdateActivity", "download first callback,progress:%d", progress);
            }

            progressReceived = true;
            // The comparison against the fake count keeps a real value from dropping the bar below
            // a timer step it already showed.
            if (progress > lastProgress && progressDialog != null) {
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgress(progress);
            }
        }
    }

    /**
     * A false return from installApk means the service refused the request; the listener logs the
     * status code of whatever result the service reports.
     */
    private void installDownloadedApk() {
        // 安装已下载的apk，失败时只记录日志
        if (!AppUpdateService.INSTANCE.installApk(new InstallListener() {
            @Override
            public void onInstallResult(int statusCode, InstallResult installResult) {
                MLog.info("UpdateActivity", "Install Failed!! statusCode: " + statusCode);
            }
        })) {
            MLog.info("UpdateActivity", "installApk reject! request error!");
        }
    }

    /**
     * Dialog for a manual check that got code 204; its only button is OK, which just dismisses it.
     */
    private void showNoMoreDialog(String notice) {
        if (!isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            final Dialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            Window window = dialog.getWindow();
            // Sets the content on the dialog itself, using a view inflated from the host context;
            // because this runs after show, it replaces AlertDialog's own layout.
            dialog.setContentView(LayoutInflater.from(getHostContext()).inflate(R.layout.layout_update_nomore_dialog, null));

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = DimenConverter.dip2px(getHostContext(), 273);
            lp.width = DimenConverter.dip2px(getHostContext(), 280);
            window.setAttributes(lp);
            window.setBackgroundDrawable(null);

            TextView noticeTextView = (TextView) window.findViewById(R.id.richTipsNote);
            if (!TextUtils.isEmpty(notice)) {
                noticeTextView.setText(notice);
            }

            noticeTextView.setMovementMethod(new ScrollingMovementMethod());

            TextView rightButton = (TextView) window.findViewById(R.id.richBtnRight);
            rightButton.setText(R.string.str_about_ok);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }
    }
}
