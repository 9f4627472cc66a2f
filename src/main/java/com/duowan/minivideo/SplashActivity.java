/*
 * Runs the launch screen. onCreate starts loading the X5 core, sets the video cache directory, and
 * then either warns about low storage or calls showSplash. showSplash parses a cached JSON start
 * config from CommonPref, picks one valid entry by weighted random choice, and loads its image
 * from a local cache file or otherwise from its remote URL. Once the image is ready, a countdown
 * starts; its end or a tap on the skip text leads to MainActivity through navigateToMain. A
 * missing, empty or unparsable config skips the splash entirely, and every exit path asks
 * ISplashService to fetch fresh splash data in the background. Impressions and taps are queued in
 * skipTrackList and reported after onDestroy.
 */
package com.duowan.minivideo;

import android.Manifest;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.duowan.baseapi.lifecycle.Startable;
import com.duowan.baseapi.service.splash.ISplashService;
import com.duowan.baseapi.uriprovider.EnvUriSetting;
import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.PushPrefs;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.PreciseCountdownTimer;
import com.duowan.baseui.basecomponent.AppStartupState;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.util.ServiceInitializer;
import com.duowan.minivideo.data.bean.StartConfigResult;
import com.duowan.minivideo.data.statistic.StatisticManager;
import com.duowan.minivideo.main.MainActivity;
import com.duowan.minivideo.setting.env.Env;
import com.duowan.minivideo.x5.LoadX5Service;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.transvod.api.VodConfig;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Route(path = "/Splash/Activity/")
public class SplashActivity extends BaseActivity {
    ImageView splashImage;
    TextView timerText;
    PreciseCountdownTimer countDownTimer;
    /**
     * Statistic entries as (code, entry id): "0001" is added when the image starts loading, "0002"
     * on a tap of a non-empty link, and "0003" on the skip text.
     */
    private List<AbstractMap.Entry<String, String>> skipTrackList = new ArrayList<>();
    /**
     * Ensures setContentView runs at most once. Until it runs, splashImage and timerText are null.
     */
    private boolean splashInflated;
    /**
     * Cleared in onDestroy and when a record link opens MainActivity, so that a countdown
     * finishing later does not navigate a second time.
     */
    boolean shouldNavigateToMain;
    /**
     * This is static, so it is shared by all instances. Preloading is requested only if start()
     * finds it enabled.
     */
    private static ServiceInitializer.InitCallback preloadTask = () -> {
                ServiceLocator.get(Startable.class).start();
                if (ServiceLocator.get(Startable.class).isPreloadEnabled()) {
                    PreloadManager.INSTANCE.requestRecommendVideoData(BasicConfig.getInstance().getAppContext(), 0);
                }
            }
    ;

    public SplashActivity() {
        splashInflated = false;
        shouldNavigateToMain = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppStartupState.getInstance().setState(1);
        // The X5 load and the fallback to the system web view both happen before super.onCreate
        // runs.
        preloadX5Core();
        if (!QbSdk.isTbsCoreInited())
            QbSdk.forceSysWebView();
        super.onCreate(savedInstanceState);
        Env env = Env.getInstance();
        int svc = env.getSvcSetting();
        env.setSvcSetting(svc);
        EnvUriSetting uri = env.getUriSetting();
        env.setUriSetting(uri);

        //初始化VOD cache目录
        VodConfig.getInstance().setCacheDir(Environment.getExternalStorageDirectory().getPath() + "/soda_video/");

        this.hideSystemUi();

        // SPLASH_SKIP is reset on every creation and is set to true only when a record link is
        // opened from the splash image.
        CommonPref.instance().putBoolean("SPLASH_SKIP", false);
        // Called directly here because needsUiReady returns false.
        this.onAllUiReady();
    }

    /**
     * Starts LoadX5Service with the application context only while the core is not initialised.
     * Any Throwable from startService is printed and ignored, so the splash continues either way.
     */
    private void preloadX5Core() {
        if (!QbSdk.isTbsCoreInited()) {
            Intent intent = new Intent(BasicConfig.getInstance().getAppContext(), LoadX5Service.class);
            intent.putExtra("startLoadX5", true);
            try {
                BasicConfig.getInstance().getAppContext().startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean needsUiReady() {
        return false;
    }

    @Override
    public void initViews() {
        super.initViews();
    }

    /**
     * Inflates the layout only on the first call. Until then, splashImage and timerText are null,
     * which is why the early-exit branch of showSplash checks them for null.
     */
    private void initSplashViews() {
        if (!splashInflated) {
            splashInflated = true;
            setContentView(R.layout.activity_splash);
            splashImage = (ImageView)findViewById(R.id.splash_img);
            timerText = (TextView)findViewById(R.id.timer_text);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // If the intent does not pass handleScheme, the plain MainActivity is opened and this
        // activity finishes.
        if (!handleScheme()) {
            MainActivity.start(this);
            this.finish();
        }
    }

    @Override
    public void onAllUiReady() {
        // Bails out when the activity is finishing or, on API 17 and above where isDestroyed
        // exists, already destroyed, so a late call shows no dialog or splash.
        if (this.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && this.isDestroyed())) {
            return;
        }

        super.onAllUiReady();
        if (!isExternalStorageReady()) {
            showStorageInsufficientDialog();
        } else {
            this.showSplash();
        }

        //开启业务逻辑的预加载
        YYTaskExecutor.execute(() -> {
            ServiceInitializer.whenAllServicesInitialized(preloadTask);
        });
    }

    private void showStorageInsufficientDialog() {
        // The dialog has no cancel button and ignores outside taps, so confirming is the only way
        // on. Confirming continues to showSplash unless the activity was finished or destroyed in
        // the meantime.
        new ConfirmDialog.ConfirmBuilder()
                .canceledOnTouchOutside(false)
                .hideCancel(true)
                .content("手机空间不足，建议清理后使用")
                .confirmText("知道了")
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                            return;
                        }

                        showSplash();
                    }
                }).build().showSafely(this);
    }

    private boolean handleScheme() {
        boolean handled = false;
        Intent it = getIntent();
        Uri uri = it.getData();
        MLog.info("SplashActivity", "handleScheme uri=" + uri);

        if(uri != null && "sodamobile".equals(uri.getScheme()) && !"push".equals(uri.getAuthority())) {
            it = this.getIntent();
            it.setClass(this, MainActivity.class);
            this.startActivity(it);
            this.finish();
            handled = true;
        }
        return handled;
    }

    /**
     * Finishes this activity in both branches: it either forwards the scheme intent or opens
     * MainActivity plainly.
     */
    private void navigateToMain() {
        if (!handleScheme()) {
            MainActivity.start(this);
            finish();
        }
    }

    /**
     * prepareSplash runs on a background thread so that a fresh config is ready for the next
     * launch; showSplash calls this on every exit path.
     */
    private void requestSplashData() {
        YYTaskExecutor.execute(() -> {
            ServiceManager.getInstance().obtain(ISplashService.class).prepareSplash();
        });
    }

    private void showSplash() {
        String data = CommonPref.instance().getString("START_CONFIG");
        // With no cached START_CONFIG, no splash is shown at all: the app goes straight to
        // MainActivity.
        if (data == null || data.length() <= 0) {
            requestSplashData();
            navigateToMain();
            return;
        }

        //从PUSH和其他地方进入的时候直接进首页
        if (isUiReady() || PushPrefs.getInstance().getBoolean("Source_From_Push_Key", false)
                || PushPrefs.getInstance().getBoolean("Source_From_Outer_Intent", false)) {
            // Both source flags are reset here and again on the normal path below, so they affect
            // only this one launch.
            PushPrefs.getInstance().putBoolean("Source_From_Push_Key", false);
            PushPrefs.getInstance().putBoolean("Source_From_Outer_Intent", false);
            if (splashImage != null) {
                splashImage.setVisibility(View.GONE);
            }
            if (timerText != null) {
                timerText.setVisibility(View.GONE);
            }
            requestSplashData();
            navigateToMain();
            return;
        }

        PushPrefs.getInstance().putBoolean("Source_From_Push_Key", false);
        PushPrefs.getInstance().putBoolean("Source_From_Outer_Intent", false);
        List<StartConfigResult.Data> datas = null;
        Gson gson = new Gson();
        try {
            StartConfigResult startConfigResult = gson.fromJson(data, StartConfigResult.class);
            if (FP.empty(startConfigResult.data)) {
                MLog.error("SplashActivity", "有效数据过期为空");
                requestSplashData();
                navigateToMain();
                return;
            }

            datas = new ArrayList<>();
            int maxWeight = 0;
            // Keeps only entries that pass isVaildData and sums their weights into maxWeight,
            // which is the range for the random draw.
            for (StartConfigResult.Data d : startConfigResult.data) {
                if (!d.isVaildData()) {
                    continue;
                }
                datas.add(d);
                maxWeight += d.weight;
            }

            if (FP.empty(datas)) {
                MLog.error("SplashActivity", "有效数据过期为空");
                requestSplashData();
                navigateToMain();
                return;
            }

            StartConfigResult.Data validSplashData = null;
            // For one entry, or a weight total of 0, the first entry is taken. Otherwise the draw
            // walks the cumulative weights: weights 2, 3, 5 give maxWeight 10, and a draw of 6
            // goes to 4 after the first entry and to 1 after the second, so the third entry (1 <
            // 5) is picked.
            if (datas.size() == 1 || maxWeight == 0) {
                validSplashData = datas.get(0);
            } else {
                Random random = new Random();
                int weight = random.nextInt(maxWeight);
                for (StartConfigResult.Data d : datas) {
                    if (weight < d.weight) {
                        validSplashData = d;
                        break;
                    }
                    weight -= d.weight;
                }
            }

            //随机数没有是由于可能传入负数，容错处理
            if (validSplashData == null) {
                MLog.error("SplashActivity", "时间过期，重新拉取配置 或者 使用次数已满");
                requestSplashData();
                navigateToMain();
                return;
            }

            //构建图片路径
            String path = CommonPref.instance().getString("SPLASH_CACHE_PATH" + validSplashData.id, "");
            // Rounds the duration down to whole seconds for the one-second ticks: 3500 becomes
            // 3000, so the text starts at 3s.
            long duration = validSplashData.duration - validSplashData.duration % 1000;

            // Both callbacks post to the handler before touching views. onFinish navigates only if
            // shouldNavigateToMain is still true, then stops and drops the timer.
            countDownTimer = new PreciseCountdownTimer(duration, 1000, 0) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    getHandler().post(() -> {
                        timerText.setText("跳过" + millisUntilFinished / 1000 + "s");
                    });
                }

                @Override
                public void onFinish() {
                    getHandler().post(() -> {
                        if (shouldNavigateToMain) {
                            navigateToMain();
                        }
                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }
                        countDownTimer = null;
                    });
                }
            };

            final StartConfigResult.Data finalData = validSplashData;
            // The countdown starts only here, so it counts from the moment the image is shown.
            // Returning false lets Glide still set the drawable on the ImageView.
            RequestListener requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    MLog.info("SplashActivity", "闪屏加载成功");
                    //加载成功
                    timerText.setVisibility(View.VISIBLE);
                    timerText.setText("跳过" + duration / 1000 + "s");
                    // The skip tap stops and nulls the timer before navigating, so onFinish cannot
                    // navigate a second time.
                    timerText.setOnClickListener(v -> {
                        if (countDownTimer != null) {
                            countDownTimer.stop();
                        }
                        countDownTimer = null;
                        navigateToMain();
                        skipTrackList.add(new AbstractMap.SimpleEntry<>("0003", String.valueOf(finalData.getId())));
                    });
                    if (countDownTimer != null) {
                        countDownTimer.start();
                    }
                    requestSplashData();
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    MLog.info("SplashActivity", "闪屏加载失败");
                    //加载失败跳首页，同时下载图片数据
                    requestSplashData();
                    navigateToMain();
                    return false;
                }
            };

            // The layout is inflated only after the config parsed and an entry was chosen, so the
            // early exits above never show the splash views.
            initSplashViews();

            //加载图片
            File imageFile = new File(path);
            splashImage.setVisibility(View.VISIBLE);

            //加载曝光统计
            skipTrackList.add(new AbstractMap.SimpleEntry<>("0001", String.valueOf(validSplashData.getId())));

            if (imageFile.exists()) {
                ImageLoader2.loadImage(path,splashImage,0,requestListener);
            }
            else {
                ImageLoader2.loadImage(validSplashData.startImage,splashImage,0,requestListener);
            }

            //有效数据使用了一次，后续进行相应更新
            CommonPref.instance().putInt("SPLASH_CACHE_USER_TIME" + validSplashData.id, validSplashData.getUseTime() + 1);

            //点击跳转外链
            splashImage.setOnClickListener(v -> {
                if (!FP.empty(finalData.skipLink)) {
                    skipTrackList.add(new AbstractMap.SimpleEntry<>("0002", String.valueOf(finalData.getId())));
                    final Uri uri = Uri.parse(finalData.skipLink);
                    if (uri != null && "sodamobile".equals(uri.getScheme()) && !"push".equals(uri.getAuthority())) {
                        if (isRecordUri(finalData.skipLink)) {
                            requestCameraPermissions(new CameraPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    final Intent it = new Intent(SplashActivity.this, MainActivity.class);
                                    it.setData(uri);
                                    // The flag is cleared before the timer is stopped, so an
                                    // onFinish already posted to the handler does not open
                                    // MainActivity a second time.
                                    shouldNavigateToMain = false;
                                    CommonPref.instance().putBoolean("SPLASH_SKIP", true);
                                    if (countDownTimer != null) {
                                        countDownTimer.stop();
                                    }
                                    countDownTimer = null;
                                    startActivity(it);
                                    finish();
                                }

                                @Override
                                public void onDenied() {
                                    MLog.info("SplashActivity", "goto uri noPermission toRecord");
                                }
                            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                        }
                    }
                }
            });
            return;
        } catch (Exception e) {
            //错误情况
            MLog.error("SplashActivity", "解析本地启动页配置出错:" + e);
            // Any exception while parsing or picking, such as malformed JSON or a negative weight
            // total passed to nextInt, falls back to fresh data and MainActivity.
            requestSplashData();
            navigateToMain();
            return;
        }
    }


    @Override
    protected void onDestroy() {
        // Clearing the flag and the timer keeps a queued onFinish from navigating out of a
        // destroyed activity. The statistics are reported afterwards.
        shouldNavigateToMain = false;
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        countDownTimer = null;
        super.onDestroy();
        reportSplashStats();
    }

    /**
     * On a new thread, waits 5 seconds and then reports each queued entry under event "20319" with
     * its code and entry id. An interrupted sleep is printed and reporting goes ahead.
     */
    private void reportSplashStats() {
        new Thread(() -> {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (AbstractMap.Entry<String, String> stats : skipTrackList) {
                StatisticManager.reportEvent("20319", stats.getKey(), stats.getValue());
            }
        }).start();
    }


    /**
     * 判断是否跳转到拍摄页面
     */
    private boolean isRecordUri(String uri) {
        UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sMatcher.addURI("TinyVideo", "Record/", 1);
        sMatcher.addURI("TinyVideo", "Record/*", 1);
        if (sMatcher.match(Uri.parse(uri)) == 1) {
            return true;
        }
        return false;
    }
}
