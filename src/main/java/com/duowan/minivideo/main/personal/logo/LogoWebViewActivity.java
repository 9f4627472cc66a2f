/*
 * Hosts a WebView page where the user edits a logo; the page hands back two PNG images as base64
 * data URLs through a JavaScript bridge named "LogoAction". The activity must be started with a
 * serializable bundle holding a user id and a callback class name, and both are passed into the
 * bridge. On a "setBitmapData" call the bridge decodes both images into a cache folder on an IO
 * thread. Then, on the main thread, it posts an event with the two file paths and the bundle
 * values, and closes the screen. The chrome client also sends the page's file-chooser requests to
 * a system image picker and keeps the pending callback until onActivityResult delivers the pick.
 */
package com.duowan.minivideo.main.personal.logo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.basesdk.AppEventBus;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.jswebview.business.event.LogoImageEvent;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.uri.UriProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class LogoWebViewActivity extends BaseActivity {

    public static final String TAG = LogoWebViewActivity.class.getSimpleName();

    private WebView webView = null;
    private ImageView backButton = null;
    private TextView titleView;

    private LogoWebViewActivityBundle bundle;
    /**
     * Pending callbacks for a picker request: fileCallback serves the single-Uri openFileChooser
     * path and fileCallbacks serves onShowFileChooser; each is cleared once a result is delivered.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbacks;

    /**
     * The bundle travels under its TAG key, and the slide-in enter animation pairs with the exit
     * animation set in finish().
     */
    public static void start(BaseActivity activity, LogoWebViewActivityBundle bundle) {
        ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_enter_from_right, 0);

        Intent intent = new Intent(activity, LogoWebViewActivity.class);
        intent.putExtra(LogoWebViewActivityBundle.TAG, bundle);

        ActivityCompat.startActivity(activity, intent, activityOptionsCompat.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the user is editing in the page.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenUtils.getInstance().updateDisplayMetrics(this);
        ScreenUtils.setTransparentStatusBar(this);

        setContentView(R.layout.activity_logo_webview);

        // If the extra is missing, bundle is null and building the JavaScript bridge below cannot
        // proceed, so callers must go through start() or supply the same extra.
        bundle = (LogoWebViewActivityBundle) getIntent().getSerializableExtra(LogoWebViewActivityBundle.TAG);

        webView = (WebView) findViewById(R.id.wv_logo_edit);
        backButton = (ImageView) findViewById(R.id.iv_logo_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        backButton.setOnClickListener(v -> onBackPressed());

        WebSettings ws = webView.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets a secure page load some insecure sub-resources on Lollipop and above; older
            // versions keep their default.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Each override only defers to the default WebViewClient handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView.setWebChromeClient(new LogoWebChromeClient());

        // Exposes LogoJsInterface to page script as window.LogoAction, and only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new LogoJsInterface(bundle.userId, bundle.callBackClassName), "LogoAction");

        // This background colour shows before the page paints.
        webView.setBackgroundColor(Color.parseColor("#0d0012"));

        webView.loadUrl(UriProvider.fontUrl);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // WebView teardown is split by version: on Lollipop exactly it happens at detach, and
        // elsewhere in onDestroy. destroyWebView nulls the field, so a second call does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            destroyWebView();
        }
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
            destroyWebView();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Blanking the page stops its content and hiding the title clears the bar before the exit
        // animation runs.
        webView.loadUrl("about:blank");
        titleView.setVisibility(View.INVISIBLE);
        super.finish();
        overridePendingTransition(0, R.anim.slide_exit_from_left);
    }

    private void destroyWebView() {
        if (webView != null) {
            // The WebView is detached from its parent before destroy so the view hierarchy no
            // longer holds it.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                // destroy() failures are logged so teardown still reaches the null assignment.
                webView.destroy();
            } catch (Throwable ex) {
                MLog.error(TAG, ex);
            }
            webView = null;
        }
    }

    // 显示文件选择对话框
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // The request code 10000 must match the check in onActivityResult and handleChooserResult.
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 10000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 10000) {
            // If no page callback is pending, the picker result is dropped.
            if (fileCallback != null || fileCallbacks != null) {
                // A cancelled pick or missing intent yields null, which is passed on to the
                // single-Uri callback as is.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                // The array callback takes precedence, and only one callback is used per result.
                if (fileCallbacks != null) {
                    handleChooserResult(requestCode, resultCode, intent);
                } else if (fileCallback != null) {
                    fileCallback.onReceiveValue(result);
                    fileCallback = null;
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000) {
            if (fileCallbacks == null) {
                return;
            }

            // results stays null unless the pick succeeded with data. With several picks, ClipData
            // fills the array. A non-null data string then replaces the array with one Uri. For
            // example, one image returned as a data string gives an array of length 1.
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // Clearing the callback after delivery means each request receives a single answer,
            // and a later result is ignored until the page asks again.
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    public class LogoWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The page title is mirrored into the native title bar.
            titleView.setText(title);
        }

        /**
         * All three openFileChooser forms store the single-Uri callback and open the same
         * image-only picker, ignoring the accept type and capture arguments.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileCallback = uploadMsg;
            showFileChooser();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            fileCallback = uploadMsg;
            showFileChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            fileCallback = uploadMsg;
            showFileChooser();
        }

        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {

            fileCallbacks = filePathCallback;
            showFileChooser();

            // Returning true tells WebView that the app has taken the request and will answer
            // through filePathCallback.
            return true;
        }
    }

    public class LogoJsInterface {

        /**
         * These values are not used here and are only copied into the event posted after a
         * successful save.
         */
        private long userId = -1;
        private String callBackClassName;

        public LogoJsInterface(long userId, String callBackClassName) {
            this.userId = userId;
            this.callBackClassName = callBackClassName;
        }

        @JavascriptInterface
        public void invoke(String command, final String imagePath, String rightImagePath) {

            if ("setBitmapData".equals(command) && !FP.empty(imagePath) && !FP.empty(rightImagePath)) {

                // Strips the fixed PNG data-URL prefix by length, so "data:image/png;base64,ABCD"
                // becomes "ABCD". Both strings are expected to start with that prefix.
                final String base64Data = imagePath.substring("data:image/png;base64,".length());
                final String rightBase64Data = rightImagePath.substring("data:image/png;base64,".length());
                Observable.create(new ObservableOnSubscribe<LogoImageEvent>() {
                    @Override
                    public void subscribe(ObservableEmitter<LogoImageEvent> emitter) {
                        // A URL that held only the prefix leaves an empty payload and goes to the
                        // failure path.
                        if (!FP.empty(base64Data) && !FP.empty(rightBase64Data)) {
                            //base64解码
                            try {
                                // The folder and both file names are fixed, so each save replaces
                                // the previous pair of images.
                                File dirPath = DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), "soda/personalogo");
                                if (dirPath.exists()) {
                                    dirPath.delete();
                                }
                                dirPath.mkdir();
                                File leftFile = new File(dirPath.getAbsolutePath() + File.separator + "personaltaglogo.png");
                                byte[] fileBytes = Base64.decode(base64Data, Base64.DEFAULT);
                                FileOutputStream fileOutputStream = new FileOutputStream(leftFile);
                                BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
                                bos.write(fileBytes);
                                bos.flush();
                                fileOutputStream.flush();
                                bos.close();
                                fileOutputStream.close();

                                File rightFile = new File(dirPath.getAbsolutePath() + File.separator + "personaltaglogoright.png");
                                byte[] fileRightBytes = Base64.decode(rightBase64Data, Base64.DEFAULT);
                                FileOutputStream fileRightOutputStream = new FileOutputStream(rightFile);
                                BufferedOutputStream rightBos = new BufferedOutputStream(fileRightOutputStream);
                                rightBos.write(fileRightBytes);
                                rightBos.flush();
                                fileRightOutputStream.flush();
                                rightBos.close();
                                fileRightOutputStream.close();
                                // Only the two absolute paths are emitted here; the subscriber
                                // adds the user id and callback class name.
                                emitter.onNext(new LogoImageEvent(leftFile.getAbsolutePath(), rightFile.getAbsolutePath()));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any decode or write failure becomes a bare Throwable, so the
                                // error consumer shows a toast and closes the screen.
                                emitter.onError(new Throwable());
                            }

                        } else {
                            emitter.onError(new Throwable());
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(LogoWebViewActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<LogoImageEvent>() {
                            @Override
                            public void accept(LogoImageEvent logoImageEvent) throws Exception {
                                // Builds a fresh event that joins the bundle's user id and
                                // callback class name with the saved paths.
                                AppEventBus.getDefault().post(new LogoImageEvent(userId, logoImageEvent.leftPath, logoImageEvent.rightPath, callBackClassName));
                                // Closes the screen through onBackPressed, which ends in finish()
                                // and its exit animation.
                                LogoWebViewActivity.this.onBackPressed();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // On failure the user sees a short toast, and the screen still
                                // closes.
                                ToastUtil.showTextForDuration("保存失败", Toast.LENGTH_SHORT);
                                LogoWebViewActivity.this.onBackPressed();
                            }
                        });
            }
        }
    }
}
