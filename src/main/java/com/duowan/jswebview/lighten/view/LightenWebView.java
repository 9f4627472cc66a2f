/*
 * WebView that serves page resources from a WebResourceBundle when the bundle holds them and
 * otherwise lets the network load them. The constructor installs a private internal client, and
 * the overridden setWebViewClient only records the caller's client. Every callback therefore
 * passes through the internal client, which forwards to the caller's client or the default
 * behaviour and adds its own handling. loadUrl triggers the one-time initialize, which finds the
 * bundle and sets up the settings and the lighten script bridge; requests are intercepted only
 * after that. destroy resets the view for reuse when its context is a MutableContextWrapper and
 * destroys it otherwise.
 */
package com.duowan.jswebview.lighten.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;

import com.duowan.jswebview.lighten.bundle.WebResourceBundle;
import com.duowan.jswebview.lighten.sdk.LightenUtils;
import com.duowan.jswebview.lighten.sdk.LightenWebSDK;
import com.duowan.jswebview.lighten.service.UrlExclusion;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class LightenWebView extends com.tencent.smtt.sdk.WebView {
    /**
     * Caller-supplied client; null means default handling. releaseView clears it through
     * setWebViewClient(null).
     */
    WebViewClient userClient;
    /**
     * Source of cached responses and local media addresses. It can be set before loading, looked
     * up through LightenWebSDK, or created in onPageStarted.
     */
    WebResourceBundle resourceBundle;
    static final Queue<LightenWebView> instancePool = new ArrayBlockingQueue<LightenWebView>(8);
    public LightenWebView(Context context) {
        this(context,null);
    }
    
    public LightenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the base method directly, because this class's override only stores the client in
        // userClient.
        super.setWebViewClient(internalClient);
        super.setWebChromeClient(new WebChromeClient());
    }
    
    /**
     * Volatile because request interception and the script bridge may read it on threads other
     * than the one that sets it. While false, shouldInterceptRequest returns null and the bridge
     * returns its input.
     */
    volatile boolean initialized = false;
    /**
     * Address last passed to loadUrl; requests for exactly this address are never served from the
     * bundle.
     */
    String lastUrl = "";
    @SuppressLint("SetJavaScriptEnabled")
    public synchronized void initialize(String url) {
        if (!initialized) {
            if(resourceBundle==null){
                // A bundle given through setWebResourceBundle beforehand takes priority over the
                // registry lookup.
                resourceBundle = LightenWebSDK.get().fetchBundle(url);
            }
            WebSettings settings = getSettings();
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setPluginState(WebSettings.PluginState.ON);
            settings.setJavaScriptEnabled(true);
            removeJavascriptInterface("searchBoxJavaBridge_");
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Network images stay blocked until onPageFinished unblocks them.
            settings.setBlockNetworkImage(true);
            settings.setDatabaseEnabled(true);
            settings.setAllowContentAccess(true);
            settings.setAllowFileAccess(true);
            File cacheDir = null;
            if (Environment.isExternalStorageEmulated()) {
                cacheDir = getContext().getExternalCacheDir();
            }else{
                cacheDir = getContext().getCacheDir();
            }
            settings.setAppCachePath(cacheDir.getPath());
            // 64 MiB, that is 1024 * 1024 * 64 = 67,108,864 bytes.
            settings.setAppCacheMaxSize(1024 * 1024 * 64);
            // The application cache is turned on only when no bundle was found.
            settings.setAppCacheEnabled(resourceBundle==null);
            // Page scripts reach JsBridge under the name lighten.
            addJavascriptInterface(new JsBridge(), "lighten");
            initialized = true;
        }
    }
    
    @Override
    public void loadUrl(String url) {
        if(!initialized){
            clearHistory();
        }
        // Only strings that LightenUtils.isUrl accepts trigger initialization and update lastUrl;
        // other strings are still passed to the base loadUrl.
        if(LightenUtils.isUrl(url)){
            initialize(url);
            lastUrl = url;
        }
        super.loadUrl(url);
    }
    public void setWebResourceBundle(WebResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
    }
    
    @Override
    public void setWebViewClient(WebViewClient client) {
        // The client is not installed on the base view; internalClient stays installed and
        // forwards to it.
        this.userClient = client;
    }
    private WebViewClient internalClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With a caller client, its answer is returned unchanged; without one, URLs are loaded
            // into this view and false is returned.
            boolean should = false;
            if(userClient!=null){
                should = userClient.shouldOverrideUrlLoading(view, url);
            }else if(LightenUtils.isUrl(url)){
                view.loadUrl(url);
            }
            return should;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if(userClient!=null){
                userClient.onPageStarted(view, url, favicon);
            }else{
                super.onPageStarted(view, url, favicon);
            }
            // If no bundle exists yet, one is taken from the registry or, failing that, built
            // fresh for this page.
            if(resourceBundle==null && LightenUtils.isUrl(url)){
                resourceBundle = LightenWebSDK.get().fetchBundle(url);
                if(resourceBundle==null){
                    resourceBundle = new WebResourceBundle(getContext(), url);
                }
            }
        }
        @SuppressWarnings("deprecation")
        @Override
        public void onPageFinished(WebView view, String url) {
            if(userClient!=null){
                userClient.onPageFinished(view, url);
            }else{
                super.onPageFinished(view, url);
            }
            // Lifts the image block set by initialize once the page finishes; pages loaded before
            // initialization are left as they are.
            if(initialized){
                view.getSettings().setBlockNetworkImage(false);
                if(!view.getSettings().getLoadsImagesAutomatically()){
                    view.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        }
        
        @Override
        public void onLoadResource(WebView view, String url) {
            if(userClient!=null){
                userClient.onLoadResource(view, url);
            }else{
                super.onLoadResource(view, url);
            }
        }
        
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Null tells the web view to load the resource itself; before initialization every
            // request gets null and the caller's client is not consulted.
            WebResourceResponse resource = null;
            if(initialized){
                if(userClient!=null){
                    resource = userClient.shouldInterceptRequest(view, url);
                }
                if(resource==null){
                    // The bundle answers only when the caller's client returned null, the address
                    // differs from lastUrl, is a URL, is not excluded by UrlExclusion and is held
                    // by the bundle. Every other case falls back to the default handling.
                    if(!url.equals(lastUrl)&&LightenUtils.isUrl(url)&&!UrlExclusion.isExcluded(url)){
                        if(resourceBundle!=null && resourceBundle.contains(url)){
                            resource = resourceBundle.getResponse(url);
                        }else{
                            resource = super.shouldInterceptRequest(view, url);
                        }
                    }else{
                        resource = super.shouldInterceptRequest(view, url);
                    }
                }
            }
            return resource;
        }
        
        @SuppressWarnings("deprecation")
        @TargetApi(21)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse resource = null;
            if(initialized){
                // Same decision as the string variant, keyed by the request's URL text; only the
                // bundle-miss branch passes the full request to the default handler.
                String url = request.getUrl().toString();
                if(userClient!=null){
                    resource = userClient.shouldInterceptRequest(view, url);
                }
                if(resource==null){
                    if(!url.equals(lastUrl)&&LightenUtils.isUrl(url)&&!UrlExclusion.isExcluded(url)){
                        if(resourceBundle!=null && resourceBundle.contains(url)){
                            resource = resourceBundle.getResponse(url);
                        }else{
                            resource = super.shouldInterceptRequest(view, request);
                        }
                    }else{
                        resource = super.shouldInterceptRequest(view, url);
                    }
                }
            }
            return resource;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if(userClient!=null){
                userClient.onReceivedError(view, errorCode, description, failingUrl);
            }else{
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
        
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if(userClient!=null){
                userClient.onReceivedError(view, request, error);
            }else{
                super.onReceivedError(view, request, error);
            }
        }
        
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if(userClient!=null){
                userClient.onReceivedHttpError(view, request, errorResponse);
            }else{
                super.onReceivedHttpError(view, request, errorResponse);
            }
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if(userClient!=null){
                userClient.onFormResubmission(view, dontResend, resend);
            }else{
                super.onFormResubmission(view, dontResend, resend);
            }
        }
        
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if(userClient!=null){
                userClient.doUpdateVisitedHistory(view, url, isReload);
            }else{
                super.doUpdateVisitedHistory(view, url, isReload);
            }
            // History is cleared for navigations before initialization and for non-URL addresses,
            // so the back stack keeps only initialized URL loads.
            if(!initialized || !LightenUtils.isUrl(url)){
                view.clearHistory();
            }
        }
        
        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            if(userClient!=null){
                userClient.onReceivedClientCertRequest(view, request);
            }else{
                super.onReceivedClientCertRequest(view, request);
            }
        }
        
        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            if(userClient!=null){
                userClient.onReceivedHttpAuthRequest(view, handler, host, realm);
            }else{
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
            }
        }
        
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return userClient!=null?userClient.shouldOverrideKeyEvent(view, event):super.shouldOverrideKeyEvent(view, event);
        }
        
        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            if(userClient!=null){
                userClient.onUnhandledKeyEvent(view, event);
            }else{
                super.onUnhandledKeyEvent(view, event);
            }
        }
        
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            if(userClient!=null){
                userClient.onScaleChanged(view, oldScale, newScale);
            }else{
                super.onScaleChanged(view, oldScale, newScale);
            }
        }
        
        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            if(userClient!=null){
                userClient.onReceivedLoginRequest(view, realm, account, args);
            }else{
                super.onReceivedLoginRequest(view, realm, account, args);
            }
        }
    };
    
    final class JsBridge {
        @JavascriptInterface
        public String shouldOverrideMediaUrl(final String url) {
            String result = url;
            if(initialized && LightenUtils.isUrl(result) && LightenWebSDK.get().isMediaServiceAlive()){
                if(resourceBundle!=null && resourceBundle.contains(result)){
                    result = resourceBundle.getLocalUrl(result);
                }
                MLog.debug("LightenWebView", "shouldOverrideMediaUrl():"+result);
            }
            return result;
        }
    }
    
    /**
     * Resets the view so it can be shown again. Clearing initialized makes the next loadUrl run
     * initialize again. setWebViewClient(null) empties userClient while internalClient stays
     * installed. Dropping the bundle forces a fresh lookup.
     */
    private void releaseView(){
        initialized = false;
        stopLoading();
        setWebViewClient(null);
        setWebChromeClient(null);
        setWebResourceBundle(null);
        clearHistory();
        ViewParent parent = getParent();
        if(parent!=null && parent instanceof ViewGroup){
            ((ViewGroup)parent).removeView(this);
        }
    }
    @Override
    public void destroy() {
        Context context = getContext();
        // Views on a MutableContextWrapper are only reset and detached from their parent; any
        // other view is destroyed by the base class.
        if(context!=null && context instanceof MutableContextWrapper){
            releaseView();
        }else{
            super.destroy();
        }
    }
}
