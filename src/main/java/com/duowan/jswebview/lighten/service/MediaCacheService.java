/*
 * Android service that owns a local MediaHttpServer and tells callers in the same process whether
 * it is running. onCreate builds the server and the binder once. Each start command starts the
 * server if it is not already running, and onDestroy stops it. A bound client reads
 * isServerRunning through LocalBinder.
 */
package com.duowan.jswebview.lighten.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.yy.mobile.util.log.MLog;

import java.io.IOException;

public class MediaCacheService extends Service {
    MediaHttpServer httpServer;
    LocalBinder binder ;
    @Override
    public void onCreate() {
        super.onCreate();
        MLog.debug("MediaCacheService", "onCreate()");
        if(httpServer==null){
            httpServer = new MediaHttpServer();
        }
        if(binder==null){
            binder = new LocalBinder();
        }
    }
    
    private void startHttpServer(){
        MLog.debug("MediaCacheService", "tryStartHttpServer()");
        if(httpServer!=null && !httpServer.isRunning()){
            try {
                // An IOException from start is only printed and the server stays stopped;
                // LocalBinder then reports false until a later start command succeeds.
                httpServer.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MLog.debug("MediaCacheService", "onStartCommand()");
        startHttpServer();
        return super.onStartCommand(intent, flags, startId);
    }

    private void stopHttpServer(){
        MLog.debug("MediaCacheService", "tryStopHttpServer()");
        if(httpServer!=null && httpServer.isRunning()){
            httpServer.stop();
        }
    }
    @Override
    public void onDestroy() {
        MLog.debug("MediaCacheService", "onDestroy()");
        stopHttpServer();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        MLog.debug("MediaCacheService", "onBind()");
        return binder;
    }

    /**
     * An inner class, so it reads the service's current httpServer field directly; only callers in
     * the same process that cast the binder can use it.
     */
    public class LocalBinder extends Binder {
        public boolean isServerRunning(){
            return httpServer!=null?httpServer.isRunning():false;
        }
    }
}
