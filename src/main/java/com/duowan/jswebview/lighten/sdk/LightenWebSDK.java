/*
 * Keeps one process-wide registry of WebResourceBundle objects and the link to the media cache
 * service. onCreate builds a bundle for each page address and stores it under that address reduced
 * to scheme and host. It then starts and binds MediaCacheService, and the connection callback
 * fills handler. Web views call fetchBundle to find a bundle, and onTerminate releases every
 * bundle, then unbinds and stops the service. The map is concurrent, so lookups and removals may
 * come from different threads.
 */
package com.duowan.jswebview.lighten.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.IBinder;

import com.duowan.jswebview.lighten.bundle.WebResourceBundle;
import com.duowan.jswebview.lighten.service.MediaCacheService;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Core logic of Lighten's process
 */
public enum LightenWebSDK {
    instance;
    ConcurrentMap<String,WebResourceBundle> bundles = new ConcurrentHashMap<String, WebResourceBundle>();
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, so
     * isMediaServiceAlive reports false in both states.
     */
    MediaCacheService.LocalBinder handler;
    public static LightenWebSDK get(){
        return instance;
    }
    public void onCreate(Context context,String...urls){
        if(!LightenUtils.isEmpty(urls)){
            for(String url:urls){
                onCreate(context,url);
            }
        }
    }
    /**
     * The new bundle is stored only under the host key, so later pages on the same host share it;
     * every call that builds a bundle also starts and binds the service.
     */
    public void onCreate(Context context,String url){
        WebResourceBundle bundle = bundles.get(url);
        if(bundle==null){
            bundle = new WebResourceBundle(context, url);
            prefetchBundle(getHostPrivate(url), bundle);
            Intent serviceIntent = new Intent(context,MediaCacheService.class);
            context.startService(serviceIntent);
            context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
        }
    }
    ServiceConnection connection = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
            handler = null;
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            handler = (MediaCacheService.LocalBinder) service;
        }
    };
    public boolean isMediaServiceAlive(){
        return handler!=null && handler.isServerRunning();
    }
    public WebResourceBundle fetchBundle(String url){
        WebResourceBundle bundle = bundles.get(url);
        // An exact address wins; otherwise the host form is tried, so any page on a registered
        // host finds that host's bundle.
        return bundle==null?bundles.get(getHostPrivate(url)):bundle;
    }
    public void prefetchBundle(String url,WebResourceBundle bundle){
        if(LightenUtils.isEmpty(url) || bundle == null) return;
        bundles.put(url, bundle);
    }
    private String getHostPrivate(String url){
        if(!LightenUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            url = uri.getScheme()+"://"+uri.getHost()+"/";
        }
        return url;
    }
    public void destroyBundleBy(String url){
        WebResourceBundle bundle = bundles.remove(url);
        if(bundle!=null){
            bundle.release();
        }
    }
    public void onTerminate(Context context){
        // Unbinding and stopping happen only when at least one bundle exists, matching onCreate,
        // which binds only when it creates a bundle.
        if(!bundles.isEmpty()){
            for(String url:bundles.keySet()){
                destroyBundleBy(url);
            }
            Intent serviceIntent = new Intent(context,MediaCacheService.class);
            context.unbindService(connection);
            context.stopService(serviceIntent);
        }
    }
}
