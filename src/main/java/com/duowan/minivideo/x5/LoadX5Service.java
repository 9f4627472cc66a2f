package com.duowan.minivideo.x5;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

/**
 * 用于加载x5内核
 */
public class LoadX5Service extends Service {
    private Handler handler;

    public LoadX5Service() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public void onDestroy() {
        Log.i("LoadX5Service", "onDestroy");
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("startLoadX5", false)) {
                startX5Init(this);
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * 开始加载x5内核
     */
    private void startX5Init(Context context) {

        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                if (b) {
                    Log.i("LoadX5Service", "x5 init success!!!");
                } else {
                    Log.e("LoadX5Service", "x5 init error!!!");
                }
                notifyInstallComplete();
            }

            @Override
            public void onCoreInitFinished() {
                Log.i("LoadX5Service", "x5 onCoreInitFinished");
            }
        };

        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Log.i("LoadX5Service", "onDownloadFinish");
            }

            @Override
            public void onInstallFinish(int i) {
                Log.i("LoadX5Service", "onInstallFinish");
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.i("LoadX5Service", "onDownloadProgress:" + i);
            }
        });

        Log.i("LoadX5Service", "start x5 init!!!");
        QbSdk.initX5Environment(context, cb);

    }

    /**
     * 通知x5加载完成
     */
    private void notifyInstallComplete() {
        Intent intent = new Intent();
        intent.setAction("com.duowan.minivideo.X5_INSTALL_COMPLETE_ACTION");
        sendBroadcast(intent);
        stopSelf();
    }
}
