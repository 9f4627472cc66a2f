/*
 * Drives JsSupportWebActivity under Robolectric against a replacement server started once per
 * class from a stub file. open() starts the screen and waits until its web fragment has a URL.
 * engineLoads() then stands in for the engine: it fetches that URL and calls the WebViewClient and
 * WebChromeClient, so tests that read the page title or call a bridge run it first. The app's
 * answers to the page are read back from the shadow WebView, as its last loaded URL or its last
 * evaluated JavaScript, and idle() drains pending main-thread work between a call and its check.
 */
package com.duowan.jswebview.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.duowan.jswebview.R;
import com.duowan.jswebview.web.js.bridge.JSBridge;
import com.duowan.jswebview.web.js.bridge.WebBridge;
import com.duowan.minivideo.AppDriver;
import com.duowan.minivideo.Screens;
import com.duowan.minivideo.replacement.ReplacementServer;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.duowan.minivideo.AppDriver.idle;
import static com.duowan.minivideo.AppDriver.openMain;
import static com.duowan.minivideo.AppDriver.signIn;
import static com.duowan.minivideo.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen: the page it loads from the server and the title it shows, the failed-load
 * page, and the JS bridge a page calls (window.AndroidJSInterfaceV2.invoke), its web ticket and
 * the device's location. Robolectric's
 * WebView loads and runs nothing, so the test does the engine's part: it fetches the loaded URL
 * and reports start, title and finish (or the error) to the clients the app set, and it calls the
 * bridge objects the app added ("AndroidJSInterfaceV2", "wvJSBridgeObject" behind the injected
 * WebViewJavascriptBridge.js, "YYClient") as a page script would.
 */
@RunWith(RobolectricTestRunner.class)
public class JsSupportWebActivityTest {

    /**
     * Shared by every test in the class; its url(), data and tickets are read to build page
     * addresses and to check uids and tickets.
     */
    private static ReplacementServer server;

    @BeforeClass
    public static void server() throws Exception {
        server = ReplacementServer.start(new File("stubs/server/sample.json")).publish();
    }

    @Before
    public void started() throws Exception {
        AppDriver.device();
        openMain();
    }

    @Test
    public void loadsThePageAndShowsItsTitle() throws Exception {
        // The title from the yywebtitle extra shows before the page is fetched; engineLoads then
        // reports the page's own title, which replaces it.
        JsSupportWebActivity activity = open(server.url("/web/Spring"), "活动");
        assertEquals("活动", title(activity));

        assertEquals(server.url("/web/Spring"), page(activity).getCurrentUrl());
        engineLoads(activity);
        assertEquals("Spring", title(activity));
    }

    @Test
    public void aRecreatedScreenLoadsItsPageAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", server.url("/web/Spring")).putExtra("yywebtitle", "活动");
        // setup() takes the activity to resumed; the state is saved once the fragment has a URL,
        // and the activity is then torn down.
        ActivityController<JsSupportWebActivity> first = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup();
        waitUntil("the page is loading", () -> page(first.get()) != null && page(first.get()).getCurrentUrl() != null);
        Bundle state = new Bundle();
        first.saveInstanceState(state).pause().stop().destroy();

        // Rebuilt from that bundle and taken only as far as started, the screen must ask the view
        // to load the same URL again, seen as the shadow's last loaded URL.
        JsSupportWebActivity again = Robolectric.buildActivity(JsSupportWebActivity.class, intent).create(state).start().get();
        assertEquals(server.url("/web/Spring"), shadow(webView(again)).getLastLoadedUrl());
    }

    @Test
    public void unreachablePageShowsTheFailedLoadPage() throws Exception {
        // Port 0 binds a free port; closing it leaves a URL where nothing listens, so the fetch in
        // engineLoads fails and it reports onReceivedError instead of finishing the page.
        ServerSocket closed = new ServerSocket(0);
        String url = "http://127.0.0.1:" + closed.getLocalPort() + "/web/gone";
        closed.close();
        JsSupportWebActivity activity = open(url, "活动");

        engineLoads(activity);
        assertEquals("file:///android_asset/load_page_fail.html", shadow(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void bridgeAnswersThePageThroughItsCallback() throws Exception {
        // Signed in first so that the uid and ticket the bridge hands out belong to a known server
        // account.
        signIn("alice", "alice123");
        JsSupportWebActivity activity = open(server.url("/web/bridge"), "桥");
        WebView webView = webView(activity);
        engineLoads(activity);
        JsInterface bridge = (JsInterface) shadow(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        assertNotNull(bridge);

        long uid = server.data.userByAccount("alice").uid;
        // invoke returns its answer and, once the main looper runs, also answers the page by
        // loading a call that names the callback id; with a uid of 42 the loaded URL would contain
        // invokeWebMethod('cb1',JSON.parse(42)).
        assertEquals(String.valueOf(uid), bridge.invoke("data", "myUid", "{}", "cb1"));
        idle();
        assertTrue(shadow(webView).getLastLoadedUrl().contains("invokeWebMethod('cb1',JSON.parse(" + uid + "))"));
        // the web ticket is one the server takes as alice's
        String ticket = new JSONArray("[" + bridge.invoke("data", "webTicket", "{}", "cb0") + "]").getString(0);
        // Wrapping the returned JSON value in brackets lets JSONArray parse it, and getString(0)
        // gives its text, the key looked up in the server's ticket-to-uid map.
        assertEquals(Long.valueOf(uid), server.tickets.get(ticket));

        bridge.invoke("ui", "setNavigationBar", "{\"title\":{\"title\":\"页面自己的标题\"},\"rightItem\":{\"title\":\"规则\"}}", "cb2");
        idle();
        assertEquals("页面自己的标题", title(activity));
        // a title without colours keeps the bar's colours
        TextView titleView = activity.findViewById(R.id.text_title);
        int titleColor = titleView.getCurrentTextColor();
        bridge.invoke("ui", "setTitleWithBackground", "{\"title\":{\"title\":\"新标题\"}}", "cb6");
        assertEquals("新标题", title(activity));
        assertEquals(titleColor, titleView.getCurrentTextColor());
        TextView right = activity.findViewById(R.id.right_title);
        assertEquals("规则", right.getText().toString());
        // Clicking the right item set by setNavigationBar answers callback cb2 with that item's
        // title as a JSON object.
        right.performClick();
        idle();
        assertTrue(shadow(webView).getLastLoadedUrl().contains("'cb2',JSON.parse('{\"title\":\"规则\"}')"));
        // a right item of setTitleWithBackground takes the button, and its click answers the page
        bridge.invoke("ui", "setTitleWithBackground", "{\"rightItem\":{\"title\":\"帮助\",\"callbackId\":7}}", "cb7");
        // The last loaded URL after the next click names cb7 and carries the item's callbackId of
        // 7.
        idle();
        assertEquals("帮助", right.getText().toString());
        right.performClick();
        idle();
        assertTrue(shadow(webView).getLastLoadedUrl().contains("'cb7',JSON.parse('{\"callbackId\":7}')"));

        // A toast shows the msg text, and the page's answer for cb3 carries code 0.
        bridge.invoke("ui", "toast", "{\"msg\":\"你好\"}", "cb3");
        idle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        assertTrue(shadow(webView).getLastLoadedUrl().contains("'cb3',JSON.parse({\"code\":0"));

        // An unknown module, or an unknown method in a known module, comes back from invoke itself
        // with code -1.
        assertTrue(bridge.invoke("nosuch", "myUid", "{}", "cb4").contains("\"code\":-1"));
        assertTrue(bridge.invoke("device", "nosuch", "{}", "cb5").contains("\"code\":-1"));
    }

    @Test
    public void pageAskingForTheLocationBeforeAnyFixGetsTheCityOfTheFix() throws Exception {
        // Both location permissions are granted and the network provider is enabled, so the app
        // has a system provider it may ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // the device has been on a while (a start within 3 s of the last counts as a repeat)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        JsSupportWebActivity activity = open(server.url("/web/where"), "位置");
        WebView webView = webView(activity);
        engineLoads(activity);
        JsInterface bridge = (JsInterface) shadow(webView).getJavascriptInterface("AndroidJSInterfaceV2");

        // With no fix yet, the first answer is code 1; the final answer arrives later through the
        // same callback id cb.
        String first = bridge.invoke("device", "getLocation", "{}", "cb");
        assertTrue("no fix yet: the page is told to wait, " + first, first.contains("\"code\":1"));
        // the map SDK gets no fix; the system provider is asked
        waitUntil("the system provider is asked", 500, () -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());
        // A fix at 23.13, 113.32, stamped with the current time, is fed to the listener the app
        // registered for the network provider.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);

        // Polls until the last loaded URL answers cb with code 0; that answer must hold the
        // expected city and the latitude as the string "23.13".
        waitUntil("the page gets the fix", () -> shadow(webView).getLastLoadedUrl().contains("'cb',JSON.parse('{\"code\":0"));
        String answer = shadow(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"city\":\"广州市\"") && answer.contains("\"latitude\":\"23.13\""));
    }

    @Test
    public void pageOpensTheShareDialog() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/share"), "分享");
        WebView webView = webView(activity);
        engineLoads(activity);
        JsInterface bridge = (JsInterface) shadow(webView).getJavascriptInterface("AndroidJSInterfaceV2");

        bridge.invoke("ui", "showShareDialog", "{\"title\":\"好页面\",\"url\":\"" + server.url("/web/share") + "\"}", "cb");
        idle();
        // The dialog is a support fragment tagged ShareDialog, added to this activity's fragment
        // manager.
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        assertNotNull(dialog);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void webViewJavascriptBridgeAnswersAHandler() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/wvjb"), "桥");
        WebView webView = webView(activity);
        engineLoads(activity);
        JSBridge bridge = (JSBridge) shadow(webView).getJavascriptInterface("wvJSBridgeObject");

        // the page's callHandler: it signals its queue, the client fetches it, the queue comes back
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        shadow(webView).getWebViewClient().shouldOverrideUrlLoading(view, "wvjbscheme://__WVJB_QUEUE_MESSAGE__");
        idle();
        // This answer is checked as evaluated JavaScript, not as a loaded URL like the answers of
        // the other bridge.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow(webView).getLastEvaluatedJavascript());
        // a call the app doesn't know leaves the rest of its batch to run
        bridge.javaScriptMessageBridge("{\"handlerName\":\"nosuch\",\"callbackId\":\"cb_0\"}"
                + "__WVJB_MESSAGE_SEPERATOR__{\"handlerName\":\"setCommonStorageValueForKey\",\"data\":{\"key\":\"k\",\"value\":\"v\"},\"callbackId\":\"cb_1\"}"
                + "__WVJB_MESSAGE_SEPERATOR__{\"handlerName\":\"getCommonStorageValueForKey\",\"data\":\"k\",\"callbackId\":\"cb_2\"}");
        // The set for cb_1 stores k as v, and the get for cb_2 answers with that value through
        // dispatchMsgToJs, which is the last script evaluated.
        idle();
        assertEquals("javascript:dispatchMsgToJs('{\\\"responseId\\\":\\\"cb_2\\\",\\\"responseData\\\":{\\\"value\\\":\\\"v\\\"}}')",
                shadow(webView).getLastEvaluatedJavascript());

        // deleteSharedCookie clears the page's own domain only
        CookieManager cookies = CookieManager.getInstance();
        cookies.setCookie(server.url("/"), "sid=abc");
        cookies.setCookie("http://other.test/", "sid=abc");
        bridge.javaScriptMessageBridge("{\"handlerName\":\"deleteSharedCookie\",\"data\":\"" + server.url("/web/wvjb") + "\"}"
                + "__WVJB_MESSAGE_SEPERATOR__{\"handlerName\":\"deleteSharedCookie\",\"data\":\"http://other.test/\"}");
        // The request naming the page's URL sets the server host's cookie to sid=0; the request
        // naming the other host leaves that host's cookie unchanged.
        assertEquals("sid=0", cookies.getCookie(server.url("/")));
        assertEquals("sid=abc", cookies.getCookie("http://other.test/"));
    }

    @Test
    public void whatTheAppSendsBeforeThePageHasLoadedReachesItsBridgeAfter() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/wvjb"), "桥");
        WebView webView = webView(activity);
        // an event the app tells the page's bridge of while the page is still loading
        ((WebBridge) webView.getWebViewClient()).sendMessage("brdigeEventHandler", new JSONObject().put("type", "FollowEvent"));
        // Nothing has been evaluated yet: the message waits while the page is unfinished.
        idle();
        assertNull(shadow(webView).getLastEvaluatedJavascript());

        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        // onPageFinished is called directly, without the fetch that engineLoads makes.
        shadow(webView).getWebViewClient().onPageFinished(view, page(activity).getCurrentUrl());
        List<String> scripts = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The shadow keeps only the latest evaluated script, so the test runs one task at a time
        // and records the value after each; a task that evaluates nothing repeats the previous
        // value.
        while (!main.isIdle()) {
            main.runOneTask();
            scripts.add(String.valueOf(shadow(webView).getLastEvaluatedJavascript()));
        }
        int bridgeScript = -1, event = -1;
        // Walking down from the end leaves each index at the first entry that matches; with
        // entries [a, bridge, bridge, event], bridgeScript is 1 and event is 3.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).contains("window.dispatchMsgToJs = function")) bridgeScript = i;
            if (scripts.get(i).contains("FollowEvent")) event = i;
        }
        // The queued event must first be evaluated after the script that defines dispatchMsgToJs.
        assertTrue(scripts.toString(), bridgeScript >= 0 && event > bridgeScript);
    }

    @Test
    public void aNullValueRemovesTheStoredKey() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/wvjb"), "桥");
        WebView webView = webView(activity);
        engineLoads(activity);
        JSBridge bridge = (JSBridge) shadow(webView).getJavascriptInterface("wvJSBridgeObject");

        bridge.javaScriptMessageBridge("{\"handlerName\":\"setCommonStorageValueForKey\",\"data\":{\"key\":\"gone\",\"value\":\"v\"},\"callbackId\":\"cb_1\"}"
                + "__WVJB_MESSAGE_SEPERATOR__{\"handlerName\":\"setCommonStorageValueForKey\",\"data\":{\"key\":\"gone\",\"value\":null},\"callbackId\":\"cb_2\"}"
                + "__WVJB_MESSAGE_SEPERATOR__{\"handlerName\":\"getCommonStorageValueForKey\",\"data\":\"gone\",\"callbackId\":\"cb_3\"}");
        // The key is set and then cleared in one batch; the get for cb_3 answers with an empty
        // object as its responseData.
        idle();
        assertEquals("javascript:dispatchMsgToJs('{\\\"responseId\\\":\\\"cb_3\\\",\\\"responseData\\\":{}}')",
                shadow(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void yyClientClosesTheScreen() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/close"), "关闭");
        engineLoads(activity);
        WebViewFragment.ActivityJsInterface yyClient =
                (WebViewFragment.ActivityJsInterface) shadow(webView(activity)).getJavascriptInterface("YYClient");

        // Called on the test thread with no idle afterwards, and the activity is finishing
        // straight after the call.
        yyClient.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aScreenAskedToRefreshOnReturnAnswersOkWhenClosed() throws Exception {
        // return_refresh is set to 1 and no title extra is given; the back view finishes the
        // screen with RESULT_OK.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", server.url("/web/Spring")).putExtra("return_refresh", 1);
        JsSupportWebActivity activity = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        waitUntil("the page is loading", () -> page(activity) != null && page(activity).getCurrentUrl() != null);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aPageWithFeedbackOffersItOnTheTitleBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", server.url("/web/Spring")).putExtra("yywebtitle", "帮助")
                .putExtra("usefeedback", true);
        JsSupportWebActivity activity = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        TextView feedback = activity.findViewById(R.id.right_title);
        // usefeedback makes right_title visible with its text; that text's colour must differ from
        // the title bar's background colour, and the view must have a click listener.
        waitUntil("the feedback button shows", 100, () -> feedback.getVisibility() == View.VISIBLE);
        assertEquals("反馈", feedback.getText().toString());
        assertNotEquals(((ColorDrawable) activity.findViewById(R.id.web_title).getBackground()).getColor(), feedback.getCurrentTextColor());
        assertTrue(feedback.hasOnClickListeners());
        Screens.save(activity, "web-1-feedback");
    }

    @Test
    public void certificateWarningProceedsOnlyOnContinueAndAsksEachTime() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/Spring"), "活动");
        engineLoads(activity);
        android.webkit.WebView view = (android.webkit.WebView) webView(activity).getView();
        List<String> answers = new ArrayList<>();
        SslErrorHandler handler = new SslErrorHandler() {
            @Override public void proceed() { answers.add("proceed"); }
            @Override public void cancel() { answers.add("cancel"); }
        };
        // Each round raises a new certificate error on the same handler and clicks one dialog
        // button; a fresh dialog shows every time, so the list records cancel, proceed and cancel
        // in click order.
        for (int button : new int[]{R.id.btn_cancel, R.id.btn_ok, R.id.btn_cancel}) {
            shadow(webView(activity)).getWebViewClient().onReceivedSslError(view, handler,
                    new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, server.url("/web/Spring")));
            idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(button).performClick();
            idle();
        }
        assertEquals(Arrays.asList("cancel", "proceed", "cancel"), answers);
    }

    @Test
    public void aPickedPhotoReachesThePageWithinTheAskedBounds() throws Exception {
        JsSupportWebActivity activity = open(server.url("/web/photo"), "照片");
        WebView webView = webView(activity);
        engineLoads(activity);
        JsInterface bridge = (JsInterface) shadow(webView).getJavascriptInterface("AndroidJSInterfaceV2");
        // Type 2 starts another activity; the result handed back below carries the path of a 2560
        // by 1440 JPEG under the portrait_clip_key extra.
        bridge.invoke("ui", "openCameraOrAlbumCommon", "{\"type\":2}", "cb");
        idle();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2560, 1440, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("portrait_clip_key", photo.getPath()));
        // The answer reaches the page through unifiedResultToWeb with '2' and a base64 thumbnail;
        // for the 2560-wide photo the thumbnail must decode to a width of 1280.
        waitUntil("the page gets the photo", () -> shadow(webView).getLastLoadedUrl().contains("unifiedResultToWeb('2'"));
        Matcher thumbnail = Pattern.compile("\"thumbnail\":\"([^\"]+)\"").matcher(shadow(webView).getLastLoadedUrl());
        assertTrue(thumbnail.find());
        // The JSON in the answer writes each slash as \/, so it is turned back into a slash before
        // decoding.
        byte[] jpeg = Base64.decode(thumbnail.group(1).replace("\\/", "/"), Base64.DEFAULT);
        assertEquals(1280, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    // ------------------------------------------------------------------ helpers

    private static JsSupportWebActivity open(String url, String title) throws Exception {
        // Builds the screen with the url and title extras and waits for the web fragment to appear
        // with a current URL; the fetch is left to engineLoads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsSupportWebActivity.class)
                .putExtra("yyweburl", url).putExtra("yywebtitle", title);
        JsSupportWebActivity activity = Robolectric.buildActivity(JsSupportWebActivity.class, intent).setup().get();
        waitUntil("the page is loading", () -> page(activity) != null && page(activity).getCurrentUrl() != null);
        return activity;
    }

    private static WebViewFragment page(JsSupportWebActivity activity) {
        // Null until the fragment tagged web_content is added, which the wait in open covers.
        return (WebViewFragment) activity.getSupportFragmentManager().findFragmentByTag("web_content");
    }

    private static WebView webView(JsSupportWebActivity activity) {
        return page(activity).getWebView();
    }

    private static ShadowWebView shadow(WebView webView) {
        // Robolectric shadows the platform android.webkit.WebView, so the view behind the library
        // WebView is cast to that class; the cast needs getView() to return it.
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    private static String title(JsSupportWebActivity activity) {
        // Idles first so that title changes posted to the main looper have reached the view.
        idle();
        return ((TextView) activity.findViewById(R.id.text_title)).getText().toString();
    }

    /**
     * The web engine's part: fetches the page the app loaded and reports it to the app's clients.
     */
    private static void engineLoads(JsSupportWebActivity activity) throws Exception {
        WebView webView = webView(activity);
        android.webkit.WebView view = (android.webkit.WebView) webView.getView();
        String url = page(activity).getCurrentUrl();
        WebViewClient client = shadow(webView).getWebViewClient();
        // Reports in the order an engine would: page started, then the fetch, the title, and page
        // finished.
        client.onPageStarted(view, url, null);
        String html;
        try {
            // Any IOException from opening or reading, which for HttpURLConnection includes an
            // HTTP error status, is reported as ERROR_CONNECT, and the page is never finished.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the whole body a single token, so next() returns all of
                // it.
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            idle();
            return;
        }
        // Only the first <title> that opens and closes on one line is matched, since . stops at
        // line ends; with no title, the chrome client is not called.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(html);
        if (title.find()) {
            shadow(webView).getWebChromeClient().onReceivedTitle(view, title.group(1));
        }
        client.onPageFinished(view, url);
        idle();
    }
}
