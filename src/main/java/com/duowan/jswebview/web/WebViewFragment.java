/*
 * Hosts a pull-to-refresh web page that talks to native code through a registered JS bridge, and
 * returns picked or cropped images to that page as Base64 JSON. On first creation onCreateView
 * builds the ApiChannel and its web view client, configures the view and injects modules. On
 * restore onActivityCreated does the same setup and reloads the saved URL. onResume then loads the
 * page through setUrl and loadPage, which keep currentUrl up to date. The web view client also
 * updates currentUrl while the page navigates, asks an optional chain of filter clients built from
 * URL query parameters, and fans page events out to chromeHandler, pageCallback and pageListener.
 * Results from other activities arrive in onActivityResult, are encoded on a TaskScheduler worker
 * and are posted back to the main thread as javascript: calls, while webCache carries page data
 * across saved state.
 */
package com.duowan.jswebview.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.basesdk.util.scheduler.TaskScheduler;
import com.duowan.baseui.basecomponent.BaseFragment;
import com.duowan.jswebview.R;
import com.duowan.jswebview.business.event.EventMarker;
import com.duowan.jswebview.business.service.ModuleProvider;
import com.duowan.jswebview.util.ImageBase64Encoder;
import com.duowan.jswebview.url.UrlUtils;
import com.duowan.jswebview.web.client.BrowserJumpClient;
import com.duowan.jswebview.web.client.CommonWebViewClient;
import com.duowan.jswebview.web.client.HostMatchClient;
import com.duowan.jswebview.web.client.IntentLaunchClient;
import com.duowan.jswebview.web.client.SchemeBlockClient;
import com.duowan.jswebview.web.js.bridge.ApiChannel;
import com.duowan.jswebview.web.js.bridge.BridgeWebViewClient;
import com.duowan.jswebview.web.js.module.DataModule;
import com.duowan.jswebview.web.js.module.DeviceModule;
import com.duowan.jswebview.web.js.module.JsModule;
import com.duowan.jswebview.web.js.module.UiModule;
import com.duowan.jswebview.web.model.DownloadFileInfo;
import com.duowan.jswebview.web.ui.JsCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.Base64Utils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ent.event.AccountInfo2;
import com.garvato.core.ent.event.LoginSuccessEvent;
import com.garvato.core.ent.event.LogoutEvent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 带下拉刷新的 WebView 页面，负责 JS 桥接、页面加载与图片结果回传
 */
public class WebViewFragment extends BaseFragment implements WebEvent, WebViewHolder {

    private static final String TAG = "WebViewFragment";

    private View rootView;

    /**
     * Created in initApiChannel together with webViewClient and uiListener; onDestroy unregisters
     * it, releases it and nulls it, in that order.
     */
    private ApiChannel apiChannel;

    /**
     * True from the end of onCreateView until onDestroyView; getWebView returns null outside that
     * window even when webView itself is still non-null.
     */
    private boolean viewReady;
    private FragmentWebViewClient webViewClient;
    private BridgeWebViewClient.BridgeChromeClient chromeClient;

    //默认url
    public String initialUrl;

    private Bundle fragmentArgs = new Bundle();          //webview 参数
    private WebViewFeatures webViewFeatures = new WebViewFeatures();

    /**
     * Written by loadPage, by onPageStarted for non-file URLs and by shouldOverrideUrlLoading for
     * http(s) URLs; saved under "current_url" and restored in onActivityCreated.
     */
    private String currentUrl;                 //当前正在被加载的url（准备加载的URL）
    /**
     * Built once by setupWebView, guarded on null, so a second setup reuses the same bridge and
     * its modules; released in onDestroyView and released again and nulled in onDestroy.
     */
    private JsInterface jsBridge;
    /**
     * Set by onReceivedError and cleared by every loadPage; while it is set, onPageFinished leaves
     * pageLoaded false.
     */
    private boolean pageError = false;
    private boolean pageLoaded = false;
    private WebViewCallbacks pageCallback;
    private WebViewController uiDelegate;
    private boolean pullEnabled = true;                       //保存关闭下拉刷新的状态
    /**
     * Set only on the restore path in onActivityCreated; the next image result copies its paths
     * into webCache through setClientCache, which clears the flag, so only one result is cached
     * per restore.
     */
    private boolean pendingClientCache = false;               //需要缓存图片数据
    private boolean downloadEnabled = true;
    private boolean cacheEnabled = true;
    private boolean reloadOnResume = false;                   //resume的时候重新加载
    /**
     * Lets onResume tell its first call from later ones; only the later calls post an EventMarker.
     */
    private boolean resumedBefore = false;
    /**
     * String cache filled by the page through jsModuleCallback and by setClientCache; saved under
     * "web_cache" in onSaveInstanceState and read back in onActivityCreated, so page data survives
     * recreation.
     */
    private Bundle webCache = null;
    /**
     * Overwritten by parseUrlFilters from the "feedappid" query parameter, so it becomes null when
     * a URL with no such parameter is parsed.
     */
    private String feedAppId = "";
    /**
     * Head of a singly linked list of CommonWebViewClient filters; shouldOverrideUrlLoading asks
     * it before the bridge client, and chainClient prepends to it.
     */
    private CommonWebViewClient clientChain;

    /**
     * Maps event id to the page callback registered through addEventListener; created lazily and
     * changed only on the UI thread, which is also where onResume fires id "1".
     */
    private Map<String, JsModule.ResultCallback> eventCallbacks;
    /**
     * Extra modules that setupWebView registers after the built-in ones, replacing any module of
     * the same name; the map is cleared there, and releaseModules destroys whatever is left.
     */
    private ConcurrentHashMap<String, JsModule> jsModules;
    private EventBinder eventBinder;

    final String clientLoadUrlPrefix = "objc://clientLoadUrl/";
    /**
     * External appearance callback; if none is set before setupWebView runs, a
     * DelegatingChromeClient is created. It also receives page-lifecycle, animation and height
     * calls from this fragment.
     */
    private ChromeClientAdapter chromeHandler;

    /**
     * ===========================    View ===============================
     */
    private PullToRefreshWebView pullToRefresh;
    private WebView webView;
    PageListener pageListener;
    ActionListener actionListener;

    /**
     * Overlay found by R.id.progress; shown and hidden by handleProgressEvent, showProgress and
     * hideProgressTask.
     */
    private View progressView = null;

    private View dragView = null;

    /**
     * Receives UI requests coming from the page; it is handed to ApiChannel and UiModule. Methods
     * that touch views post to the fragment's view or to mainHandler so the work runs on the UI
     * thread, and they drop the request when the view is already gone.
     */
    private JsCallback uiListener = new JsCallback() {
        // Built on the first login request and reused, so repeated requests show one dialog
        // instead of stacking new ones.
        private Dialog dialog;

        @Override
        public void reloadPage() {
            setUrl(currentUrl, true);
        }

        @Override
        public void showLoginDialog(final JSONObject object) {
            // The JSONObject argument is not read; later calls only show the cached dialog again
            // if it is hidden.
            if (dialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setPositiveButton("登 录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If the fragment has been detached by the time the button is pressed, the
                        // dialog is dismissed without navigating.
                        if (WebViewFragment.this.getActivity() != null) {
                            ARouterNavigationUtils.navigateToLogin();
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setTitle("提示").setMessage("此功能登录后才能使用");
                dialog = builder.create();
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }

        @Override
        public void onProgressWindowEvent(final JSONObject object) {
            // Routed through mainHandler because handleProgressEvent changes view visibility and
            // text.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleProgressEvent(object);
                }
            });
        }

        @Override
        public void playAnimation(JSONObject object) {
        }

        @Override
        public void setPullRefreshEnabled(final Boolean result) {
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // webView is nulled in onDestroy, so this check skips the mode change once
                        // the fragment has been torn down.
                        if (null != webView) {
                            if (result) {
                                pullToRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void closeWebDialog() {
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is told first, using this fragment's hash code as its id,
                        // and only then is the container hidden and the fragment removed.
                        if (isActivityAlive() && getActivity() instanceof WebViewListener) {
                            ((WebViewListener) getActivity()).onProgress(WebViewFragment.this.hashCode());
                        }
                        hideFragment(WebViewFragment.this);
                    }
                });
            }
        }

        @Override
        public void onClose() {
            getActivity().finish();
        }

        @Override
        public void setWebHeight(final JSONObject object) {
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The height is in dp, read as text from "height" and clamped to at
                            // least 80, then turned into pixels with rounding. Example: height 50
                            // at density 2.0 becomes 80, then 80*2.0+0.5=160.5, cast to 160;
                            // height 300 at density 3.0 gives 900. A missing or non-numeric height
                            // throws and is only logged.
                            int height = Integer.parseInt(object.get("height").toString());
                            if (height <= 80) {
                                height = 80;
                            }
                            DisplayMetrics dm = WebViewFragment.this.getActivity().getResources().getDisplayMetrics();
                            //获取dp分辨率
                            float scale = dm.density;
                            int yDPHeight = (int) (height * scale + 0.5f);
                            // chromeHandler and pageCallback each get the same pixel value, so
                            // either may resize the container.
                            if (WebViewFragment.this.chromeHandler != null) {
                                MLog.info(TAG, "rnq height2=" + object.toString() + ",yDPHeight=" + yDPHeight + ",scale=" + scale);

                                WebViewFragment.this.chromeHandler.onWebHeightChanged(yDPHeight);
                            }
                            if (pageCallback != null) {
                                pageCallback.onWebHeightChanged(yDPHeight);
                            }
                        } catch (Exception e) {
                            MLog.error(TAG, "rnq error=" + e.getMessage());
                        }
                    }
                });
            }
        }

        @Override
        public void setReloadOnResume(boolean enabled) {
            // Read by onResume: while true, every resume force-reloads the current URL.
            WebViewFragment.this.reloadOnResume = enabled;
        }

        @Override
        public void hideLoading() {
            if (actionListener != null) {
                actionListener.dismissLoadingDialog();
            }
        }

        @Override
        public void onDownloadRequest(final DownloadFileInfo fileInfo) {
            if (WebViewFragment.this.checkNetwork()) {
            }
        }
    };

    /**
     * ===========================    Pull ===============================
     */
    private PullToRefreshBase.OnRefreshListener2<WebView> refreshListener = new PullToRefreshBase.OnRefreshListener2<WebView>() {
        // Pull-down either reloads the current URL or, without network, just closes the spinner;
        // pull-up is ignored.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
            // No reload is tried offline; the spinner is closed after 500 ms by a Handler on the
            // calling thread's looper.
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                //无网络时延迟关闭刷新
                if (!pageLoaded) {
                }

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pullToRefresh.onRefreshComplete();
                    }
                }, 500);

            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "alexw, WebViewClient onPullDownToRefresh url = " + currentUrl + ", this = " + this);
                }
                // The download listener is dropped for the reload; onPageFinished installs a new
                // DownloadStarter again when downloadEnabled is true.
                if (webView != null) {
                    webView.setDownloadListener(null);
                }
                // Forced, so the same URL is loaded again; if currentUrl is still null, setUrl
                // only shows the empty-URL toast.
                setUrl(getCurrentUrl(), true);
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
        }
    };

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Only takes effect if called before onCreateView, which reads it when it builds the view;
     * after that it changes only what onSaveInstanceState stores.
     */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }


    /**
     * Same as the three-argument factory with the root view left visible.
     */
    public static WebViewFragment newInstance(String url, boolean isTran) {
        return newInstance(url, isTran, false);
    }

    /**
     * Arguments read later by onCreateView: "load_url" (upgraded to https here and again when
     * read), "is_tran" for a transparent background, and "is_invisible" to hide the root view.
     */
    public static WebViewFragment newInstance(String url, boolean isTran, boolean invisible) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();

        bundle.putString("load_url", UrlUtils.upgradeToHttps(url));
        bundle.putBoolean("is_tran", isTran);
        bundle.putBoolean("is_invisible", invisible);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Acts only when the activity holds the R.id.dialog_webview_fragment container; that container
     * is hidden, and the fragment is removed with commitAllowingStateLoss so the removal still
     * happens after state has been saved.
     */
    public static void hideFragment(Fragment fragment) {
        if (fragment != null && fragment.getActivity() != null) {
            FragmentActivity activity = fragment.getActivity();
            View v = activity.findViewById(R.id.dialog_webview_fragment);
            if (v != null) {
                v.setVisibility(View.GONE);
                if (fragment.isAdded()) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MLog.info(TAG, "alexw, this = " + this + ", onCreate");
        super.onCreate(savedInstanceState);
        // Arguments replace the default empty bundle; "url" is kept in initialUrl as onResume's
        // last fallback when neither currentUrl nor "load_url" gives a URL.
        Bundle args = getArguments();
        if (args != null) {
            fragmentArgs = args;

            initialUrl = args.getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mn_fragment_web, container, false);
        // A web view left over from an earlier view creation is destroyed before the field is
        // pointed at the newly inflated one.
        if (webView != null) {
            webView.destroy();
        }

        dragView = view.findViewById(R.id.webview_drag);
        pullToRefresh = (PullToRefreshWebView) view.findViewById(R.id.ptr_webview);
        pullToRefresh.setOnRefreshListener(refreshListener);
        // Honors a setPullEnabled(false) call made before the view existed.
        if (!pullEnabled) {
            pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        webView = pullToRefresh.getRefreshableView();

        // Transparent mode: background color 0 is fully transparent, and the background drawable,
        // if there is one, also gets alpha 0.
        if (fragmentArgs.getBoolean("is_tran")) {

            webView.setBackgroundColor(0);
            if (webView.getBackground() == null) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "rnq getBackground=null");
                }
            } else {
                webView.getBackground().setAlpha(0);
            }
        }
        // Memory figures are only logged; any failure is caught so it cannot stop view creation.
        try {
            ActivityManager am = (ActivityManager) getContext().getSystemService
                    (Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            //mi.availMem; 当前系统的可用内存
            MLog.info(TAG, "oncreateview the current memory left:" + mi.availMem);
            int apiLevel = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            MLog.error(TAG, "webviewfragment setWebContentsDebuggingEnabled is error, error message is:" + e.getMessage());
        }
        // Set before the web view is configured, so getWebView already returns it while the setup
        // below runs.
        viewReady = true;


        progressView = view.findViewById(R.id.progress);

        String url = UrlUtils.upgradeToHttps(fragmentArgs.getString("load_url"));

        MLog.info(TAG, "alexw, this = " + this + ", oncreateview ,url = " + url);

        // A "webview_feature" argument replaces the default flag set before setupWebView reads it
        // in applyWebViewFeatures.
        if (fragmentArgs.containsKey("webview_feature")) {
            webViewFeatures.setFlags(fragmentArgs.getInt("webview_feature"));
        }
        // Fresh creation only; on restore onActivityCreated runs the same channel and view setup
        // with the saved URL. initApiChannel must come first because setupWebView installs the
        // client it creates, and parseUrlFilters builds the filter chain and reads
        // "selfDefDownload" before any page loads. A failure anywhere is logged and leaves the
        // remaining steps undone.
        if (savedInstanceState == null) {
            try {
                initApiChannel(url);
                setupWebView();
                // 解析URL中的 selfDefFilterIdList / selfDefFilterScheme 参数并调用setPageInfo
                parseUrlFilters(url);
                applyCustomUserAgent(url);
                appendSodaUserAgent();
            } catch (Exception e) {
                MLog.error(TAG, e);
            }
        }

        if (fragmentArgs.getBoolean("is_invisible")) {
            view.setVisibility(View.INVISIBLE);
        }


        // The activity is handed this fragment once the view is built, before onCreateView returns
        // it.
        if (getActivity() instanceof WebViewListener) {
            ((WebViewListener) getActivity()).onEvent(this);
        }


        rootView = view;
        return view;

    }

    /**
     * 解析URL. 当URL中带有"selfDefUA"参数时在UA尾部添加该字段
     */
    private void applyCustomUserAgent(String url) {
        // The parameter is appended with no separator, e.g. "Mozilla/5.0 X" plus selfDefUA="
        // app/1" gives "Mozilla/5.0 X app/1"; it runs before appendSodaUserAgent, so " soda"
        // always ends the string.
        if (StringUtils2.isEmptyOrNullString(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            final String selfDefUA = uri.getQueryParameter("selfDefUA");
            if (!TextUtils.isEmpty(selfDefUA)) {
                String agent = webView.getSettings().getUserAgentString() + selfDefUA;
                webView.getSettings().setUserAgentString(agent);
            }
        }
    }



    /**
     * 在UA尾部统一追加 " soda"
     */
    private void appendSodaUserAgent(){
        // Appended after any selfDefUA suffix, so the page always sees " soda" at the end of the
        // user agent.
        String agent = webView.getSettings().getUserAgentString() + " soda";
        webView.getSettings().setUserAgentString(agent);
    }

    /**
     * 当前的WebView是否可后退
     *
     * @return true, 可以后退
     */
    public boolean canGoBack() {
        // Returns false once onDestroy has nulled webView.
        if (webView == null) {
            return false;
        }
        return webView.canGoBack();
    }

    /**
     * 手动触发后退
     */
    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Installs a fresh DownloadStarter; called from onPageFinished when downloadEnabled is true.
     */
    public void setDownloadListener() {
        if (webView != null) {
            webView.setDownloadListener(new DownloadStarter());
        }
    }

    /**
     * Passes a download to any activity that can VIEW its URL and shows a failure toast when none
     * can; the other request details are only logged.
     */
    private class DownloadStarter implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

            MLog.info(TAG, "url=" + url);
            MLog.info(TAG, "userAgent=" + userAgent);
            MLog.info(TAG, "contentDisposition=" + contentDisposition);
            MLog.info(TAG, "mimetype=" + mimetype);
            MLog.info(TAG, "contentLength=" + contentLength);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A detached fragment has no package manager or context to start from, so the download
            // is dropped.
            if (getActivity() == null) {
                return;
            }
            if (intent.resolveActivity(getActivity().getPackageManager()) == null) {

                MLog.info(TAG, "can not found activity by this intent:" + intent);
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * pageCallback is asked only when chromeHandler exists, and its animation then replaces the
     * one chromeHandler returned; without a chromeHandler the default null is returned.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = null;
        if (chromeHandler != null) {
            anim = chromeHandler.createAnimation(transit, enter, nextAnim);
            if (pageCallback != null) {
                anim = pageCallback.onCreateAnimation(transit, enter, nextAnim);
            }
        } else {
            anim = null;
        }
        return anim;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restore path: the next image result will also be written into webCache, and the
            // cache saved earlier is brought back.
            pendingClientCache = true;
            webCache = savedInstanceState.getBundle("web_cache");

            String url = savedInstanceState.getString("current_url");
            // currentUrl holds the upgraded form, while setUrl gets the raw saved URL and upgrades
            // it itself; force is true, so the page reloads even though the URLs match.
            currentUrl = UrlUtils.upgradeToHttps(url);
            MLog.info(TAG, "alexw, WebViewFragment savedInstanceState not null, this = " + this + ", url = " + url + ", activity = " + getActivity());

            initApiChannel(url);
            setupWebView();

            if (!FP.empty(url)) {
                setUrl(url, true);
            }
            // Pull mode is restored from saved state; the default true keeps pull enabled when no
            // value was saved.
            pullEnabled = savedInstanceState.getBoolean("WEB_VIEW_PULL", true);
            if (!pullEnabled) {
                pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
        // Both listeners receive the fragment's view on every activity creation, fresh or
        // restored.
        if (chromeHandler != null) {
            chromeHandler.onShowView(getView());
        }
        if (pageCallback != null) {
            pageCallback.onShowView(getView());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_url", currentUrl);
        outState.putBoolean("WEB_VIEW_PULL", pullEnabled);
        if (webCache != null) {
            outState.putBundle("web_cache", webCache);
        }
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose(TAG, "alexw, onSaveInstanceState = " + currentUrl + ", this = " + this);
        }
    }

    @Override
    public void onDestroy() {
        MLog.info("ktr", "WebViewFragment onDestroy start");
        // The JS bridge and modules are released while the web view still exists; the "YYClient"
        // interface is then removed and the view detached from its parent before destroy(), whose
        // failures are caught so teardown goes on.
        if (jsBridge != null) {
            jsBridge.release();
        }
        jsBridge = null;
        releaseModules();
        if (pullToRefresh != null) {
            pullToRefresh.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2) null);
        }
        if (webView != null) {
            BridgeWebViewClient.removeJsInterface(webView, "YYClient");
            webView.setDownloadListener(null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }

            try {
                webView.destroy();
            } catch (Throwable t) {
                t.printStackTrace();
            }
            webView = null;
        }
        // The channel is unregistered before it is released, then cleared so later callbacks see
        // null.
        if (apiChannel != null) {
            apiChannel.unregister();
            apiChannel.release();
            apiChannel = null;
        }

        if (webViewClient != null) {
            webViewClient.destroy();
        }
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroy();
        MLog.info("ktr", "WebViewFragment onDestroy end");
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onResume() {
        if (webView == null) {
            return;
        }
        // Callback "1" gets the text '{"eventId":1}' with the single quotes included, so the page
        // receives it as a JS string literal.
        if (!FP.empty(eventCallbacks) && eventCallbacks.containsKey("1")) {
            JsModule.ResultCallback callback = eventCallbacks.get("1");
            if (callback != null) {
                MLog.info(TAG, "[invokeCallback].eventId=" + 1);
                callback.onResult(String.format("'{\"eventId\":%d}'", Integer.valueOf("1")));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            MLog.info("ktr", "WebViewFragment onResume");
            webView.onResume();
        }
        super.onResume();

        // The URL is chosen in this order: currentUrl, then the "load_url" argument, then
        // initialUrl.
        String url = null;
        if (getCurrentUrl() != null) {
            url = getCurrentUrl();
        } else {
            url = fragmentArgs.getString("load_url");
        }
        if (url == null) {
            url = initialUrl; // 补救措施，取不到url时使用初始传进来的url
        }
        // The first resume only records itself; every later resume posts an EventMarker on the
        // shared EventBus.
        if (resumedBefore) {
            EventBus.getDefault().post(new EventMarker());
        } else {
            resumedBefore = true;
        }
        // After a forced load, loadPage has already set currentUrl to the upgraded URL, so the
        // non-forced setUrl below finds it equal and does not load a second time.
        if (reloadOnResume) {
            setUrl(url, true);
        }
        // With "load_sharpGirls" set, only the fragment whose "load_position" is 0 loads on
        // resume; the others keep whatever they already show.
        if (fragmentArgs.getBoolean("load_sharpGirls")) {
            if (fragmentArgs.getInt("load_position") == 0) {
                setUrl(url, false);
            }
        } else {
            MLog.info("alexw", "WebViewFragment setUrl");
            setUrl(url, false);
        }

        // Sends
        // javascript:try{window.YYApiCore.invokeWebMethod('onBridgeEvent',{"type":"onViewDidAppearEvent"})}...,
        // with the JSON object placed as an object literal; if the page has no YYApiCore yet, its
        // own try/catch logs the error to the console.
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", "onViewDidAppearEvent");
            String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", jsonObj);
            MLog.info(TAG, "onViewDidAppearEvent invokeStr:" + invokeStr);
            webView.loadUrl(invokeStr);
        } catch (Exception e) {
            MLog.error(TAG, "onViewDidAppearEvent error=" + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onPause() {

        // The web view is paused on API 11 and above so its work stops while the fragment is not
        // visible.
        if (webView != null) {
            super.onPause();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (!MLog.isLogLevelAboveDebug()) {
                    MLog.debug("ktr", "WebViewFragment onPause");
                }
                webView.onPause();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The bridge is released and getWebView starts returning null, but webView itself stays until
     * onDestroy destroys it.
     */
    @Override
    public void onDestroyView() {
        releaseJsInterface();
        viewReady = false;
        super.onDestroyView();
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // Paired with bindEvent in onViewCreated, so login and logout events reach this fragment
        // only while its view exists.
        if (eventBinder != null) {
            eventBinder.unBindEvent();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first hex request code reloads currentUrl directly through loadPage, with no empty
        // check; the second asks the page to run reshPart().
        if (requestCode == 0x1BBC) {
            loadPage(currentUrl);
        } else if (requestCode == 0x1C20) {
            if (this.webView != null) {
                // evaluateJavascript is used on API 19 and above, falling back to loadUrl when it
                // throws; older versions run the script through loadUrl.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    this.webView.loadUrl("javascript:reshPart()");
                } else {
                    try {
                        this.webView.evaluateJavascript("javascript:reshPart()", null);
                    } catch (Exception t) {
                        MLog.error(TAG, t);
                        MLog.info(TAG, "switch to call loadUrl");
                        this.webView.loadUrl("javascript:reshPart()");
                    }
                }
            }
        } else {
            // File-chooser result: null on cancel or missing data, and passed to the stored upload
            // callback. Code 2001 then also reaches handleImageResult, whose switch has no case
            // for it, so nothing more is sent.
            if ((requestCode == 2001)) {
                Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                MLog.info(TAG, "alexw, requestCode = " + requestCode + ", result = " + result);
                if (this.chromeHandler != null && this.chromeHandler.getUploadCallback() != null) {
                    this.chromeHandler.getUploadCallback().onReceiveValue(result);
                }
            }
            // Both bounds are exclusive, so codes 6101 to 6899 go to handlePortraitResult and
            // every other code to handleImageResult.
            if ((requestCode > 6100) && (requestCode < 6900)) {
                handlePortraitResult(requestCode, resultCode, data);
            } else {
                handleImageResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * 处理得到结果后，传递结果到前端
     */
    private void handlePortraitResult(final int requestCode, int resultCode, final Intent data) {
        // A cancel or missing Intent is reported at once as type 0 with code 2 and empty data,
        // i.e. unifiedResultToWeb('0','{"code":2,"message":"","data":[]}').
        if (webView == null) {
            return;
        }
        if ((resultCode == Activity.RESULT_CANCELED) || (data == null)) {
            String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", Integer.valueOf(0), Integer.valueOf(2), "", "[]");
            MLog.info(TAG, "[handlePictureTaker].[cancel]");
            webView.loadUrl(invokeStr);

            return;
        }
        final int clientType;
        final String[] paths;
        // 6101 and 6103 read an array of paths (types 1 and 3), 6102 reads one path (type 2); any
        // other code in the range gets type 0 and no paths.
        switch (requestCode) {
            default:
                clientType = 0;
                paths = new String[0];
                break;
            case 6101:
                paths = data.getStringArrayExtra("portrait_clip_key");
                clientType = 1;
                break;
            case 6102:
                String path = data.getStringExtra("portrait_clip_key");
                paths = new String[]{path};
                clientType = 2;
                break;
            case 6103:
                paths = data.getStringArrayExtra("portrait_clip_key");
                clientType = 3;
                break;
        }
        // Encoding runs on a TaskScheduler thread, and the script is posted back to mainHandler to
        // be loaded. Code 1 means at least one path was given, code 2 means none; e.g. 6102 with
        // one path sends type 2, code 1 and the JSON from encodeImagesToJson.
        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                String json;
                int code;
                if (FP.empty(paths)) {
                    json = "[]";
                    code = 2;
                } else {
                    json = ImageBase64Encoder.encodeImagesToJson(paths);
                    code = 1;
                }
                // pendingClientCache is set only on restore, so only a result that arrives after
                // recreation is written into webCache.
                if (WebViewFragment.this.pendingClientCache) {
                    WebViewFragment.this.setClientCache(paths, clientType);
                }
                if (WebViewFragment.this.mainHandler != null) {

                    final int finalCode = code;
                    final String finalJson = json;
                    WebViewFragment.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because the fragment may have been
                            // destroyed while encoding ran.
                            if (WebViewFragment.this.webView != null) {
                                String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s','{\"code\":%s,\"message\":\"%s\",\"data\":%s}');}catch(e){if(console)console.log(e)}", Integer.valueOf(clientType), Integer.valueOf(finalCode), "", finalJson);

                                MLog.info(TAG, "[handlePictureTaker].type=" + clientType + ",len=" + invokeStr.length());
                                WebViewFragment.this.webView.loadUrl(invokeStr);
                            }
                        }
                    });
                }
            }
        }, 0L);
    }

    private void setClientCache(String[] paths, int type) {
        // The flag is cleared even when paths is empty and nothing is stored, so only the first
        // result after a restore is offered to the cache.
        pendingClientCache = false;
        if (webCache == null) {
            webCache = new Bundle();
        }
        try {
            // Stores e.g. {"type":3,"uris":[{"uri":"/a.jpg"}]} under "android_client_uris_cache";
            // getCache hands it to the page once and then removes it.
            if (!FP.empty(paths)) {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("type", type);
                JSONArray imgList = new JSONArray();
                for (int i = 0; i < paths.length; i++) {
                    JSONObject imgItem = new JSONObject();
                    imgItem.put("uri", paths[i]);
                    imgList.put(imgItem);
                }
                jsonObj.put("uris", imgList);
                webCache.putString("android_client_uris_cache", jsonObj.toString());
            }
        } catch (Throwable t) {
            MLog.error(TAG, "[SetClientCache].t=" + t);
        }
    }

    private void handleImageResult(final int requestCode, final int resultCode, final Intent data) {
        // Anything other than RESULT_OK with an Intent is ignored; unlike handlePortraitResult,
        // nothing is sent to the page in that case.
        if ((resultCode != Activity.RESULT_OK) || (data == null)) {
            return;
        }

        TaskScheduler.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                String json = null;
                int type = 0;
                String[] paths;
                // 2010 and 2011 read arrays (types 3 and 2), 3010 and 3011 read one path (types 4
                // and 5); an unmatched code leaves json null and type 0, so nothing is posted.
                switch (requestCode) {
                    case 2010:
                        paths = data.getStringArrayExtra("portrait_clip_key");
                        json = WebViewFragment.this.thumbnailsToJson(paths);
                        type = 3;

                        if (WebViewFragment.this.pendingClientCache) {
                            WebViewFragment.this.setClientCache(paths, 3);
                        }
                        break;
                    case 2011:
                        paths = data.getStringArrayExtra("portrait_clip_key");
                        json = WebViewFragment.this.thumbnailsToJson(paths);
                        type = 2;
                        if (WebViewFragment.this.pendingClientCache) {
                            WebViewFragment.this.setClientCache(paths, 2);
                        }
                        break;
                    case 3010:
                        String path = data.getStringExtra("portrait_clip_key");
                        paths = new String[]{path};
                        json = WebViewFragment.this.thumbnailsToJson(paths);
                        type = 4;
                        if (WebViewFragment.this.pendingClientCache) {
                            WebViewFragment.this.setClientCache(paths, 4);
                        }
                        break;
                    case 3011:
                        String path2 = data.getStringExtra("portrait_clip_key");
                        paths = new String[]{path2};
                        json = WebViewFragment.this.thumbnailsToJson(paths);
                        type = 5;
                        if (WebViewFragment.this.pendingClientCache) {
                            WebViewFragment.this.setClientCache(paths, 5);
                        }
                        break;
                }
                if (WebViewFragment.this.mainHandler != null) {

                    final String resultJson = json;
                    final int resultType = type;
                    WebViewFragment.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sent only when at least one thumbnail was encoded, the view still
                            // exists and a case matched; the JSON is passed inside single quotes
                            // to JSON.parse.
                            if ((!FP.empty(resultJson)) && (WebViewFragment.this.webView != null) && (resultType != 0)) {
                                String invokeStr = String.format("javascript:try{window.unifiedResultToWeb('%s',JSON.parse('%s'));}catch(e){if(console)console.log(e)}", Integer.valueOf(resultType), resultJson);

                                MLog.info(TAG, "[base64ImageToWeb].type=" + resultType + ",len=" + invokeStr.length());
                                WebViewFragment.this.webView.loadUrl(invokeStr);
                            }
                        }
                    });
                }
            }
        }, 0L);
    }

    /**
     * Returns {"localFileName":path,"thumbnail":Base64 PNG of a MICRO_KIND video frame}, or null
     * for an empty path, when no frame can be extracted or on any error; the bitmap and stream are
     * released on both paths.
     */
    public static JSONObject createVideoThumbnailJson(String videoPath) {
        if (FP.empty(videoPath)) {
            MLog.warn("handleVideoThumbnailToBase64", "[ReturnBase64ImgToWeb].videoPath is null");
            return null;
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream bAOS = null;
        try {
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (bitmap == null) {
                return null;
            }
            JSONObject ret = new JSONObject();

            bAOS = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bAOS);
            String base64Img = Base64Utils.encodeToString(bAOS.toByteArray(), 2);

            ret.put("localFileName", videoPath);
            ret.put("thumbnail", base64Img);
            bAOS.flush();
            bAOS.close();
            bitmap.recycle();

            return ret;
        } catch (Throwable t) {
            MLog.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].t=" + t + ",videoPath" + videoPath);
            if (bitmap != null) {
                bitmap.recycle();
            }
            if (bAOS != null) {
                try {
                    bAOS.flush();
                    bAOS.close();
                } catch (IOException ioe) {
                    MLog.error("handleVideoThumbnailRetToWeb", "[handleVideoThumbnailRetToWeb].e=" + ioe);
                }
            }
        }
        return null;
    }

    public static JSONObject createImageThumbnailJson(String imgPath) {
        if (FP.empty(imgPath)) {
            MLog.warn("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }
        ByteArrayOutputStream bAOS = null;
        Bitmap bitmap = null;
        try {
            // Bounds are read first without decoding pixels; the sample size is the smaller of
            // width/96 and height/96, floored at 1. Example: 4000x3000 gives 41 and 31, so 31 is
            // requested; an image under 96 pixels on one side gives 0, so 1 is used.
            int targetWidth = 96;
            int targetHeight = 96;

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imgPath, options);
            options.inJustDecodeBounds = false;

            MLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin  w=" + options.outWidth + ",h=" + options.outHeight);
            int scaleX = options.outWidth / targetWidth;
            int scaleY = options.outHeight / targetHeight;
            int scale = scaleX < scaleY ? scaleX : scaleY;
            options.inSampleSize = 0 < scale ? scale : 1;


            bAOS = new ByteArrayOutputStream();
            bitmap = BitmapFactory.decodeFile(imgPath, options);
            // The extension check is case-sensitive: ".jpg" and ".jpeg" are encoded as JPEG, and
            // everything else, including ".JPG", as PNG, both at quality 100.
            if ((imgPath.endsWith("jpg")) || (imgPath.endsWith("jpeg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bAOS);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bAOS);
            }
            String base64Img = Base64Utils.encodeToString(bAOS.toByteArray(), 2);
            MLog.info("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w=" + options.outWidth + ",h=" + options.outHeight + ",inSampleSize=" + options.inSampleSize + ",base64Img.size=" + base64Img.length() + ",base64Img=" + base64Img.substring(0, 50));
            JSONObject ret = new JSONObject();
            ret.put("thumbnail", base64Img);
            ret.put("localFileName", imgPath);
            bAOS.close();
            bitmap.recycle();
            return ret;
        } catch (Throwable t) {
            if (bAOS != null) {
                try {
                    bAOS.flush();
                    bAOS.close();
                } catch (IOException ioe) {
                    MLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=" + ioe.getMessage());
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
            MLog.error("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e=" + t + ",imgs=" + imgPath);
        }
        return null;
    }


    /**
     * Each path goes through createImageThumbnailJson and failures are skipped; null comes back
     * when the input is empty or nothing could be encoded, which stops handleImageResult from
     * posting.
     */
    private String thumbnailsToJson(String[] paths) {
        if ((paths == null) || (paths.length <= 0)) {
            return null;
        }
        JSONArray imgSizes = new JSONArray();

        for (int i = 0; i < paths.length; i++) {
            JSONObject ret = createImageThumbnailJson(paths[i]);
            if (ret != null) {
                imgSizes.put(ret);
            }
        }
        if (imgSizes.length() > 0) {

            MLog.info("handleThumbnailRetToWeb", "[ReturnBase64ImgToWeb].imgSizes=" + imgSizes.length());
            return imgSizes.toString();
        }
        return null;
    }

    @BusEvent(sync = true)
    public void onLoginFail(AccountInfo2 accountInfo) {
        accountInfo.getToken();
        accountInfo.getThirdType();
        MLog.info(TAG, "rnq onLoginFail");

    }

    @BusEvent(sync = true)
    public void onLoginEvent(LoginSuccessEvent loginEvent) {
        // Sends {"type":"LoginEvent","isSuccess":true,"uid":uid} to the page's onBridgeEvent
        // handler, provided the web view still exists.
        long uid = loginEvent.getUid();

        if (webView != null) {
            try {
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("type", "LoginEvent");
                jsonObj.put("isSuccess", true);
                jsonObj.put("uid", uid);

                String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", jsonObj);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                MLog.error(TAG, "rnq error=" + e.getMessage());
            }
        }
    }

    @BusEvent(sync = true)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Sends {"type":"LogoutEvent"} through the same onBridgeEvent call used for login.
        if (webView != null) {
            try {
                JSONObject jsonObj = new JSONObject();

                jsonObj.put("type", "LogoutEvent");

                String invokeStr = String.format("javascript:try{window.YYApiCore.invokeWebMethod('%s',%s)}catch(e){if(console)console.log(e)}", "onBridgeEvent", jsonObj);
                webView.loadUrl(invokeStr);
            } catch (Exception e) {
                MLog.error(TAG, "rnq error=" + e.getMessage());
            }
        }
    }

    /**
     * 加载指定的URL, 该方法应被执行在主线程。
     *
     * @param url
     */
    public void loadUrl(String url) {
        setUrl(url, false);
    }

    /**
     * Does nothing before onCreateView and after onDestroy, because webView is null then.
     */
    public void setUrl(String url, boolean force) {
        if (webView == null)
        {
            return;
        }
        // An empty URL shows a toast and loads nothing.
        if (FP.empty(url)) {
            Toast.makeText(getActivity(), "网址不能为空", Toast.LENGTH_LONG).show();
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "alexw, setUrl, url is nulll");
            }
            return;
        }
        // The comparison below uses the upgraded form, the same form loadPage stores in
        // currentUrl, so a repeat call with the same raw URL is recognized as unchanged.
        url = UrlUtils.upgradeToHttps(url);

        if (force) { // force表示，主动刷新，不判断currentUrl是否一样
            loadPage(url);
        } else { // 非force表示，只有往不同的URL跳时才reload
            if (!url.equals(currentUrl)) {
                loadPage(url);
            }
        }
    }

    private void loadPage(String url) {
        MLog.info(TAG, "alexw, loadUrl, url = " + url);
        if (webView != null) {
            currentUrl = url;
            // Network images stay blocked until onPageFinished unblocks them, so the page's text
            // can load first.
            webView.getSettings().setBlockNetworkImage(true);
            boolean reload = webView.getUrl() != null && (this.currentUrl.equals(webView.getUrl()) || webView.getUrl().equals(this.currentUrl + "#/"));

            if (reload) {
                webView.reload();
            } else {
                webView.loadUrl(url);
            }
            pageError = false;
        }
    }

    /**
     * 设置WebChromeClient的回调
     *
     * @param handler
     */
    public void setChromeHandler(ChromeClientAdapter handler) {
        // If setupWebView already created chromeClient, it is rewired at once; otherwise
        // setupWebView uses this handler, and setting one before setup stops the default
        // DelegatingChromeClient from being made.
        this.chromeHandler = handler;
        if (this.chromeClient != null) {
            this.chromeClient.setAppearanceCallback(this.chromeHandler);
        }
    }

    public void setUiDelegate(WebViewController delegate) {
        uiDelegate = delegate;
    }

    public void setWebViewFeatures(int flags) {
        webViewFeatures.setFlags(flags);
    }

    /**
     * webView must already be set, since the client is built around it; the client is installed on
     * the view only later, by setupWebView. Each call makes a new client and channel.
     */
    private void initApiChannel(String url) {

        webViewClient = new FragmentWebViewClient(webView, url);

        apiChannel = new ApiChannel(getActivity(), webViewClient, uiListener);

        if (apiChannel != null) {
            apiChannel.register();
        }
    }

    /**
     * "show" defaults to false, which hides the overlay; the defaults when showing are label "",
     * cancelable true and a 5000 ms timeout.
     */
    private void handleProgressEvent(JSONObject jsonData) {
        if (jsonData.optBoolean("show", false)) {
            showProgress(jsonData.optString("label", ""), jsonData.optBoolean("cancelable", true), jsonData.optInt("timeout", 5000));
        } else {
            hideProgressView();
        }
    }

    private void showProgress(String label, final boolean cancelable, int timeout) {
        if (progressView != null) {
            // A pending auto-hide is cancelled first, so a new show restarts the timer instead of
            // inheriting an older one.
            mainHandler.removeCallbacks(hideProgressTask);
            ((TextView) progressView.findViewById(R.id.progress_label)).setText(label);
            progressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelable) {
                        hideProgressView();
                    }
                }
            });
            // A negative timeout keeps the overlay up until it is hidden again or tapped while
            // cancelable; 0 hides it on the next loop pass.
            if (timeout >= 0) {
                mainHandler.postDelayed(hideProgressTask, timeout);
            }
        }
        showProgressView();
    }

    private void showProgressView() {
        if (progressView != null) {

            progressView.setVisibility(View.VISIBLE);

        }
    }

    private void hideProgressView() {
        if (progressView != null) {

            progressView.setVisibility(View.GONE);

        }
    }

    /**
     * 以"YYClient"名称注入页面的JS接口
     */
    class ActivityJsInterface {
        Activity activity;

        ActivityJsInterface(Activity activity) {
            this.activity = activity;
        }

        /**
         * Exposed to page script as "YYClient" when the JavaScript feature flag is set; finishes
         * the activity passed in when the view was set up.
         */
        @JavascriptInterface
        public void finishActivity() {
            MLog.info("mvo", "go back from webview to entrance");
            activity.finish();
        }
    }

    /**
     * Bridge client that keeps currentUrl and the load flags in step with navigation and passes
     * each event on to the fragment's listeners.
     */
    class FragmentWebViewClient extends BridgeWebViewClient {
        /**
         * Set by onLoadResource and reset in onPageFinished.
         */
        private boolean resourceLoaded = false;

        /**
         * Instantiates a new bridge web view client.
         *
         * @param webView webView
         * @param base    url
         */
        FragmentWebViewClient(WebView webView, String base) {
            super(webView, base);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "alexw, WebViewClient shouldOverrideUrlLoading webView =" + view + ",---url = " + url);
            }
            // Returns before currentUrl or any listener is touched, and false lets the web view
            // handle the URL itself.
            if (url.contains("tbopen://")) {
                return false;
            }
            if (url.startsWith(clientLoadUrlPrefix)) {
                url = url.substring(clientLoadUrlPrefix.length());
            }
            // Only URLs starting with "http" are recorded as current; other schemes still go to
            // the listeners and the filter chain.
            if (!StringUtils2.isEmptyOrNullString(url) && url.startsWith("http")) {
                currentUrl = url;
            }

            if (chromeHandler != null) {
                chromeHandler.onUrlLoaded(view, url);
            }
            if (pageCallback != null) {
                pageCallback.shouldOverrideUrl(view, url);
            }
            // The chain answers first: TRUE or FALSE is returned as is, and any other value falls
            // through to the bridge client's own decision.
            if (null != clientChain) {
                CommonWebViewClient.LoadValue loadValue = clientChain.shouldOverrideUrl(view, url);
                if (CommonWebViewClient.LoadValue.TRUE.equals(loadValue)) {
                    return true;
                }
                if (CommonWebViewClient.LoadValue.FALSE.equals(loadValue)) {
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {

            MLog.info(TAG, "alexw, WebViewClient onLoadResource url = " + url);
            super.onLoadResource(view, url);
            resourceLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            MLog.info(WebViewFragment.this, "alexw, WebViewClient onReceivedError failingUrl = " + failingUrl + " errorCode = " + errorCode + " description = " + description);
            // Set before the listeners run, so the onPageFinished that follows will not mark the
            // page as loaded.
            pageError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (chromeHandler != null) {
                chromeHandler.onReceivedError(view, errorCode, description, failingUrl);
            }
            if (pageCallback != null) {
                pageCallback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLog.info(WebViewFragment.this, "alexw, WebViewClient onPageStarted url = " + url + ",----WebView=" + view);
            super.onPageStarted(view, url, favicon);
            if ((url != null) && (!url.contains("file://"))) {
                currentUrl = url;
            }

            if (chromeHandler != null) {
                chromeHandler.onPageStartedWithIcon(view, url, favicon);
            }
            if (pageCallback != null) {
                pageCallback.onPageStarted(view, url, favicon);
            }
            onUrlChanged(url);
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onPageFinished(WebView view, String url) {
            // Ignored entirely once the fragment is detached, including unblocking images and
            // finishing the refresh.
            if (isAdded()) {
                MLog.info(TAG, "alexw, WebViewClient onPageFinished url = " + url + ", channel = " + apiChannel + ",----WebView=" + view);
                // Undoes the image blocking set in loadPage.
                view.getSettings().setBlockNetworkImage(false);

                if (downloadEnabled) {
                    setDownloadListener();
                }
                super.onPageFinished(view, url);

                // pageLoaded stays false if any error arrived since the last loadPage.
                if (!pageError) {
                    pageLoaded = true;
                }
                if (pullToRefresh != null) {
                    pullToRefresh.onRefreshComplete();
                }
                if (apiChannel != null) {
                    apiChannel.onPageFinished(url);
                }
                if (chromeHandler != null) {
                    chromeHandler.onPageFinished(view, url);
                }
                if (pageListener != null) {
                    pageListener.onUrlLoaded(view, url);
                }
                if (pageCallback != null) {
                    pageCallback.onPageFinished(view, url);
                }
                if (resourceLoaded) {
                    resourceLoaded = false;
                }
                notifyPageFinished(url);

                // Only whether each host has cookies is logged, never their values.
                CookieManager cookieManager = CookieManager.getInstance();
                // 只记录cookie是否存在，不输出cookie内容
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "plugin.3g.app.example cookies present:" + (cookieManager.getCookie("plugin.3g.app.example") != null));
                }
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "3g.app.example cookies present:" + (cookieManager.getCookie("3g.app.example") != null));
                }
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "http://plugin.3g.app.example cookies present:" + (cookieManager.getCookie("http://plugin.3g.app.example") != null));
                }
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "oauth.10155.com cookies present:" + (cookieManager.getCookie("oauth.10155.com") != null));
                }

            }

        }

    }

    /**
     * url发生变化时回调，供子类重载
     *
     * @param url
     */
    public void onUrlChanged(String url) {
        // Hook called at the end of onPageStarted; this body does nothing.
        if ((url != null) && (url.length() == 0)) {
        }
    }

    /**
     * Hook called at the end of onPageFinished; this body does nothing.
     */
    public void notifyPageFinished(String url) {
        if ((url != null) && (url.length() == 0)) {
        }
    }

    private void parseUrlFilters(String url) {
        if (!StringUtils2.isEmptyOrNullString(url)) {
            Uri uri = Uri.parse(url.trim());
            String filterStr = uri.getQueryParameter("selfDefFilterIdList");
            String schemeStr = uri.getQueryParameter("selfDefFilterScheme");

            feedAppId=uri.getQueryParameter("feedappid");

            // Filters are built only when both "selfDefFilterIdList" and "selfDefFilterScheme" are
            // non-empty; "selfDefDownload" is read only in that case too.
            if ((!StringUtils2.isEmptyOrNullString(filterStr)) && (!StringUtils2.isEmptyOrNullString(schemeStr))) {
                // 以下为调用setPageInfo
                String[] id = filterStr.split(",");
                if ((null != id) && (id.length > 0)) {
                    // 解析scheme
                    String[] scheme = schemeStr.split("!");
                    if ((null != id) && (id.length > 0) && (null != scheme) && (scheme.length > 0)) {
                        // Each "!"-separated scheme gets its own WebPageInfo holding every
                        // comma-separated id. Example: ids "1,2" and schemes "a!b" call
                        // setPageInfo twice, with description "a" then "b", each time with sizes
                        // [1,2].
                        for (int i = 0; i < scheme.length; i++) {
                            int lengthMod = id.length;
                            WebPageInfo pageInfo = new WebPageInfo();
                            pageInfo.description = scheme[i];
                            int[] tmp = new int[lengthMod];
                            for (int k = 0; k < lengthMod; k++) {
                                tmp[k] = StringUtils2.parseInt(id[k]);
                            }

                            pageInfo.sizes = tmp;
                            setPageInfo(pageInfo);
                        }
                    }
                }
                // "0" stops onPageFinished from installing the download listener.
                if ("0".equals(uri.getQueryParameter("selfDefDownload"))) {
                    downloadEnabled = false;
                }
            }
        }
    }

    /**
     * 设置filter信息
     */
    @Override
    public void setPageInfo(WebPageInfo pageInfo) {


        // Walks the ids from last to first, and each client is prepended, so the chain keeps the
        // ids' order: sizes [1,2] give client 1 then client 2. Across repeated calls the newest
        // page info ends up first, e.g. 1b, 2b, 1a, 2a. Ids that match no known type add nothing.
        if ((pageInfo.sizes != null) && (pageInfo.sizes.length > 0)) {
            for (int i = pageInfo.sizes.length - 1; i >= 0; i--) {
                CommonWebViewClient client = null;
                int filterId = pageInfo.sizes[i];
                if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.APP) {
                    client = new IntentLaunchClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.BROWSER) {
                    client = new BrowserJumpClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.HOSTNOTHING) {
                    client = new HostMatchClient();
                } else if (CommonWebViewClient.ClientType.valueOf(filterId) == CommonWebViewClient.ClientType.SCHEMENOTHING) {
                    client = new SchemeBlockClient();
                }
                if (null != client) {
                    client.setConfig(pageInfo);
                    chainClient(client);
                }
            }
        }
    }

    /**
     * 用链表的方式管理Client：后加入的排在前面
     *
     * @param client
     */
    private void chainClient(CommonWebViewClient client) {
        // Prepends, so the newest client is asked first; passing null empties the chain.
        if ((null == clientChain) || (null == client)) {
            clientChain = client;
        } else {
            client.setNextClient(clientChain);
            clientChain = client;
        }
    }

    /**
     * Bound to the main looper whatever thread creates the fragment, so background tasks can post
     * view and web view work to it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Guards callers from a view that is not yet built or already torn down.
     */
    @Override
    public WebView getWebView() {
        if (!viewReady) {
            return null;
        }
        return webView;
    }

    public void evaluateJs(String script) {
        if (webView != null) {
            // evaluateJavascript on API 19 and above, with loadUrl as fallback when it throws;
            // older versions only use loadUrl.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.loadUrl(script);
            } else {
                try {
                    webView.evaluateJavascript(script, null);
                } catch (Exception t) {
                    MLog.error(TAG, t);
                    MLog.info(TAG, "switch to call loadUrl");
                    webView.loadUrl(script);
                }
            }
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * The binder is made once and rebound to this fragment on every new view; onDestroyView
     * unbinds it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (eventBinder == null) {
            eventBinder = new WebEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Kept as one instance so showProgress can cancel a pending hide with removeCallbacks.
     */
    private Runnable hideProgressTask = new Runnable() {
        @Override
        public void run() {
            hideProgressView();
        }
    };


    /**
     * DataModule's link back to the fragment: data for the server, the webCache store and page
     * event registration.
     */
    private DataModule.DataCallback jsModuleCallback
            = new DataModule.DataCallback() {
        @Override
        public void sendData(final String data) {
            if (pageCallback != null) {
                pageCallback.onWebDataToServer(data);
            }
        }

        @Override
        public void putCache(String key, String value) {
            MLog.info(TAG, "[updateWebCache].key=" + key + ",value=" + value);
            if (webCache == null) {
                webCache = new Bundle();
            }
            // An empty value deletes the key instead of storing an empty string.
            if (FP.empty(value)) {
                if (webCache.containsKey(key)) {
                    webCache.remove(key);
                }
            } else {
                webCache.putString(key, value);
            }
        }

        @Override
        public String getCache(String key) {
            String data = null;
            if ((webCache != null) && (webCache.containsKey(key))) {
                data = webCache.getString(key);
                // The client image cache is handed out once and then removed, so a second read
                // returns null.
                if (key.equals("android_client_uris_cache")) {
                    webCache.remove("android_client_uris_cache");
                }
            }
            return data;
        }

        // Changes go through runOnUiThread, so the plain HashMap is only touched on the UI thread,
        // where onResume also reads it; a detached fragment drops the registration.
        @Override
        public void addEventListener(final String eventId, final JsModule.ResultCallback callback) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback removes an existing id; a null callback for an unknown
                        // id is stored as a null entry, which onResume skips.
                        if (eventCallbacks == null) {
                            eventCallbacks = new HashMap<>();
                        }
                        if ((callback == null) && (eventCallbacks.containsKey(eventId))) {
                            MLog.info(TAG, "[registerCallBackEvent].eventId=" + eventId + "  remove event");
                            eventCallbacks.remove(eventId);
                        } else {
                            MLog.info(TAG, "[registerCallBackEvent].eventId=" + eventId + "  add event");
                            eventCallbacks.put(eventId, callback);
                        }
                    }
                });
            }
        }
    };


    /**
     * Releases only when both the view and the bridge exist, and leaves jsBridge set; onDestroy
     * releases it again and then nulls it.
     */
    private void releaseJsInterface() {
        if ((webView != null) && (jsBridge != null)) {
            MLog.info("ktr", "WebViewFragment releaseYYJSInterface");
            jsBridge.release();
        }
    }


    /**
     * 配置webview
     */
    private void setupWebView() {

        // Installs the client made by initApiChannel, so that must run first; feature flags are
        // applied before the bridge so the JavaScript setting and "YYClient" are in place.
        webView.setWebViewClient(this.webViewClient);

        applyWebViewFeatures();
        webView.getSettings().setBuiltInZoomControls(false); // 不支持双击放大缩小

        // Built-in modules are registered first, then those from ModuleProvider, then the
        // jsModules map, which replaces any module of the same name.
        if (jsBridge == null) {

            jsBridge = new JsInterface(webView);

            //注册模块
            jsBridge.registerModule(new DataModule(jsModuleCallback));
            jsBridge.registerModule(DeviceModule.getInstance());
            jsBridge.registerModule(new UiModule(getActivity(), uiDelegate, uiListener, this));

            for (JsModule module : ServiceLocator.getService(ModuleProvider.class).getModules()) {
                jsBridge.registerModule(module);
            }

            // Each extra module is unregistered by name first so it replaces an earlier one; the
            // map is then cleared so the same modules are not registered twice.
            if (jsModules != null) {
                for (Map.Entry<String, JsModule> entry : jsModules.entrySet()) {
                    JsModule module = entry.getValue();
                    if (module != null) {
                        jsBridge.unregisterModule(module.getModuleName());
                        jsBridge.registerModule(module);
                    }

                }
                jsModules.clear();
            }
        }

        // Added on every setup call, including with a reused bridge.
        webView.addJavascriptInterface(jsBridge, "AndroidJSInterfaceV2");
        webView.getSettings().setUseWideViewPort(true);                // 支持viewport属性
        webView.getSettings().setDomStorageEnabled(true);           // DOM缓存支持

        //https页面只允许加载http的图片等资源，不允许加载http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        chromeClient = new BridgeWebViewClient.BridgeChromeClient();


        // A default is created only when no handler was set before setup, so setChromeHandler
        // calls made earlier win.
        if (chromeHandler == null) {
            chromeHandler = new DelegatingChromeClient(getActivity());
        }
        chromeClient.setAppearanceCallback(chromeHandler);
        webView.setWebChromeClient(chromeClient);
        if (webView.getX5WebViewExtension() != null) {
            webView.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
    }

    /**
     * Destroys every remaining extra module and drops the map; called from onDestroy after the
     * bridge is released.
     */
    private void releaseModules() {
        if (jsModules != null) {
            for (Map.Entry<String, JsModule> entry : jsModules.entrySet()) {
                JsModule module = entry.getValue();
                if (module != null) {
                    module.destroy();
                }
            }
            jsModules.clear();
            jsModules = null;
        }
    }

    /**
     * 使用新的featureSetting 对  webview 进行配置
     */
    private void applyWebViewFeatures() {
        // The JavaScript flag turns scripting on and adds "YYClient", or turns scripting off. Flag
        // 8 only logs, flag 32 clears form data and flag 64 clears history, and render priority is
        // always set to HIGH.
        if (this.webView == null) {
            MLog.warn(TAG, "warnning: fail apply webview feature, target webview is null.");
            return;
        }
        try {/** 是否支持js */
            if (this.webViewFeatures.hasFlag(WebViewFeatures.FEATURE_JAVASCRIPT_SUPPORT)) {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "applyWebViewFeature: support js true");
                }
                webView.addJavascriptInterface(new ActivityJsInterface(getActivity()), "YYClient");
                this.webView.getSettings().setJavaScriptEnabled(true);
            } else {
                if (!MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose(TAG, "applyWebViewFeature: support false");
                }
                this.webView.getSettings().setJavaScriptEnabled(false);
            }
        } catch (Throwable t) {
            MLog.info(TAG, "t=" + t);
        }
        /** 是否清理 cache（仅记录日志） */
        if (webViewFeatures.hasFlag(8)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "applyWebViewFeature: clear cache");
            }
        }
        /** 是否启用 cache 数据支持 */
        applyCacheMode();

        /** 是否清除表单数据 */
        if (this.webViewFeatures.hasFlag(32)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "applyWebViewFeature: clear from data");
            }
            this.webView.clearFormData();
        }
        // 是否清除历史记录
        if (this.webViewFeatures.hasFlag(64)) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "applyWebViewFeature: clear history");
            }
            this.webView.clearHistory();
        }
        this.webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    /**
     * 配置cache
     */
    private void applyCacheMode() {
        // Caching needs both the feature flag and cacheEnabled; either one off gives
        // LOAD_NO_CACHE.
        if (webViewFeatures.hasFlag(WebViewFeatures.FEATURE_USE_CACHE_ENABLED) && cacheEnabled) {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "applyWebViewFeature: enable cache");
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
            }
        } else {
            if (!MLog.isLogLevelAboveVerbose()) {
                MLog.verbose(TAG, "applyWebViewFeature: disable cache");
            }
            this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

    }


    public static class WebViewFeatures {
        protected static final int FEATURE_JAVASCRIPT_SUPPORT = 0x00000001;
        protected static final int FEATURE_USE_CACHE_ENABLED = 0x00000010;

        /**
         * Both flags are on by default, i.e. 0x11.
         */
        private int flags = ((FEATURE_JAVASCRIPT_SUPPORT) | (FEATURE_USE_CACHE_ENABLED)); // 默认开启js、cache

        /**
         * Replaces the whole set, so setFlags(0x01) keeps JavaScript on but turns caching off.
         */
        public void setFlags(int flags) {
            this.flags = flags;
        }

        /**
         * Every bit of the argument must be set: with flags 0x01, hasFlag(0x11) is false while
         * hasFlag(0x01) is true.
         */
        public boolean hasFlag(int flag) {
            return (this.flags & flag) == flag;
        }
    }

    /**
     * 页面加载完成的回调
     */
    public interface PageListener {
        void onUrlLoaded(WebView wv, String url);
    }

    /**
     * 页面请求的外部动作回调
     */
    public interface ActionListener {
        void dismissLoadingDialog();
    }



    public abstract static class ChromeClientAdapter implements BridgeWebViewClient.BridgeChromeClient.AppearanceCallback {
        /**
         * Stored by onFileChooserRequested and read by onActivityResult for request 2001, which
         * hands the chosen Uri, or null, to the page.
         */
        private ValueCallback<Uri> uploadCallback;
        private Activity activity;

        public ChromeClientAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Only keeps the page's callback; the GET_CONTENT intent built below is not started here.
         */
        @Override
        public void onFileChooserRequested(ValueCallback<Uri> filePathCallback) {
            MLog.info(TAG, "alexw, uploadFile = " + filePathCallback);
            this.uploadCallback = filePathCallback;
            Intent intent = new Intent("android.intent.action.GET_CONTENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("*/*");
        }

        public ValueCallback<Uri> getUploadCallback() {
            return this.uploadCallback;
        }

        public Animation createAnimation(int transit, boolean enter, int nextAnim) {
            return null;
        }

        public void onUrlLoaded(WebView view, String url) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        public void onPageStartedWithIcon(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onCustomViewShown(View view, IX5WebChromeClient.CustomViewCallback callback) {
        }

        public void onShowView(View view) {
        }

        @Override
        public void onCustomViewHidden() {
        }

        public abstract void onWebHeightChanged(int height);
    }

    /**
     * Default handler made by setupWebView: it forwards title changes to pageCallback and ignores
     * height changes.
     */
    public class DelegatingChromeClient extends ChromeClientAdapter {
        public DelegatingChromeClient(Activity activity) {
            super(activity);
        }

        @Override
        public void onWebHeightChanged(int height) {
        }

        @Override
        public void onTitleChanged(WebView view, String title) {
            if (WebViewFragment.this.pageCallback != null) {
                WebViewFragment.this.pageCallback.onTitleChanged(view, title);
            }
        }
    }
}
