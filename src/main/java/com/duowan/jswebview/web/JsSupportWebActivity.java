/*
 * Hosts a web page in a WebViewFragment (tag "web_content") under a CommonTitleFragment (tag
 * "web_title"), both set up in onCreate from intent extras and saved state. Page scripts call
 * setNavigationBar, setTitleWithBackground and setNavigationBarAppearance to reshape the title
 * bar. These store the script's ResultCallback in jsCallback, which back-key and button handlers
 * later use to send a callbackId back to the page. Back navigation is decided in onKeyDown and
 * backClickListener, using nativeBackEnabled, the per-URL buttonItems map and pageDefBackStyle.
 * The activity also listens for ExposeEvent on the EventBus to drive a publish-progress overlay
 * and, once a publish finishes, a share dialog.
 */
package com.duowan.jswebview.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.service.expose.ExposeEvent;
import com.duowan.baseapi.service.localvideo.ILocalVideoService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.config.ShareConfig;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.share.ShareInfo;
import com.duowan.baseapi.user.ErrorInfo;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.webview.X5WebViewHelper;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.widget.PublishCircleProgressBar;
import com.duowan.jswebview.R;
import com.duowan.jswebview.util.JsonParser2;
import com.duowan.jswebview.web.js.module.JsModule;
import com.duowan.jswebview.web.ui.CommonTitleFragment;
import com.duowan.jswebview.web.ui.RightBtnInfo;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Registered with ARouter under this path, so path-based navigation opens this activity.
 */
@Route(path = "/Web/Features/")
public class JsSupportWebActivity extends BaseActivity implements WebViewFragment.PageListener, WebViewFragment.ActionListener , WebViewController {


    private static final String TAG = "JsSupportWebAcitivity";


    /**
     * Intent extra; when its int value is 1, finish() sets RESULT_OK before closing so the caller
     * can react.
     */
    private static final String KEY_RETURN_REFRESH = "return_refresh";
    private static final String KEY_RETURN_REFRESH_PART = "return_refresh_part";

    /**
     * Pull-to-refresh is turned off only when this extra's value equals the key text itself, e.g.
     * "disableRefresh" disables it and "true" does not.
     */
    private static final String KEY_DISABLE_REFRESH_PARAM = "disableRefresh";
    /**
     * Read from the intent or saved state and written back in onSaveInstanceState, so the value
     * survives recreation.
     */
    private static final String KEY_AUTO_FINISH_PARAM = "autoFinish";
    /**
     * When the stored style is "history", backClickListener falls back to going back in web
     * history instead of finishing.
     */
    private static final String KEY_WEB_PAGE_BACK_STYLE = "web_page_back_style";

    /**
     * Top-level keys of the JSON passed to setNavigationBar and setTitleWithBackground; each names
     * a nested object.
     */
    private static final String KEY_ANDROID_BACKBTN = "androidBackBtn";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LEFT_ITEM = "leftItem";
    private static final String KEY_RIGHT_ITEM = "rightItem";

    /**
     * Keys read inside the title, left and right item objects.
     */
    private static final String KEY_ITEM_TITLE = "title";
    private static final String KEY_ITEM_ENABLED = "enabled";
    private static final String KEY_ITEM_HIDDEN = "hidden";
    private static final String KEY_RIGHT_ITEM_IMG = "img";
    private static final String KEY_RIGHT_ITEM_STYLE = "style";
    private static final String KEY_RIGHT_ITEM_COLOR = "color";
    /**
     * Read from the right item object in addRightItem and copied to
     * RightBtnInfo.rightBarItemImgStyle, defaulting to 0.
     */
    private static final String KEY_LEFT_BAR_ITEM_IMG_STYLE = "rightBarItemImgStyle";
    private static final String KEY_TITLE_TEXT_COLOR = "titletextcolor";
    private static final String KEY_TITLE_BACKGROUND_COLOR = "titlebackgroundcolor";

  /**
   * Count of live instances: incremented in onCreate, decremented in onDestroy and clamped so it
   * never stays below zero.
   */
  public static int activeCount = 0;

    /**
     * In bind-phone mode the back button is never shown, and a right button that finishes the
     * activity replaces it.
     */
    private boolean fromBindPhone;

    private int returnRefresh;
    private int returnRefreshPart;
    private boolean fullScreen;

    /**
     * Only filled from the "yyweburl" extra when still empty, so a value already present is kept.
     */
    public String pageUrl;

    private WebViewFragment webFragment;
    private CommonTitleFragment titleFragment;

    private PopupWindow popupWindow;

    private String disableRefresh = "";
    private String pageDefBackStyle;

    /**
     * When false, page titles reported by the web view do not overwrite the title bar.
     */
    private boolean usePageTitle = true;

    private LoadingDialog loadingDialog;

    /**
     * Callback from the latest setNavigationBar or setTitleWithBackground call; each call replaces
     * it, so back and button clicks always answer the most recent script.
     */
    private JsModule.ResultCallback jsCallback;

    private long timestamp = 0;


    /**
     * False while the page has claimed the hardware back key via androidBackBtn with a non-zero
     * callbackId; reset to true on every page start.
     */
    private boolean nativeBackEnabled = true;
    private boolean feedbackMode = false;
    /**
     * callbackId sent to the page when the hardware back key is pressed with native back disabled.
     */
    private int androidBackBtnValue = 0;

    /**
     * Per-URL back behaviour, looked up by the current URL in backClickListener; a URL with no
     * entry falls back to web history, then finishing.
     */
    private Map<String, ButtonItem> buttonItems = new HashMap<String, ButtonItem>();

    /**
     * type selects the back action in backClickListener: "layer" loads url, "history" goes back,
     * "self" calls the page's pageSelfBack(), anything else finishes.
     */
    class ButtonItem {
        public String type; //self, history, layer
        public String url; // 如果是layer型, 则url点击后回到这个url
    }

    /**
     * Parsed left item. enabled stays a string because only the exact text "false" disables the
     * back button.
     */
    class LeftItemInfo {
        String enabled = null;
        boolean hidden = false;
        int callbackId = 0;
    }


    /**
     * The order matters: feedbackMode must be set before setupTitleBar picks the title color, and
     * pageUrl must be known before the web fragment is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the decrement in onDestroy.
        ++activeCount;
        setContentView(R.layout.layout_js_web_act);
        // Shown until onUrlLoaded or dismissLoadingDialog, or until destroy.
        showLoadingDialog();

        // Looked up early because setNavigationBar rebinds this view's click listener.
        backButton = (ImageView)findViewById(R.id.web_back);

        Intent intent = getIntent();

        String titleText = intent.getStringExtra("yywebtitle");
        if (intent.hasExtra(KEY_RETURN_REFRESH)) {
            returnRefresh = intent.getIntExtra(KEY_RETURN_REFRESH, 0);
        }

        if (intent.hasExtra(KEY_RETURN_REFRESH_PART)) {
            returnRefreshPart = intent.getIntExtra(KEY_RETURN_REFRESH_PART, 0);
        }

        fromBindPhone = intent.getBooleanExtra("isFromBindPhone", false);

        fullScreen = intent.getBooleanExtra("full_screen", false);

        if (intent.getBooleanExtra("usefeedback", false)) {
            feedbackMode = true;
            // Posted to the main handler, so it runs after onCreate returns, when setupTitleBar
            // has already assigned titleFragment.
            mainHandler.postDelayed(showRightButtonTask, 200);
        }

        // The "yywebtitle" extra becomes the initial title text.
        setupTitleBar(titleText, fullScreen);

        usePageTitle = intent.getBooleanExtra("usepagetitle", true);

        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = intent.getStringExtra("yyweburl");
        }

        // The X5 policy is applied only when the TBS core is already initialised.
        if (QbSdk.isTbsCoreInited()) {
            X5WebViewHelper.applyWebViewPolicy();
        }

        // After recreation the FragmentManager has restored the fragment under this tag, so it is
        // reused rather than duplicated.
        webFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag("web_content");
        if (webFragment == null) {
            webFragment = WebViewFragment.newInstance(pageUrl, true);
        }

        // Listeners and delegate are set on both new and restored fragments, because the activity
        // that owns them is new.
        webFragment.setPageListener(this);
        webFragment.setActionListener(this);
        webFragment.setChromeHandler(webViewListener);

        webFragment.setUiDelegate(this);
        // Defaults to feature set 1 when the extra is absent.
        int webViewfeatures = intent.getIntExtra("webviewFeature", 1);
        webFragment.setWebViewFeatures(webViewfeatures);

        // 读参数，看看是否需要禁用下拉刷新
        disableRefresh = savedInstanceState == null ?
                intent.getStringExtra(KEY_DISABLE_REFRESH_PARAM) :
                savedInstanceState.getString(KEY_DISABLE_REFRESH_PARAM);
        // Example: intent extra disableRefresh="disableRefresh" disables pull; missing or any
        // other value leaves it enabled.
        if (StringUtils2.isEqual(disableRefresh, KEY_DISABLE_REFRESH_PARAM)) {
            webFragment.setPullEnabled(false);
        }

        //读参数，看看是否默认finish
        autoFinishParam = savedInstanceState == null ?
                intent.getStringExtra(KEY_AUTO_FINISH_PARAM) :
                savedInstanceState.getString(KEY_AUTO_FINISH_PARAM);

        // The fragment is added only on first creation; on recreation it is already attached under
        // "web_content".
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.web_content, webFragment, "web_content").commitAllowingStateLoss();
        }

        /** 读保存参数，看看默认回退方式 */
        if (savedInstanceState != null && !StringUtils2.isEmptyOrNullString(savedInstanceState.getString(KEY_WEB_PAGE_BACK_STYLE))) {
            pageDefBackStyle = savedInstanceState.getString(KEY_WEB_PAGE_BACK_STYLE);
        } else {
            pageDefBackStyle = intent.getStringExtra(KEY_WEB_PAGE_BACK_STYLE);
        }

        // Delayed like the feedback task, so titleFragment exists when initRightButton and
        // hideBackBtn run.
        if (fromBindPhone) {
            mainHandler.postDelayed(initRightButtonTask, 200);
        }
        // The stub is inflated lazily in ensurePublishViews on the first publish event.
        publishProgressStub = (ViewStub) findViewById(R.id.publish_progress_layout);
        subscribePublishEvents();
    }


    private void showLoadingDialog() {
        // Touching outside cancels the dialog; the empty text shows no message.
        loadingDialog = new LoadingDialog.Builder().text("").canceledOnTouchOutside(true).build();
        loadingDialog.showSafely(this);
    }



    /**
     * The url parameter actually carries the title text. In feedback mode the title uses the
     * background default color resource instead of the font color; -1 keeps the default back
     * image.
     */
    private void setupTitleBar(String url, boolean full) {
        int fontColor = getResources().getColor(R.color.simple_title_font_default_color);
        setupTitleWithText(full, url, feedbackMode ? getResources().getColor(R.color.simple_title_bg_default_color) : fontColor, -1);

    }

    /**
     * Also re-run by setNavigationBarAppearance, so it reuses the fragment found by tag and
     * replaces it into the container again. full means the title overlays the content.
     */
    private void setupTitleFragment(boolean full, int titleColor,int backImgId ) {

        layoutContentBelowTitle(full);

        titleFragment = (CommonTitleFragment) getSupportFragmentManager().findFragmentByTag("web_title");
        if (titleFragment == null) {
            titleFragment = CommonTitleFragment.newInstance(!fromBindPhone);
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.web_title, titleFragment, "web_title").commitAllowingStateLoss();

        // The divider shows only when the title is not overlaying the content.
        titleFragment.refreshDivider(full == true?false:true);
        titleFragment.setBackClickListener(backClickListener);

        // Always transparent here; setTitleWithBackground can set a solid color later.
        titleFragment.setBackgroundColor(Color.TRANSPARENT);
        titleFragment.setTitleColor(titleColor);

        // Only a positive resource id changes the image, so -1 or 0 keeps the current one.
        if(backImgId > 0){
            titleFragment.setBackImageResource(backImgId);
        }

    }

    private void setupTitleWithText(boolean full, String title, int titleColor,int backImgId) {

        setupTitleFragment(full, titleColor,backImgId);

        if (titleFragment != null) {
            titleFragment.setTitle(title);
        }
    }

    /**
     * Toggles whether web_content sits below web_title in the RelativeLayout; it has no effect if
     * either view is missing or the params are not RelativeLayout params.
     */
    private void layoutContentBelowTitle(boolean full) {
        View webContent = findViewById(R.id.web_content);
        View webTitle= findViewById(R.id.web_title);
        if (webContent != null && webTitle != null) {
            ViewGroup.LayoutParams params = webContent.getLayoutParams();
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                // The anchor is -1 in place of web_title's id, so the content is no longer
                // positioned under the title and can extend behind it.
                if (full) {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, -1);
                } else {
                    ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.BELOW, R.id.web_title);
                }
            }
        }
    }

    @Override
    public void showNobleRightButton() {


    }

    @Override
    public void hideNobleRightButton() {

    }

    @Override
    public void setNavigationBarTitle(String title) {
        if (titleFragment != null) {
            titleFragment.setTitle(title);
        }
    }


    /**
     * Saves the three strings that onCreate prefers from the saved bundle on recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_DISABLE_REFRESH_PARAM, disableRefresh);
        outState.putString(KEY_AUTO_FINISH_PARAM, autoFinishParam);
        outState.putString(KEY_WEB_PAGE_BACK_STYLE, pageDefBackStyle);
    }

    /**
     * Releases what onCreate started: the dialog, any popup, and the event subscription. It also
     * clears the static ShareConfig, so a pending share is dropped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if(subscription != null) {
            subscription.dispose();
        }

        ShareConfig.reset();
        --activeCount;
        if (activeCount < 0)
            activeCount = 0;

    }


    /**
     * Only the first press of a held back key is handled. Returning false without calling super
     * skips the default back handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Example: androidBackBtnValue 7 sends the map {callbackId: 7}, serialized by
            // JsonParser2 and wrapped in single quotes, to the page. With no callback set, the key
            // falls through to super and behaves normally.
            if(!nativeBackEnabled){
                if(jsCallback != null){
                    Map<String, Object> callbackArgs = new HashMap<>();
                    callbackArgs.put("callbackId", androidBackBtnValue);
                    jsCallback.onResult("'" + JsonParser2.toJson(callbackArgs) + "'");
                    return false;
                }
            }else if (webFragment.canGoBack()) {
                webFragment.goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The web_back view; setNavigationBar rebinds its listener only while it is visible.
     */
    private ImageView backButton;

    private void onBindPhoneFinish() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web fragment can complete requests it started.
        if ( webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void hideBackBtn() {
        if (titleFragment != null) {
            titleFragment.setBackVisibility(View.GONE);
        }
    }

    @Override
    public void showBackBtn() {
        if (titleFragment != null) {
            // In bind-phone mode this never shows the button, so page-start and script calls
            // cannot bring it back.
            if (fromBindPhone == false) {
                titleFragment.setBackVisibility(View.VISIBLE);
            }
        }

    }

    private void showFeedbackButton() {
        if (titleFragment != null) {
            RightBtnInfo rightBtnInfo = new RightBtnInfo();
            rightBtnInfo.title = "反馈";
            rightBtnInfo.color = getResources().getColor(R.color.simple_title_bg_default_color);
            titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the feedback screen through ARouter.
                    ARouterNavigationUtils.toFeedback();
                }
            });
        }
    }

    /**
     * An empty-titled right button whose click finishes the activity, which goes through the
     * overridden finish().
     */
    private void initRightButton() {
        if (titleFragment != null) {
            RightBtnInfo rightBtnInfo = new RightBtnInfo();
            rightBtnInfo.width = -2;
            rightBtnInfo.title = "";
            titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Decides the title back action. A buttonItems entry for the current URL takes priority;
     * otherwise it uses web history. If nothing handled the click, the "history" default style is
     * tried, and only then does the activity finish.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // 在这里处理js端的左侧按钮的事件

            boolean finishActivity = true;
            MLog.info(TAG, "finishActivityListener clicked");

            String url = webFragment.getCurrentUrl();
            // An empty or null URL shows a toast, but the code still falls through to the
            // default-style check and may finish.
            if(url != null && !url.equals("")) {

                ButtonItem item = buttonItems.get(url);

                if (item != null) {
                    if (item.type != null && item.type.equals("layer")) {
                        // A "layer" item with an invalid url leaves finishActivity true, so the
                        // click falls through to the default style or finish.
                        if (URLUtil.isValidUrl(item.url)) {
                            webFragment.loadUrl(item.url);
                            finishActivity = false;
                        }
                    } else if (item.type != null && item.type.equals("history")) {
                        if (webFragment.getWebView().canGoBack()) {
                            WebBackForwardList his = webFragment.getWebView().copyBackForwardList();
                            if (his != null) {
                                // Goes back only when the current history index is above 2.
                                // Example: index 3 goes back; index 2 falls through and finishes
                                // unless another rule applies.
                                if (his.getCurrentIndex() > 2) {
                                    finishActivity = false;
                                    webFragment.getWebView().goBack();
                                }
                            }
                        }

                    } else if (item.type != null && item.type.equals("self")) {
                        finishActivity = false;
                        webFragment.evaluateJs("pageSelfBack()");
                    } else {
                        // finishActivity is cleared right after finish(), so finish is not called
                        // twice and the history fallback below is skipped.
                        finish();
                        finishActivity = false;
                    }
                } else {
                    if (webFragment.canGoBack()) {
                        webFragment.goBack();
                        finishActivity = false;
                    }
                }
            } else {
                Toast.makeText(JsSupportWebActivity.this, "当前页面地址异常", Toast.LENGTH_SHORT).show();
            }

            //站点默认回退方式为history时，尝试回退历史页面
            MLog.info(TAG, "站点默认回退方式  pageDefBackStyle:" + pageDefBackStyle);
            // Runs only when nothing above handled the click. Like the "history" item, it needs a
            // current index above 2.
            if (pageDefBackStyle != null && pageDefBackStyle.equals("history") && webFragment.getWebView().canGoBack()) {

                WebBackForwardList his = webFragment.getWebView().copyBackForwardList();
                if (his != null) {
                    if (his.getCurrentIndex() > 2 && finishActivity == true){
                        finishActivity = false;
                        webFragment.getWebView().goBack();
                    }
                }
            }

            if (finishActivity) {
                finish();
            }
        }
    };

    /**
     * Main-thread handler that catches and logs any Exception or Error thrown by posted tasks, so
     * they do not propagate out of dispatchMessage.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ex) {
                MLog.error(TAG, ex.getMessage(), ex);
            } catch (Error err) {
                MLog.error(TAG, err.getMessage(), err);
            }
        }
    };


    private Runnable showRightButtonTask = new Runnable() {
        @Override
        public void run() {
            JsSupportWebActivity.this.showFeedbackButton();
        }
    };

    private Runnable initRightButtonTask = new Runnable() {
        @Override
        public void run() {
            JsSupportWebActivity.this.initRightButton();
            JsSupportWebActivity.this.hideBackBtn();
        }
    };


    /**
     * Forwards web view chrome events to the title bar and resets back handling on every page
     * start.
     */
    private WebViewFragment.ChromeClientAdapter webViewListener = new WebViewFragment.ChromeClientAdapter(this){
        @Override
        public void onTitleChanged(WebView webView, String str) {
            if (str != null && str.startsWith("http")) {
                //对不上title的不显示
            } else {
                if (titleFragment != null && usePageTitle) {
                    titleFragment.setTitle(str);
                }
            }
        }

        @Override
        public void onWebHeightChanged(int height) {
        }

        @Override
        public void onPageStartedWithIcon(WebView webView, final String url, Bitmap icon) {

            // Each new page restores default back behaviour, so listeners and callback ids set by
            // the previous page's scripts do not carry over.
            if (titleFragment != null) {
                titleFragment.setBackEnabled(true);
                titleFragment.setBackClickListener(backClickListener);
            }
            JsSupportWebActivity.this.showBackBtn();

            nativeBackEnabled = true;
            androidBackBtnValue = 0;

            super.onPageStartedWithIcon(webView, url, icon);
        }
    };



    @Override
    public void onUrlLoaded(WebView webView, String url) {
        // The first finished load closes the loading dialog opened in onCreate.
        dismissLoadingDialog();
    }

    /**
     * Called from page script with a JSON string. Parse errors are logged, and all parsed parts
     * stay null, so only jsCallback is updated.
     */
    @Override
    public void setNavigationBar(String json, JsModule.ResultCallback onResultListener) {

        this.jsCallback = onResultListener;

        JSONObject selfParamObject = null;
        JSONObject leftParam = null;
        JSONObject rightParam = null;
        JSONObject title = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.optJSONObject(KEY_TITLE);
            leftParam = jsonObject.optJSONObject(KEY_LEFT_ITEM);
            rightParam = jsonObject.optJSONObject(KEY_RIGHT_ITEM);
            selfParamObject = jsonObject.optJSONObject(KEY_ANDROID_BACKBTN);
            if(selfParamObject != null){
                // Stored even when the title fragment is not attached, though nativeBackEnabled is
                // only switched further down when it is.
                androidBackBtnValue = selfParamObject.optInt("callbackId");
            }
        } catch (Exception e) {
            MLog.error(TAG, e);
        }

        // Captured by the click listeners below, which read its callbackId when clicked.
        LeftItemInfo leftItem = new LeftItemInfo();

        if(leftParam != null) {
            try {
                // optString returns "" for a missing key, so only an explicit "false" disables the
                // button later.
                leftItem.enabled = leftParam.optString(KEY_ITEM_ENABLED);
                leftItem.hidden = leftParam.optBoolean(KEY_ITEM_HIDDEN);
                leftItem.callbackId = leftParam.optInt("callbackId");
                // The web_back view is rebound only while visible. A non-zero callbackId sends it
                // to the page; 0 restores the default back logic.
                if(backButton!= null && backButton.getVisibility() == View.VISIBLE){
                    if(leftItem.callbackId != 0){
                        backButton.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View v) {
                                                              MLog.info(TAG, "FullScreenMode backBtn clicked : call H5 self back");
                                                              if(jsCallback != null){
                                                                  Map<String, Object> callbackArgs = new HashMap<>();
                                                                  callbackArgs.put("callbackId", leftItem.callbackId);
                                                                  jsCallback.onResult("'" + JsonParser2.toJson(callbackArgs) + "'");
                                                              }
                                                          }
                                                      }
                        );
                    }else{
                        backButton.setOnClickListener(backClickListener);
                    }
                }
            } catch (Throwable e) {
                MLog.error(TAG, "Left Item parse error : " + e);
            }
        }

        // Nothing from here on is applied until the title fragment is attached, including the
        // androidBackBtn switch.
        if (titleFragment != null && titleFragment.isAdded()) {
            if(title != null){
                titleFragment.setTitle(title.optString(KEY_ITEM_TITLE));
            }

            if(leftParam != null) {
                if (leftItem.enabled != null && leftItem.enabled.equals("false")) {
                    titleFragment.setBackEnabled(false);
                } else {
                    titleFragment.setBackEnabled(true);
                }

                if(leftItem.callbackId != 0) {
                    titleFragment.setBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(jsCallback != null){
                                Map<String, Object> callbackArgs = new HashMap<>();
                                callbackArgs.put("callbackId", leftItem.callbackId);
                                jsCallback.onResult("'" + JsonParser2.toJson(callbackArgs) + "'");
                            }
                        }
                    });
                }else{
                    titleFragment.setBackClickListener(backClickListener);
                }



                if (leftItem.hidden) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }

            if (rightParam != null) {
                setRightItem(rightParam, onResultListener);
            }

            // Example: androidBackBtn {callbackId: 5} disables native back so the key reports 5;
            // {callbackId: 0} re-enables it. A payload without androidBackBtn leaves the state
            // unchanged.
            if(selfParamObject != null){
                if(androidBackBtnValue != 0){

                    nativeBackEnabled = false;
                }else{
                    nativeBackEnabled = true;
                }
            }


        }

    }

    /**
     * Builds the right button from the item object. The click sends the whole item JSON, wrapped
     * in single quotes, to the callback passed in, not to jsCallback.
     */
    private void addRightItem(JSONObject rightItem, JsModule.ResultCallback callback, int callbackId) {

        RightBtnInfo rightBtnInfo = new RightBtnInfo();
        String enabled = rightItem.optString(KEY_ITEM_ENABLED);
        boolean hidden = rightItem.optBoolean(KEY_ITEM_HIDDEN);
        rightItem.optInt("callbackId");
        String title = rightItem.optString(KEY_ITEM_TITLE);
        int color = rightItem.optInt(KEY_RIGHT_ITEM_COLOR);
        int rightBarItemImgStyle = rightItem.optInt(KEY_LEFT_BAR_ITEM_IMG_STYLE, 0);
        String img = rightItem.optString(KEY_RIGHT_ITEM_IMG);
        String style = rightItem.optString(KEY_RIGHT_ITEM_STYLE);

        rightBtnInfo.style = style;
        rightBtnInfo.title = title;
        rightBtnInfo.hidden = hidden;
        rightBtnInfo.img = img;
        // Forces full alpha: a missing color (0) becomes opaque black 0xff000000, and 0x3366cc
        // becomes 0xff3366cc.
        color = color | 0xff000000;
        rightBtnInfo.color = color;
        rightBtnInfo.rightBarItemImgStyle = rightBarItemImgStyle;


        // Only the exact string "false" disables the button.
        if (enabled != null && enabled.equals("false")) {
            rightBtnInfo.enable = false;
        } else {
            rightBtnInfo.enable = true;
        }

        titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onResult("'" + rightItem.toString() + "'");
                }
            }
        });
    }

    private void setRightItem(JSONObject rightItem, JsModule.ResultCallback callback) {
        addRightItem(rightItem, callback, 0);
    }



    /**
     * Like setNavigationBar, but it also parses title text and background colors and takes image
     * URLs for both buttons. It does not touch nativeBackEnabled.
     */
    @Override
    public void setTitleWithBackground(String json, JsModule.ResultCallback onResultListener) {

        this.jsCallback = onResultListener;

        JSONObject leftParam = null;
        JSONObject rightParam = null;
        JSONObject title = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            title = jsonObject.optJSONObject(KEY_TITLE);
            leftParam = jsonObject.optJSONObject(KEY_LEFT_ITEM);
            rightParam = jsonObject.optJSONObject(KEY_RIGHT_ITEM);
        } catch (Exception e) {
            MLog.error(TAG, e);
        }

        if (titleFragment != null && titleFragment.isAdded()) {
            if(title != null){
                titleFragment.setTitle(title.optString(KEY_ITEM_TITLE));

                if (!TextUtils.isEmpty(title.optString(KEY_TITLE_TEXT_COLOR))) {
                    // The color is given as six hex digits without alpha: "333333" becomes
                    // "ff333333", parsed to 0xff333333 and cast to an opaque int color.
                    long titleColor = Long.valueOf("ff"+title.optString(KEY_TITLE_TEXT_COLOR),16);
                    titleFragment.setTitleColor((int)titleColor);
                }

                if (!TextUtils.isEmpty(title.optString(KEY_TITLE_BACKGROUND_COLOR))) {
                    long backgroundColor = Long.valueOf("ff"+title.optString(KEY_TITLE_BACKGROUND_COLOR), 16);
                    titleFragment.setBackgroundColor((int)backgroundColor);
                }

            }

            if(leftParam != null) {
                String enabled = leftParam.optString(KEY_ITEM_ENABLED);
                boolean hidden = leftParam.optBoolean(KEY_ITEM_HIDDEN);
                int callbackId = leftParam.optInt("callbackId");
                String url = leftParam.optString("url");

                // The left item's "url" supplies the back button image.
                titleFragment.setBackImage(url);

                if (enabled != null && enabled.equals("false")) {
                    titleFragment.setBackEnabled(false);
                } else {
                    titleFragment.setBackEnabled(true);
                }

                // A non-zero callbackId sends {callbackId} to the page on click; 0 restores
                // backClickListener.
                if(callbackId != 0) {
                    titleFragment.setBackClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(jsCallback != null){
                                Map<String, Object> callbackArgs = new HashMap<>();
                                callbackArgs.put("callbackId", callbackId);
                                jsCallback.onResult("'" + JsonParser2.toJson(callbackArgs) + "'");
                            }
                        }
                    });
                }else{
                    titleFragment.setBackClickListener(backClickListener);
                }

                if (hidden) {
                    hideBackBtn();
                } else {
                    showBackBtn();
                }
            }

            if (rightParam != null) {

                RightBtnInfo rightBtnInfo = new RightBtnInfo();
                String enabled = rightParam.optString(KEY_ITEM_ENABLED);
                boolean hidden = rightParam.optBoolean(KEY_ITEM_HIDDEN);
                int callbackId = rightParam.optInt("callbackId");
                 String rightTitle = rightParam.optString("title");

                rightBtnInfo.title = rightTitle;
                rightBtnInfo.hidden = hidden;
                // The right button always uses the default font color here, not a color from JSON.
                rightBtnInfo.color = getResources().getColor(R.color.simple_title_font_default_color);

                if (enabled != null && enabled.equals("false")) {
                    rightBtnInfo.enable = false;
                } else {
                    rightBtnInfo.enable = true;
                }
                
                // The right item's "url" supplies its image.
                rightBtnInfo.img = rightParam.optString("url");
                titleFragment.setRightButton(rightBtnInfo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(jsCallback != null){
                            Map<String, Object> callbackArgs = new HashMap<>();
                            callbackArgs.put("callbackId", callbackId);
                            jsCallback.onResult("'" + JsonParser2.toJson(callbackArgs) + "'");
                        }
                    }
                });
            }
        }

    }

    @Override
    public void setNavigationBarAppearance(String json, JsModule.ResultCallback onResultListener) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            // getBoolean and getInt need both keys; if either is missing, JSONException is caught
            // below and nothing changes.
            final boolean isTransparent = jsonObject.getBoolean("isTransparent");
            final int tintColorStyle = jsonObject.getInt("tintColorStyle");
            final boolean hideTitle = jsonObject.optBoolean("hideTitle", false);

            MLog.info(TAG, "setNavigationBarAppearance isTransparent="+isTransparent +", tintColorStyle = " + tintColorStyle+ ", hideTitle = " + hideTitle);

            int fontColor = getResources().getColor(R.color.simple_title_font_default_color);
            int backImg = R.drawable.icon_nav_back;

            // Style 1 switches to white text and the white back icon; any other value keeps the
            // defaults.
            if(tintColorStyle == 1){
                fontColor = Color.WHITE;
                backImg = R.drawable.icon_back_white;
            }

            applyTitleHidden(hideTitle);
            // isTransparent is passed as full, so a transparent bar overlays the content and hides
            // the divider.
            setupTitleFragment(isTransparent, fontColor,backImg);

        } catch (JSONException e) {
            MLog.error(TAG, e);
        }
    }

    /**
     * Requires titleFragment to be non-null, since it is not checked here.
     */
    private void applyTitleHidden(boolean isHide){
        if(isHide){
            titleFragment.hideTitle();
        }else{
            titleFragment.showTitle();
        }
    }


   /**
    * Only saved and restored in the shown code.
    */
   protected String autoFinishParam = "";


    /**
     * All exits through backClickListener, initRightButton and the default back key pass through
     * here, so the return_refresh result is set on each of them.
     */
    @Override
    public void finish() {
        if (fromBindPhone == true) {
            onBindPhoneFinish();
        }
        if (returnRefresh == 1) {
            setResult(RESULT_OK);
        }

        super.finish();
    }

    @Override
    public void onLoginEventHook(ErrorInfo loginInfo) {
        if (loginInfo.code == 12) {
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissSafely();
        }
    }


    /**
     * Updates the publish overlay from an ExposeEvent. When logged out it always hides and resets,
     * and the failure toast appears only for stage 50 with event 35. When logged in, the event
     * code picks whether to show, advance, or hide and reset.
     */
    private void updatePublishWindow(ExposeEvent event) {
        MLog.debug(TAG, "publishWindow():" + event.event + ", " + event.progress);
        ensurePublishViews();
        if (publishLayout == null) {
            return;
        }

        if (!AccountUtils.isLoggedIn()) {
            publishLayout.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "", 0));

            if (event.stage == 50 && event.event == 35) {
                ToastUtil.showShortText("上传失败，已自动保存至草稿箱");
            }
            return;
        }


        if (event.event == 17 || event.event == 33) {
            publishLayout.setVisibility(View.VISIBLE);
            publishHintsText.setText("");
            if (event.event == 33) {
                publishProgressBar.setProgress(event.progress);
                publishValueText.setText(String.format(Locale.getDefault(), "", event.progress));
            }
        } else if (event.event == 18 || event.event == 34) {
            // For type 2, progress only moves forward: at 40, an event with 30 is ignored and one
            // with 55 is applied. Other types always apply.
            if (event.progress > publishProgressBar.getProgress() || event.type != 2) {
                publishProgressBar.setProgress(event.progress);
                publishValueText.setText(String.format(Locale.getDefault(), "", event.progress));
            }
        } else if (event.event == 19
                || (event.event == 20 && event.type == 1)
                || event.event == 35 || event.event == 36) {
            publishLayout.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "", 0));
            if (event.event == 35) {
                ToastUtil.showShortText("上传失败，已自动保存至草稿箱");
            }
        } else if (event.event == 41) {
            publishLayout.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "", 0));
            ToastUtil.showShortText("由于多次违规，无法继续发布视频。如有疑问，可在设置中提交反馈。");
        } else {
            publishLayout.setVisibility(View.GONE);
            publishProgressBar.setProgress(0);
            publishValueText.setText(String.format(Locale.getDefault(), "", 0));
        }
    }

    /**
     * Inflates the stub at most once. The publishLayout null check prevents a second inflate,
     * which a ViewStub does not allow.
     */
    private void ensurePublishViews() {
        if (publishLayout == null) {
            publishLayout = publishProgressStub.inflate();
            publishProgressBar = (PublishCircleProgressBar) publishLayout.findViewById(R.id.publish_progress);
            publishValueText = (TextView) publishLayout.findViewById(R.id.tv_publish_value);
            publishHintsText = (TextView) publishLayout.findViewById(R.id.tv_publish_hints);
            publishLayout.setVisibility(View.GONE);
        }
    }

    /**
     * These stay null until the first publish event inflates the stub.
     */
    ViewStub publishProgressStub;
    View publishLayout;
    PublishCircleProgressBar publishProgressBar;
    TextView publishValueText;
    TextView publishHintsText;
    private Disposable subscription;

    /**
     * Events arrive on the main thread until DESTROY, and onDestroy also disposes the
     * subscription. Each event updates the overlay first, then may trigger a share.
     */
    private void subscribePublishEvents() {
        subscription = EventBus.getInstance().toObservable(ExposeEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<ExposeEvent>() {
                            @Override
                            public void accept(ExposeEvent exposeEvent) throws Exception {
                                updatePublishWindow(exposeEvent);
                                final ILocalVideoService localVideoService = ServiceManager.getInstance().obtain(ILocalVideoService.class);

                                // Sharing needs a finished publish, a non-negative shareId,
                                // sharing enabled, and the inherited resumed flag set.
                                if (localVideoService.isPublishFinished(exposeEvent)
                                        && ShareConfig.shareId >= 0 && ShareConfig.shareEnabled && resumed) {
                                    final ILocalVideoService.LocalVideoItem localVideoItem = localVideoService.getLocalVideo(ShareConfig.shareId);
                                    if (localVideoItem == null) {
                                        MLog.info(TAG, "no video for id:" + ShareConfig.shareId);
                                    } else {
                                        long videoId = exposeEvent.resId;
                                        String title = localVideoItem.title;
                                        String imgUrl = localVideoItem.path;
                                        int duration = localVideoItem.duration;
                                        // The dialog opens only for a positive server video id,
                                        // but the duration report, the ShareConfig post and the
                                        // reset happen whenever the local video is found.
                                        if (videoId > 0) {
                                            showShareDialog(ShareConfig.shareMode, ShareConfig.shareId, videoId, title, imgUrl,
                                                    FP.empty(AppPrefs.getInstance().getString("local_user_nickname")) ? ""
                                                            : AppPrefs.getInstance().getString("local_user_nickname"),
                                                    ShareConfig.shareTitle, duration);
                                        }
                                        localVideoService.reportRecordDuration(ShareConfig.shareId);
                                        EventBus.getInstance().post(new ShareConfig());
                                        // Resetting after posting means one finished publish leads
                                        // to at most one share dialog.
                                        ShareConfig.reset();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {

                            @Override
                            public void accept(Throwable t1) throws Exception {
                                publishLayout.setVisibility(View.GONE);
                                publishProgressBar.setProgress(0);
                                publishValueText.setText(String.format(Locale.getDefault(), "", 0));
                                MLog.error(TAG, t1);
                            }
                        });
    }


    /**
     * Builds a ShareRequest from the share service's ShareInfo. When ShareInfo has no url,
     * playShareUrlPrefix plus videoId is used, e.g. videoId 123 gives prefix + "123".
     */
    private void showShareDialog(int sid, long id, long videoId, String videoTitle, String imgUrl, String nick, String title, int videoDuration) {
        final String shareContent = title == null ? "" : title;
        ShareRequest shareRequest = new ShareRequest();
        final ShareInfo shareInfo = ServiceManager.getInstance().obtain(IShareService.class).buildShareInfo(5, sid,
                2, shareContent, nick, videoId, videoTitle);

        shareRequest.title = shareInfo.shareTitle;
        shareRequest.text = shareInfo.shareSummary;
        shareRequest.titleUrl = FP.empty(shareInfo.url) ? ShareConfig.playShareUrlPrefix + videoId : shareInfo.url;
        shareRequest.url = FP.empty(shareInfo.url) ? ShareConfig.playShareUrlPrefix + videoId : shareInfo.url;
        shareRequest.imageUrl = imgUrl;
        // These request fields carry other values: videoWidth holds shareControlType, videoHeight
        // the duration, and the desc, url, subtitle and app-name fields hold the mini-app data.
        shareRequest.videoWidth = shareInfo.shareControlType;
        shareRequest.shareDesc = shareInfo.miniAppUsername;
        shareRequest.shareUrl = shareInfo.miniAppPath;
        shareRequest.subTitle = shareInfo.miniAppTitle;
        shareRequest.appName = shareInfo.miniAppSummary;
        shareRequest.videoHeight = videoDuration;
        ServiceManager.getInstance().obtain(IShareService.class).showShareDialogWithCallback(this, shareRequest, videoId, 5, new ShareCallback() {
            @Override
            public void onComplete(BasePlatform platform, int action, HashMap<String, Object> data) {
                MLog.info(TAG, "showTopShareDialog onComplete");
                // Stats are reported with the local share id, not the server video id.
                ServiceManager.getInstance().obtain(ILocalVideoService.class).reportShareStats(id, platform.getName());

            }

            @Override
            public void onError(BasePlatform platform, int action, Throwable t) {
                MLog.info(TAG, "showTopShareDialog onError");
            }

            @Override
            public void onCancel(BasePlatform platform, int action) {
                MLog.info(TAG, "showTopShareDialog onCancel");
            }
        });
    }
}
