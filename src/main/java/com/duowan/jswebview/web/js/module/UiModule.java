/*
 * Implements the "ui" bridge module that web pages call by method name through invoke. invoke
 * walks a chain of name comparisons and hands the JSON parameter string, the page's ResultCallback
 * and the current activity to one anonymous MethodHandler per method. Most handlers parse the
 * parameter with org.json and act on the activity, the JsCallback page controller or the
 * WebViewController, then report a ResultData both through the callback, usually wrapped in single
 * quotes, and as the returned string. Some calls leave state behind for later bus events: parked
 * login callbacks, per-event callback queues and the redirect URLs for phone binding and the
 * credit flow, which the @BusEvent methods read when login, share, page-back or bind-phone events
 * arrive. The constructor registers the module with ServiceLocator, and destroy must be called to
 * unregister it and any login listener.
 */
package com.duowan.jswebview.web.js.module;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.duowan.baseapi.service.navigation.INavigationService;
import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.config.ShareConfig;
import com.duowan.baseapi.service.share.wrapper.ShareRequest;
import com.duowan.baseapi.shenqu.ShenquDetailMarshall;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.basesdk.schemelaunch.SodaUriServiceImpl;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.basesdk.util.ActivityUtils;
import com.duowan.basesdk.util.StringUtils2;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.jswebview.R;
import com.duowan.jswebview.business.event.BindPhoneResultEvent;
import com.duowan.jswebview.business.event.EmptyEvent;
import com.duowan.jswebview.business.event.EventMarker;
import com.duowan.jswebview.util.JsonParser2;
import com.duowan.jswebview.dialog.manager.DialogLinkManager;
import com.duowan.jswebview.url.UrlUtils;
import com.duowan.jswebview.web.WebPageInfo;
import com.duowan.jswebview.web.WebViewController;
import com.duowan.jswebview.web.WebViewHolder;
import com.duowan.jswebview.web.model.DownloadFileInfo;
import com.duowan.jswebview.web.model.LoginResult;
import com.duowan.jswebview.web.model.ResultData;
import com.duowan.jswebview.web.ui.JsCallback;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebView;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.event.AccountInfo2;
import com.garvato.core.ent.event.GetBackPasswordSuccessEvent;
import com.garvato.core.ent.event.LoginCancelEvent;
import com.garvato.core.ent.event.LoginSuccessEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UiModule implements JsModule, EventCompat {

	private static final String TAG = "UiModule";

	/**
	 * Weak so the module never keeps a finished activity alive; nearly every handler reads it
	 * afresh and treats a cleared reference as an invalid context with code -1.
	 */
	private WeakReference<Activity> activityHolder = null;

	/**
	 * Target of navigation bar and back button calls; set from the controller argument, or from
	 * the activity when the activity itself implements WebViewController, and otherwise left null
	 * so isWebViewReady reports false.
	 */
	private WeakReference<WebViewController> webViewHolder = null;

	/**
	 * Weak link to the holder that owns the WebView; addClientFilter and setWebviewUA only act
	 * when it is set and still alive.
	 */
	private WeakReference<WebViewHolder> webFragmentHolder;
	/**
	 * Held strongly and set to null by destroy; handlers that use it without a null check, such as
	 * refreshForce, navigationBack and closeWebDialog, expect to run only before destroy.
	 */
	private JsCallback webUiController = null;
	/**
	 * Callback saved by showLoginView or showSMSLoginView and answered by onLoginEvent once a
	 * UserIdHolder event arrives; a newer call replaces it.
	 */
	private ResultCallback pendingWebCallback;
	private DialogLinkManager webAppBridge;
	/**
	 * Listener created by showLoginPage; kept so the next showLoginPage or destroy can unregister
	 * it before another one is registered.
	 */
	private EventCompat loginEventListener;
	/**
	 * Created lazily on the first bind and reused, so repeated bind calls go through the same
	 * binder.
	 */
	private EventBinder eventBinder;
	String defaultCode = "00";

	/**
	 * A null activity leaves activityHolder null, and most handlers call activityHolder.get()
	 * without checking the holder, so callers are expected to pass an activity; the other
	 * arguments may be null.
	 */
	public UiModule(Activity activity, WebViewController webViewController, JsCallback webUiController, WebViewHolder webFragmentHolder) {
		if (activity != null) {
			activityHolder = new WeakReference<Activity>(activity);
			webAppBridge = new DialogLinkManager(activity);
		}
		if (webFragmentHolder != null) {
			this.webFragmentHolder = new WeakReference<WebViewHolder>(webFragmentHolder);
		}
		this.webUiController = webUiController;
		// When both a controller and an activity implementing WebViewController are given, the
		// explicit controller wins.
		if (webViewController != null)
			webViewHolder = new WeakReference<WebViewController>(webViewController);
		else if (activity instanceof WebViewController)
			webViewHolder = new WeakReference<WebViewController>((WebViewController) activity);
		ServiceLocator.register(this);
	}

	@Override
	public void onEventBind() {
		if (eventBinder == null) {
			eventBinder = new UiModuleBinder<>();
		}
		eventBinder.bindEvent(this);
	}

	@Override
	public void onEventUnBind() {
		if (eventBinder != null) {
			eventBinder.unBindEvent();
		}
	}

	@Override
	public String getModuleName() {
		return "ui";
	}

	/**
	 * Clears the activity and holder references and the page controller, then unregisters the
	 * login listener and the module itself. webViewHolder is left as it is, but handlers check the
	 * cleared activity first and answer -1.
	 */
	@Override
	public void destroy() {
		if (activityHolder != null)
			activityHolder.clear();
		if (webFragmentHolder != null) {
			webFragmentHolder.clear();
		}
		webUiController = null;
		if (loginEventListener != null) ServiceLocator.unregister(loginEventListener);
		ServiceLocator.unregister(this);
	}

	/**
	 * Returns the live activity or null; this is the context every handler receives, so handlers
	 * that cast it to Activity, FragmentActivity or BaseActivity assume a non-null activity of
	 * that type.
	 */
	private Context getContext() {
		if (activityHolder != null && activityHolder.get() != null)
			return activityHolder.get();
		return null;
	}

	/**
	 * Dispatches by exact, case-sensitive method name. Names listed with an empty branch, and
	 * names not listed at all, return an empty string and never invoke the callback, so a page
	 * waiting on that callback gets no answer.
	 */
	@Override
	public String invoke(String method, String param, ResultCallback callback) {
		// Logs the full parameter string of every call at info level, whatever the method.
		MLog.info(TAG, "invoke() called : method=" + method + " , param=" + param);
		String result = "";
		if ("closeWebPage".equals(method)) {
			result = closeWebPageHandler.handle(param, callback, getContext());
		} else if ("hideWebPage".equals(method)) {
			result = hideWebPageHandler.handle(param, callback, getContext());
		} else if ("showExchangeRedDiamondPage".equals(method)) {
			result = showExchangeRedDiamondHandler.handle(param, callback, getContext());
		} else if ("ys_channelChange".equals(method)
				|| "ys_closeTopWebView".equals(method)
				|| "ys_showTopWebView".equals(method)) {
			// known methods without a handler in this module return an empty result
		} else if ("setNavigationBarTitle".equals(method)) {
			result = setNavigationBarTitleHandler.handle(param, callback, getContext());
		} else if ("showNobleRightButton".equals(method)) {
			result = showNobleRightButtonHandler.handle(param, callback, getContext());
		} else if ("hideNobleRightButton".equals(method)) {
			result = hideNobleRightButtonHandler.handle(param, callback, getContext());
		} else if ("moveStart".equals(method)) {

		} else if ("toast".equals(method)) {
			result = toastHandler.handle(param, callback, getContext());
		} else if ("showAlertDialog".equals(method)) {
			result = showAlertDialogHandler.handle(param, callback, getContext());
		} else if ("showThreeButtonDialog".equals(method)) {

		} else if ("showLoginDialog".equals(method)) {
			result = showLoginDialogHandler.handle(param, callback, getContext());
		} else if ("showNewLoginDialog".equals(method) || "showLoginDialogWithText".equals(method)) {
			// Two method names share this handler.
			result = showNewLoginDialogHandler.handle(param, callback, getContext());

		} else if ("showLoginPage".equals(method)) {
			result = showLoginPageHandler.handle(param, callback, getContext());
		} else if ("showLoginView".equals(method)) {
			result = showLoginViewHandler.handle(param, callback, getContext());
		} else if ("goto".equals(method)) {
			result = gotoHandler.handle(param, callback, getContext());
		} else if ("popViewController".equals(method)) {
			result = popViewControllerHandler.handle(param, callback, getContext());
		} else if ("closeAllWindow".equals(method)) {

		} else if ("gotoBrowser".equals(method)) {
			result = gotoBrowserHandler.handle(param, callback, getContext());
		} else if ("showBackBtn".equals(method)) {
			result = showBackBtnHandler.handle(param, callback, getContext());
		} else if ("hideBackBtn".equals(method)) {
			result = hideBackBtnHandler.handle(param, callback, getContext());
		} else if ("webHeightPx".equals(method)) {
			result = webHeightHandler.handle(param, callback, getContext());
		} else if ("startDisplay".equals(method)) {

		} else if ("share".equals(method)) {

		} else if ("playAnimation".equals(method)) {
			result = playAnimationHandler.handle(param, callback, getContext());
		} else if ("downLoadAndOpen".equals(method)) {
			result = downloadAndOpenHandler.handle(param, callback, getContext());
		} else if ("checkIsInstall".equals(method)) {
			result = checkInstallHandler.handle(param, callback, getContext());
		} else if ("openCameraOrAlbum".equals(method)) {
			result = openCameraOrAlbumHandler.handle(param, callback, getContext());
		} else if ("openCameraOrAlbumCommon".equals(method)) {

			result = openCameraOrAlbumCommonHandler.handle(param, callback, getContext());
		} else if ("previewPhoto".equals(method)) {

		} else if ("setNavigationBar".equals(method)) {
			result = setNavigationBarHandler.handle(param, callback, getContext());
		} else if ("setNavigationRightButton".equals(method)) {

		} else if ("setPullRefreshEnable".equals(method)) {
			result = setPullRefreshHandler.handle(param, callback, getContext());
		} else if ("checkOpenLive".equals(method)) {

		} else if ("showReportView".equals(method)) {
			result = showReportViewHandler.handle(param, callback, getContext());
		} else if ("setPageBackMode".equals(method)) {
			result = setPageBackModeHandler.handle(param, callback, getContext());
		} else if ("setLayout".equals(method)) {
			result = setLayoutHandler.handle(param, callback, getContext());
		} else if ("showAct".equals(method)) {
			result = showActHandler.handle(param, callback, getContext());
		} else if ("openActWindow".equals(method)) {
			result = openActWindowHandler.handle(param, callback, getContext());
		} else if ("closeActWindow".equals(method)) {
			result = closeActWindowHandler.handle(param, callback, getContext());
		} else if ("getOrientation".equals(method)) {
			result = getOrientationHandler.handle(param, callback, getContext());
		} else if ("getScreenSize".equals(method)) {

		} else if ("buyAtmosphereLampSuccess".equals(method)) {

		} else if ("startMonitor".equals(method)) {
			result = startMonitorHandler.handle(param, callback, getContext());

		} else if ("setTitleWithBackground".equals(method)) {
			result = setTitleWithBackgroundHandler.handle(param, callback, getContext());
		} else if ("hjbCallSuccess".equals(method)) {

		} else if ("showTrueLoveAlertDialog".equals(method)) {

		} else if ("toJSSupportedWebView".equals(method)) {
			result = toJsSupportedWebViewHandler.handle(param, callback, getContext());
		} else if ("getAuxiliaryVideoViewFrame".equals(method)) {

		} else if ("getScreenSizePX".equals(method)) {

		} else if ("onShortCutPayDialog".equals(method)) {

		} else if ("onExchangeSuccessToast".equals(method)) {
			result = exchangeSuccessToastHandler.handle(param, callback, getContext());
		} else if ("onCloseTaskWebDialog".equals(method)) {
			result = closeTaskWebDialogHandler.handle(param, callback, getContext());
		} else if ("onRefreshTaskSystem".equals(method)) {
			result = refreshTaskSystemHandler.handle(param, callback, getContext());
		} else if ("setLayoutPX".equals(method)) {

		} else if ("getCurrentVideoMode".equals(method)) {

		} else if ("queryDailyCommission".equals(method)) {

		} else if ("commitDailyCommission".equals(method)) {

		} else if ("commitCommissionRecording".equals(method)) {

		} else if ("openLampLikeEdit".equals(method)) {

		} else if ("zmCerticate".equals(method)) {
			result = zmCertificateHandler.handle(param, callback, getContext());
		} else if ("zhimacredit".equals(method)) {
			result = zhimaCreditHandler.handle(param, callback, getContext());
		} else if ("setWebViewHeight".equals(method)) {
			result = setWebViewHeightHandler.handle(param, callback, getContext());
		} else if ("setWebViewWidth".equals(method)) {
			result = setWebViewWidthHandler.handle(param, callback, getContext());
		} else if ("queryYbHistory".equals(method)) {

		} else if ("webViewLog".equals(method)) {
			result = webViewLogHandler.handle(param, callback, getContext());
		} else if ("setWebviewUA".equals(method)) {
			result = setWebviewUaHandler.handle(param, callback, getContext());
		} else if ("addClientFilter".equals(method)) {
			result = addClientFilterHandler.handle(param, callback, getContext());
		} else if ("isMinLive".equals(method)) {

		} else if ("copyText".equals(method)) {
			result = copyTextHandler.handle(param, callback, getContext());
		} else if ("onBindPhoneResult".equals(method)) {
			result = bindPhoneResultHandler.handle(param, callback, getContext());
		} else if ("onModifyPasswordResult".equals(method)) {
			result = modifyPasswordResultHandler.handle(param, callback, getContext());
		} else if ("onGetBackPasswordResult".equals(method)) {
			result = getBackPasswordResultHandler.handle(param, callback, getContext());
		} else if ("onOutputPageLog".equals(method)) {
			result = outputPageLogHandler.handle(param, callback, getContext());
		} else if ("closeWebDialog".equals(method)) {
			result = closeWebDialogHandler.handle(param, callback, getContext());
		} else if ("isClientSupportAsynWebView".equals(method)) {
			result = asyncWebViewSupportHandler.handle(param, callback, getContext());
		} else if ("closeGiftPk".equals(method)) {
		} else if ("launchLivePlugin".equals(method)) {
		} else if ("pkCloseRight".equals(method)) {
		} else if ("closeWeekStarWeb".equals(method)) {
			result = closeWeekStarWebHandler.handle(param, callback, getContext());
		} else if ("hdid".equals(method)) {
		} else if ("onStartUpYearPk".equals(method)) {
		} else if ("getSugToken".equals(method)) {
		} else if ("openSettings".equals(method)) {
		} else if ("guessWordShare".equals(method)) {
		} else if ("payByAli".equals(method)) {
		} else if ("payByWX".equals(method)) {
		} else if ("isSupportAliPay".equals(method)) {
			result = isSupportAliPayHandler.handle(param, callback, getContext());
		} else if ("isSupportWXPay".equals(method)) {
			result = isSupportWxPayHandler.handle(param, callback, getContext());
		} else if ("onOrderStatusChange".equals(method)) {
		} else if ("screenWidthHeight".equals(method)) {
		} else if ("closeOnePieceWindow".equals(method)) {
		} else if ("openOnePieceWindow".equals(method)) {
		} else if ("showProgressWindow".equals(method)) {
			result = showProgressWindowHandler.handle(param, callback, getContext());
		} else if ("showApplyTreasureDialog".equals(method)) {
		} else if ("showChuanYunJianBroadcast".equals(method)) {
		} else if ("openBindPhone".equals(method)) {
			result = openBindPhoneHandler.handle(param, callback, getContext());
		} else if ("enableShakeService".equals(method)) {
		} else if ("showOnePieceHud".equals(method)) {
		} else if ("hideOnePieceHud".equals(method)) {
		} else if ("openCameraOrAlbumForUrl".equals(method)) {
		} else if ("isUsingAsynWebView".equals(method)) {
			result = asyncWebViewUsageHandler.handle(param, callback, getContext());
		} else if ("onePieceSelectPhoto".equals(method)) {
		} else if ("onePieceUploadImages".equals(method)) {
		} else if ("gotoPayOneOrder".equals(method)) {
		} else if ("basketballGameShare".equals(method)) {
		} else if ("setNavigationBarAppearance".equals(method)) {
			result = navigationAppearanceHandler.handle(param, callback, getContext());
		} else if ("submitFeedBack".equals(method)) {
		} else if ("showActionSheet".equals(method)) {
		} else if ("showTreasureBoxRedPoint".equals(method)) {
		} else if (TextUtils.equals("jumpPlayList", method)) {
			result = jumpPlayListHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("jumpWebView", method)) {
			result = jumpWebViewHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("pushBindPhoneView", method)) {
			result = pushBindPhoneViewHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("setContextAppearRefresh", method)) {
			result = setContextAppearRefreshHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("showShareDialog", method)) {
			result = showShareDialogHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("showSMSLoginView", method)) {
			result = showSmsLoginViewHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals("navigationBack", method)) {
			result = navigationBackHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals(refreshForceHandler.getMethodName(), method)) {
			result = refreshForceHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals(hideLoadingHandler.getMethodName(), method)) {
			result = hideLoadingHandler.handle(param, callback, getContext());
		} else if (TextUtils.equals(addEventCallbackHandler.getMethodName(), method)) {
			result = addEventCallbackHandler.handle(param, callback, getContext());
		}
		return result;
	}

	/**
	 * Routes a uri string through SodaUriServiceImpl; record uris first need camera and microphone
	 * permission. The reply is built and sent right away, so in the permission path it reflects
	 * only the parse result, not what happens after the user answers.
	 */
	private MethodHandler gotoHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "goto";
		}

		@Override
		public String handle(String param, final ResultCallback callback, final Context context) {
			final ResultData data = new ResultData();
			try {
				JSONObject json = new JSONObject(param);
				// A missing uri key gives an empty string, which isRecordUri does not match and
				// dispatchGotoUri still passes on.
				final String uri = json.optString("uri", "");
				MLog.info(TAG, "goto uri:" + param);

				final Activity activity = activityHolder.get();
				if (isRecordUri(uri)) {
					((BaseActivity) context).requestCameraPermissions(new BaseActivity.CameraPermissionCallback() {
						@Override
						public void onGranted() {
							dispatchGotoUri(data, uri, activity);
						}

						@Override
						public void onDenied() {
							// Denial only logs; the page was already answered by the time the user
							// responds.
							MLog.info(TAG, "goto uri noPermission toRecord");
						}
					}, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
				} else {
					dispatchGotoUri(data, uri, activity);
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
				data.code = -1;
			}
			// The ResultData is serialized once and the same text feeds both the quoted callback
			// reply and the return value.
			String result = JsonParser2.toJson(data);
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};

	/**
	 * Takes the activity captured when the call arrived; a null activity means the page is gone,
	 * so the uri is dropped and code -1 set. The uri itself goes to the shared SodaUriServiceImpl
	 * instance, not to the activity.
	 */
	private void dispatchGotoUri(ResultData data, String uri, Activity activity) {
		if (activity != null) {
			SodaUriServiceImpl.getInstance().handleUriStringSimple(uri);
		} else {
			MLog.warn(TAG, "stop goto uri, invalid context.");
			data.code = -1;
		}
	}


	/**
	 * UriMatcher compares only the authority and the path segments and ignores the scheme. With
	 * authority TinyVideo, the path Record or Record plus one more segment returns 1, for example
	 * any scheme with TinyVideo/Record/abc, while TinyVideo/Record/a/b or another authority gives
	 * NO_MATCH. The matcher is rebuilt on every call.
	 */
	private boolean isRecordUri(String uri) {
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("TinyVideo", "Record/", 1);
		uriMatcher.addURI("TinyVideo", "Record/*", 1);
		int result = uriMatcher.match(Uri.parse(uri));
		return result == 1;
	}

	/**
	 * Only logs the fgtpwdAccount value; a missing key or bad JSON throws JSONException, which
	 * sets code -1 and puts the exception message in msg.
	 */
	private MethodHandler outputPageLogHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onOutputPageLog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject json = new JSONObject(param);
				String account = json.getString("fgtpwdAccount");
				MLog.info("UIModule", "onOutputPageLog(): Modify or GetBack Password Called, User Account:" + account);
			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error("UIModule", "onOutputPageLog error=" + e);
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Forwards the bind result as a BindPhoneResultEvent, the type onBindPhoneStateEvent consumes,
	 * and closes the page itself when there is no redirect to follow. Both code and uid are read
	 * with getString, so a missing key throws before the event is posted and the reply carries
	 * code -1.
	 */
	private MethodHandler bindPhoneResultHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onBindPhoneResult";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject pramObj = new JSONObject(param);
				String code = pramObj.getString("code");
				// isJumpSuccessed defaults to false when the key is absent; a present value that
				// is neither a boolean nor a true or false string throws.
				boolean isJumpSuccessed = (pramObj.has("isJumpSuccessed")) ? pramObj.getBoolean("isJumpSuccessed") : false;

				EventBus.getInstance().post(new BindPhoneResultEvent(code, pramObj.getString("uid")));
				MLog.info(TAG, "[onBindPhoneResult] pramObj=" + pramObj);
				// Self-close applies only for code "0" when the page did not ask to jump and
				// openBindPhone stored no redirect URL; otherwise navigation is left to
				// onBindPhoneStateEvent.
				if (code.equals("0") && !isJumpSuccessed && StringUtils2.isBlank(bindPhoneRedirectUrl)) {
					final Activity activity = activityHolder.get();
					if (activity != null) {
						Toast.makeText(activity, activity.getString(R.string.bind_mobile_success), Toast.LENGTH_SHORT).show();

						// Finishes the activity two seconds later on the main thread, after the
						// toast has been shown; the consumer holds the activity strongly until the
						// timer fires.
						Observable.timer(2L, TimeUnit.SECONDS)
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Consumer<Long>() {
									@Override
									public void accept(Long tick) throws Exception {
										activity.finish();
										MLog.info("UIModule", "onModifyPasswordResult success : Activity finished");
									}
								});
					} else {
						MLog.error("UIModule", "onModifyPasswordResult success : Activity is null");
					}
				}
			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error("UIModule", "onBindPhoneResult error=" + e);
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Finishes the current activity right away when code is "0"; other codes only reply. A missing
	 * code key throws and yields code -1.
	 */
	private MethodHandler modifyPasswordResultHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onModifyPasswordResult";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject pramObj = new JSONObject(param);
				if (pramObj.getString("code").equals("0")) {
					MLog.info("UIModule", "onModifyPasswordResult success!");
					final Activity activity = activityHolder.get();
					if (activity != null) {
						activity.finish();
						MLog.info("UIModule", "onModifyPasswordResult success : Activity finished");
					} else {
						MLog.error("UIModule", "onModifyPasswordResult success : Activity is null");
					}
				}
			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error("UIModule", "onModifyPasswordResult error=" + e);
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Same as the modify flow, but posts GetBackPasswordSuccessEvent before finishing, so the
	 * event goes out even when the activity is already gone.
	 */
	private MethodHandler getBackPasswordResultHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onGetBackPasswordResult";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject pramObj = new JSONObject(param);
				if (pramObj.getString("code").equals("0")) {
					MLog.info("UIModule", "onGetBackPasswordResult success!");
					EventBus.getInstance().post(new GetBackPasswordSuccessEvent());
					final Activity activity = activityHolder.get();
					if (activity != null) {
						activity.finish();
						MLog.info("UIModule", "onGetBackPasswordResult success : Activity finished");
					} else {
						MLog.error("UIModule", "onGetBackPasswordResult success : Activity is null");
					}
				}

			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error("UIModule", "onGetBackPasswordResult error=" + e);
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Parses the whole parameter as a WebPageInfo and hands it to the web holder. This handler
	 * uses code 1 for accepted and 0 for rejected, unlike the -1 convention elsewhere; a null or
	 * cleared holder or an unparsable parameter gives 0.
	 */
	private MethodHandler addClientFilterHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "addClientFilter";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			WebViewHolder webFrag = webFragmentHolder != null ? webFragmentHolder.get() : null;
			if (null != webFrag) {
				WebPageInfo info = JsonParser2.fromJson(param,
						WebPageInfo.class);
				if (info == null) {
					data.code = 0;
				} else {
					// Only info with at least one entry in sizes is stored; an empty or missing
					// sizes array stores nothing and leaves the code as ResultData sets it.
					if (info.sizes != null && info.sizes.length > 0) {
						data.code = 1;
						webFrag.setPageInfo(info);
					}
				}
			} else {
				data.code = 0;
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * An empty parameter skips all work and replies success. Otherwise the extendInfo object, if
	 * present, is copied key by key into a string map using optString, so nested values become
	 * their JSON text.
	 */
	private MethodHandler showReportViewHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showReportView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			MLog.info(TAG, "jsdev_a showReportView");
			ResultData data = new ResultData();
			try {
				if (!FP.empty(param)) {
					Activity stubContext = activityHolder.get();
					if (stubContext != null) {
						JSONObject jsonObject = new JSONObject(param);
						JSONObject extendInfoObject = jsonObject.optJSONObject("extendInfo");
						Map<String, String> extendInfo = new HashMap<String, String>();
						if (extendInfoObject != null) {
							Iterator<String> iterator = extendInfoObject.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								extendInfo.put(key, extendInfoObject.optString(key));
							}
						}
					} else {
						// A cleared activity replies -1 and returns early, skipping the common
						// reply below so the callback fires only once.
						MLog.error(TAG, "stop invoke showReportView,contextHolder is null.");
						data.code = -1;
						if (callback != null)
							callback.onResult("'" + JsonParser2.toJson(data) + "'");
						return JsonParser2.toJson(data);
					}
				}
			} catch (Throwable e) {
				MLog.error(TAG, "stop invoke showReportView,invalid context.error=" + e);
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * isRefresh defaults to false when missing, so a call without it turns pull to refresh off on
	 * the page controller. A null controller is skipped silently and the call still reports
	 * success.
	 */
	private MethodHandler setPullRefreshHandler = new MethodHandler() {


		@Override
		public String getMethodName() {
			return "setPullRefreshEnable";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			MLog.info(TAG, "jsdev_a setPullRefreshEnable");
			ResultData data = new ResultData();
			try {
				if (!FP.empty(param)) {
					JSONObject jsonObject = new JSONObject(param);
					if (webUiController != null)
						webUiController.setPullRefreshEnabled(Boolean.valueOf(jsonObject.optBoolean("isRefresh")));
				}
			} catch (Throwable e) {
				MLog.error(TAG, "stop invoke setPullRefreshEnable,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Maps the numeric type 1, 2 or 3 to a fixed argument triple for
	 * ARouterNavigationUtils.openPictureTaker, passed through unchanged. A missing type reads as 0
	 * and, like any other unknown value, replies -1 with an explanation in data.
	 */
	private MethodHandler openCameraOrAlbumCommonHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "openCameraOrAlbumCommon";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a openCameraOrAlbumCommon");
			ResultData data = new ResultData();
			try {
				JSONObject jsonObject = new JSONObject(param);
				Activity stubContext = activityHolder.get();
				if (stubContext == null) {
					MLog.error(TAG, "stop invoke openCameraOrAlbumCommon ,contextHolder is null.");
					data.code = -1;
					if (callback != null)
						callback.onResult("'" + JsonParser2.toJson(data) + "'");
					// Returns before the switch so the callback is called only once.
					return JsonParser2.toJson(data);
				}
				switch (jsonObject.optInt("type")) {
					case 1:
						ARouterNavigationUtils.openPictureTaker(stubContext, 6101, 1, 2);
						break;
					case 2:
						ARouterNavigationUtils.openPictureTaker(stubContext, 6102, 2, 2);
						break;
					case 3:
						ARouterNavigationUtils.openPictureTaker(stubContext, 6103, 3, 2);
						break;
					default:
						MLog.error(TAG, "stop invoke openCameraOrAlbumCommon,type not found.");
						data.code = -1;
						data.data = "stop invoke openCameraOrAlbumCommon,type not found.";
						if (callback != null)
							callback.onResult("'" + JsonParser2.toJson(data) + "'");
						return JsonParser2.toJson(data);
				}
			} catch (Throwable e) {
				MLog.error(TAG, "stop invoke openCameraOrAlbumCommon,invalid error=" + e);
				data.code = -1;
			}

			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Same shape as openCameraOrAlbumCommon but accepts types 2 to 5, each with its own fixed
	 * argument triple; type 1 is not accepted here and falls to the error branch.
	 */
	private MethodHandler openCameraOrAlbumHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "openCameraOrAlbum";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a openCameraOrAlbum");
			ResultData data = new ResultData();
			try {
				JSONObject jsonObject = new JSONObject(param);
				Activity stubContext = activityHolder.get();
				if (stubContext == null) {
					MLog.error(TAG, "stop invoke openCameraOrAlbum ,contextHolder is null.");
					data.code = -1;
					if (callback != null)
						callback.onResult("'" + JsonParser2.toJson(data) + "'");
					return JsonParser2.toJson(data);
				}
				switch (jsonObject.optInt("type")) {
					case 2:
						ARouterNavigationUtils.openPictureTaker(stubContext, 2011, 1, 2);
						break;
					case 3:
						ARouterNavigationUtils.openPictureTaker(stubContext, 2010, 3, 2);
						break;
					case 4:
						ARouterNavigationUtils.openPictureTaker(stubContext, 3010, 2, 4);
						break;
					case 5:
						ARouterNavigationUtils.openPictureTaker(stubContext, 3011, 1, 4);
						break;
					default:
						MLog.error(TAG, "stop invoke openCameraOrAlbum,type not found.");
						data.code = -1;
						data.data = "stop invoke openCameraOrAlbum,type not found.";
						if (callback != null)
							callback.onResult("'" + JsonParser2.toJson(data) + "'");
						return JsonParser2.toJson(data);
				}
			} catch (Throwable e) {
				MLog.error(TAG, "stop invoke openCameraOrAlbum,invalid error=" + e);
				data.code = -1;
			}

			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Answers which packages are installed. The parameter's keys are package names and each value
	 * is overwritten with 1 if installed or 0 if not, and that same object is returned as plain
	 * JSON rather than a ResultData. For example, keys a.b and c.d with only a.b installed give
	 * {"a.b":1,"c.d":0}. Any failure along the way replies a ResultData with code -1 instead.
	 */
	private MethodHandler checkInstallHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "checkIsInstall";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a checkIsInstall");
			ResultData data = new ResultData();
			JSONObject jsonObject = null;
			// The activity is checked before parsing, so a cleared activity is reported even when
			// the JSON is also bad.
			Activity stubContext = activityHolder.get();
			if (stubContext == null) {
				MLog.error(TAG, "stop invoke checkIsInstall checkIsInstall,contextHolder is null.");
				data.code = -1;
				if (callback != null)
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				return JsonParser2.toJson(data);
			}
			try {
				jsonObject = new JSONObject(param);
			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error(TAG, "checkIsInstall error=" + e);
				if (callback != null) {
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				}
				return JsonParser2.toJson(data);
			}
			Iterator<String> iterator = jsonObject.keys();
			List<PackageInfo> packageInfoList = null;
			try {
				if (stubContext.getPackageManager() != null)
					packageInfoList = stubContext.getPackageManager().getInstalledPackages(0);
			} catch (Throwable e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error(TAG, "checkIsInstall error=" + e);
				if (callback != null) {
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				}
				return JsonParser2.toJson(data);
			}

			// An empty installed list is treated as an error, not as all zeros.
			if (iterator == null || (FP.empty(packageInfoList))) {

				data.code = -1;
				MLog.error(TAG, "packageInfoList or it is null");
				if (callback != null)
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				return JsonParser2.toJson(data);
			}

			try {
				while (iterator.hasNext()) {
					String packageName = iterator.next();
					// Writes 0 first so a key keeps 0 when no installed package matches; replacing
					// values of existing keys does not change the key set being iterated.
					jsonObject.put(packageName, 0);
					for (int i = 0; i < packageInfoList.size(); i++) {
						if (packageInfoList.get(i).packageName.equals(packageName)) {
							jsonObject.put(packageName, 1);
							break;
						}
					}
				}
			} catch (JSONException e) {
				data.code = -1;
				data.msg = e == null ? "null" : e.getMessage();
				MLog.error(TAG, "checkIsInstall error=" + e);
				if (callback != null) {
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				}
				return JsonParser2.toJson(data);
			}
			if (callback != null)
				callback.onResult("'" + (jsonObject == null ? "{}" : jsonObject.toString()) + "'");
			return (jsonObject == null ? "{}" : jsonObject.toString());
		}
	};

	/**
	 * Launches an already installed app when packageName is given, otherwise asks the page
	 * controller to download downLoadUrl. The launch path returns at once with msg set; a missing
	 * app, a null launch intent or any other failure there is caught and falls through to the
	 * download. A missing downLoadUrl key is a JSONException and replies code -2, while a present
	 * but empty one replies -1.
	 */
	private MethodHandler downloadAndOpenHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "downLoadAndOpen";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a downLoadOrOpenApp");

			ResultData data = new ResultData();
			Activity stubContext = activityHolder.get();
			if (stubContext == null) {
				MLog.error(TAG, "stop invoke uimodule downLoadAndOpen,contextHolder is null.");
				data.code = -1;
				if (callback != null)
					callback.onResult("'" + JsonParser2.toJson(data) + "'");
				return JsonParser2.toJson(data);
			}
			try {
				JSONObject jsonObject = new JSONObject(param);
				final String downLoadUrl = jsonObject.getString("downLoadUrl");
				// Optional keys are tested with isNull, so both a missing key and a JSON null
				// become empty strings.
				final String packageName = (jsonObject.isNull("packageName")) ? "" : jsonObject.getString("packageName");
				final String appIcon = (jsonObject.isNull("iconUrl")) ? "" : jsonObject.getString("iconUrl");
				final String fileName = (jsonObject.isNull("fileName")) ? "" : jsonObject.getString("fileName");
				final String fileDesc = (jsonObject.isNull("fileDescription")) ? "" : jsonObject.getString("fileDescription");
				final String fileType = (jsonObject.isNull("fileType")) ? "" : jsonObject.getString("fileType");

				//check packagename exsit
				try {
					if (!FP.empty(packageName)) {
						PackageInfo packageInfo = stubContext.getPackageManager().getPackageInfo(packageName, 0);
						stubContext.startActivity(stubContext.getPackageManager().getLaunchIntentForPackage(packageName));
						data.msg = "start app!";
						if (callback != null)
							callback.onResult("'" + JsonParser2.toJson(data) + "'");
						return JsonParser2.toJson(data);
					}
				} catch (Throwable throwable) {
					MLog.info(TAG, "not install pn=" + packageName);
				}
				if (FP.empty(downLoadUrl)) {
					data.code = -1;
					data.msg = " url is null!";
					MLog.info(TAG, "[downLoadOrOpenApp].[error url is null]");
					if (callback != null)
						callback.onResult("'" + JsonParser2.toJson(data) + "'");
					return JsonParser2.toJson(data);
				}
				// The storage name, the text after the last path separator or a timestamp when
				// there is none, is computed only for the log line.
				int index = downLoadUrl.lastIndexOf(File.separatorChar);
				String apkKey = "" + System.currentTimeMillis();
				MLog.info(TAG, "downLoadUrl =" + downLoadUrl + ",packageName=" + packageName + ",storageName=" + (index != -1 ? downLoadUrl.substring(index + 1) : apkKey) + ",fileName=" + fileName);
				if (null != webUiController) {
					// An empty fileType falls back to the APK MIME type; with no controller
					// nothing is downloaded but success is still reported.
					webUiController.onDownloadRequest(new DownloadFileInfo(fileDesc, fileName, downLoadUrl, appIcon, fileName, FP.empty(fileType) ? "application/vnd.android.package-archive" : fileType));
				}
			} catch (JSONException e) {
				data.msg = e.getMessage();
				data.code = -2;
				MLog.info(TAG, "[downLoadOrOpenApp].[error] " + e.getMessage());
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Passes the parsed JSON straight to the page controller; parsing or controller errors give
	 * code -1, and with no controller the call succeeds without doing anything.
	 */
	private MethodHandler playAnimationHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "playAnimation";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a playAnimation");
			ResultData data = new ResultData();
			try {
				if (webUiController != null) {
					JSONObject jsonObject = new JSONObject(param);
					webUiController.playAnimation(jsonObject);
				}
			} catch (Exception e) {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Same pattern as playAnimation, handing the parsed JSON to setWebHeight.
	 */
	private MethodHandler webHeightHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "webHeightPx";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose(TAG, "jsdev_a webHeightPx");
			ResultData data = new ResultData();
			try {
				if (webUiController != null) {
					JSONObject jsonObject = new JSONObject(param);
					webUiController.setWebHeight(jsonObject);
				}
			} catch (Exception e) {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Opens url in an external app through a chooser after UrlUtils.upgradeToHttps rewrites it,
	 * starting the intent from the host activity given by ActivityUtils.getHostActivity. A missing
	 * url key gives an empty Uri. JSON errors are only logged and the reply still carries success;
	 * only a cleared activity gives -1.
	 */
	private MethodHandler gotoBrowserHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "gotoBrowser";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_a", "invoke gotoBrowser");
			ResultData data = new ResultData();
			Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				try {
					JSONObject jsonObject = new JSONObject(param);
					String url = jsonObject.optString("url", "");
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					url = UrlUtils.upgradeToHttps(url);
					Uri uri = Uri.parse(url);
					intent.setData(uri);
					// Wrapping the intent in a chooser makes the system ask which app to use each
					// time instead of going to a default.
					intent = Intent.createChooser(intent, null);
					if (stubContext != null) {
						stubContext = ActivityUtils.getHostActivity(stubContext);
						if (stubContext != null) {
							stubContext.startActivity(intent);
						}
					}
				} catch (JSONException e) {
					MLog.error(TAG, "gotoBrowser error:" + e.getMessage());
				}
			} else {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Posts the change with runOnUiThread so the view is touched on the UI thread whatever thread
	 * invoke ran on. The reply is sent before the runnable runs and reports only whether the
	 * activity was alive.
	 */
	private MethodHandler showBackBtnHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showBackBtn";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_a", "invoke showBackBtn");
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isWebViewReady())
							getWebViewOrStub().showBackBtn();
					}
				});
			} else {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Mirror of showBackBtn, hiding the button instead.
	 */
	private MethodHandler hideBackBtnHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "hideBackBtn";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_a", "invoke hideBackBtn");
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isWebViewReady())
							getWebViewOrStub().hideBackBtn();
					}
				});
			} else {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Finishes the current activity immediately; the reply is sent afterwards to the page that is
	 * closing.
	 */
	private MethodHandler popViewControllerHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "popViewController";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.finish();
			} else {
				MLog.error(TAG, "stop invoke popViewController,invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Reloads the page through the controller and replies the default result; it expects
	 * webUiController to be set, that is, a call before destroy.
	 */
	private MethodHandler refreshForceHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "refreshForce";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			webUiController.reloadPage();
			String result = JsonParser2.toJson(new ResultData());
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};

	/**
	 * Builds a native dialog from title, message and up to two buttons. The first button is the
	 * negative one and answers {"index":0,"error":""}, the second is positive and answers index 1,
	 * each passed through JSONObject.quote so the page receives a JS string literal. Since the
	 * answer comes on a button tap, the data object only records setup failures for the caller's
	 * return value.
	 */
	private void showAlert(String param, final ResultData data,
						   final ResultCallback callback) {
		Activity stubContext = activityHolder.get();
		if (stubContext != null) {
			try {
				JSONObject jsonObject = new JSONObject(param);
				String title = jsonObject.optString("title", "");
				String message = jsonObject.optString("message", "");
				JSONArray buttons = jsonObject.optJSONArray("buttons");
				if (message.length() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							stubContext);
					builder.setTitle(title);
					builder.setMessage(message);
					int buttonCount = buttons == null ? 0 : buttons.length();
					// Labels beyond the second are dropped; for example three labels show only the
					// first two.
					if (buttonCount > 2)
						buttonCount = 2;
					for (int i = 0; i < buttonCount; i++) {
						if (i == 0) {
							builder.setNegativeButton(buttons.optString(i),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											try {
												JSONObject failedObject = new JSONObject();
												failedObject.put("index", 0);
												failedObject.put("error", "");
												if (callback != null)
													callback.onResult(JSONObject
															.quote(failedObject
																	.toString()));
											} catch (Exception e) {
												MLog.error(TAG, e);
												// If building the button answer fails, the
												// ResultData is sent unquoted instead of the index
												// object.
												data.code = -1;
												if (callback != null)
													callback.onResult(JsonParser2
															.toJson(data));
											}
											dialog.dismiss();

										}
									});
						} else {
							builder.setPositiveButton(buttons.optString(i),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											try {
												JSONObject okObject = new JSONObject();
												okObject.put("index", 1);
												okObject.put("error", "");
												if (callback != null)
													callback.onResult(JSONObject
															.quote(okObject.toString()));
											} catch (Exception e) {
												MLog.error(TAG, e);
												data.code = -1;
												if (callback != null)
													callback.onResult(JsonParser2
															.toJson(data));
											}
											dialog.dismiss();
										}
									});
						}
					}
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
					// With an empty or missing message no dialog is shown; code -1 and an index -1
					// error object are set and sent only when a callback is present.
					if (callback != null) {
						JSONObject failedObject = new JSONObject();
						failedObject.put("index", -1);
						failedObject.put("error", "Error: message and buttons is required.");
						data.code = -1;
						data.data = failedObject;
						callback.onResult(JsonParser2.toJson(data));
					}
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
				data.code = -1;
			}
		} else {
			MLog.error(TAG, "stop show alert dialog, invalid context.");
			data.code = -1;
		}
	}

	/**
	 * Does not call the callback itself; showAlert answers it when a button is tapped or the
	 * message is missing, and the return value reflects only setup errors.
	 */
	private MethodHandler showAlertDialogHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "showAlertDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			showAlert(param, data, callback);
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Asks the page controller to show its login dialog with the parsed JSON and replies at once;
	 * the login outcome is not reported through this call.
	 */
	private MethodHandler showLoginDialogHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showLoginDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			try {
				if (webUiController != null) {
					JSONObject jsonObject = new JSONObject(param);
					webUiController.showLoginDialog(jsonObject);
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Same dialog request, but the outcome is reported later through a fresh LoginEventHandler
	 * bound to this call's callback, so the method returns an empty string and sends no immediate
	 * reply. The previous listener is unregistered first, so only the latest page call hears the
	 * result.
	 */
	private MethodHandler showLoginPageHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showLoginPage";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			try {
				if (webUiController != null) {
					JSONObject jsonObject = new JSONObject(param);
					webUiController.showLoginDialog(jsonObject);
				}
				ServiceLocator.unregister(loginEventListener);
				loginEventListener = new LoginEventHandler(callback);
				ServiceLocator.register(loginEventListener);
			} catch (Exception e) {
				MLog.error(TAG, e);
			}
			return "";
		}
	};

	/**
	 * Per-call listener that turns login bus events into LoginResult codes for one callback: 1 for
	 * success, 2 for an AccountInfo2 event, 3 for cancel. Success and cancel unregister it so it
	 * answers once; an AccountInfo2 event leaves it registered, so it can answer again later.
	 */
	static class LoginEventHandler implements EventCompat {
		private final ResultCallback callback;
		private EventBinder eventBinder;

		LoginEventHandler(ResultCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onEventBind() {
			if(eventBinder == null) {
				eventBinder = new UiEntModuleBinder<>();
			}
			eventBinder.bindEvent(this);
		}

		@Override
		public void onEventUnBind() {
			if(eventBinder != null) {
				eventBinder.unBindEvent();
			}
		}

		@BusEvent(sync = true)
		public void onLoginSuccessEvent(LoginSuccessEvent successEvent) {
			successEvent.getUid();
			// Unregisters before replying, which ends this listener after one success.
			ServiceLocator.unregister(this);
			LoginResult loginResult = new LoginResult();
			loginResult.result = 1;
			if (callback != null) callback.onResult("'" + JsonParser2.toJson(loginResult) + "'");
		}

		@BusEvent(sync = true)
		public void onLogoutEvent(AccountInfo2 accountInfo2) {
			accountInfo2.getToken();
			accountInfo2.getThirdType();
			LoginResult loginResult = new LoginResult();
			loginResult.result = 2;
			if (callback != null) callback.onResult("'" + JsonParser2.toJson(loginResult) + "'");
		}

		@BusEvent(sync = true)
		public void onLoginCancelEvent(LoginCancelEvent cancelEvent) {
			ServiceLocator.unregister(this);
			LoginResult loginResult = new LoginResult();
			loginResult.result = 3;
			if (callback != null) callback.onResult("'" + JsonParser2.toJson(loginResult) + "'");
		}
	}

	/**
	 * Posts an EmptyEvent on EventBus and replies success; whatever reacts to that event decides
	 * what is shown.
	 */
	private MethodHandler showNewLoginDialogHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "showNewLoginDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			EventBus.getInstance().post(new EmptyEvent());
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Closes through the page controller's onClose; like refreshForce it expects webUiController
	 * to be set.
	 */
	private MethodHandler navigationBackHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "navigationBack";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			webUiController.onClose();
			String result = JsonParser2.toJson(data);
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};

	/**
	 * Converts each entry of list with toShenquDetail and opens the detail page through
	 * INavigationService, with index as the page index and size passed as the current position.
	 * Any exception, such as a missing list, a non-numeric index or a bad entry, is printed and
	 * swallowed, and the reply is still the default success.
	 */
	private MethodHandler jumpPlayListHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "jumpPlayList";
		}

		@Override
		public String handle(String param, ResultCallback callback, final Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject jsonObject = new JSONObject(param);
				JSONArray jsonArray = jsonObject.optJSONArray("list");
				List<ShenquDetailMarshall> shenquDetailList = new ArrayList<>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					ShenquDetailMarshall detailMarshall = toShenquDetail(json);
					shenquDetailList.add(detailMarshall);
				}
				// optString returns an empty string for a missing key, which Integer.valueOf
				// rejects with NumberFormatException.
				int pageIndex = Integer.valueOf(jsonObject.optString("index"));
				int currentPosition = Integer.valueOf(jsonObject.optString("size"));
				INavigationService navigationService = ServiceManager.getInstance().obtain(INavigationService.class);
				navigationService.openShenquDetail(context, shenquDetailList, pageIndex, currentPosition);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String result = JsonParser2.toJson(data);
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};

	/**
	 * Opens the uri value through INavigationService.navigateToUrl, casting the context to
	 * Activity; a missing uri gives an empty string. JSON errors are printed and the reply still
	 * reports success.
	 */
	private MethodHandler jumpWebViewHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "jumpWebView";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject jsonObject = new JSONObject(param);
				String url = jsonObject.optString("uri");
				INavigationService navigationService = ServiceManager.getInstance().obtain(INavigationService.class);
				navigationService.navigateToUrl((Activity) context, url);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String result = JsonParser2.toJson(data);
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};

	/**
	 * Opens the main page through INavigationService and returns the default result without
	 * calling the callback.
	 */
	private MethodHandler pushBindPhoneViewHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "pushBindPhoneView";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			String result = JsonParser2.toJson(new ResultData());
			INavigationService navigationService = ServiceManager.getInstance().obtain(INavigationService.class);
			navigationService.openMainPage(context);
			return result;
		}
	};
	/**
	 * Boolean.valueOf is true only for the text true, ignoring case, so refresh true or "true"
	 * turns reload on resume on, and any other value or a missing key turns it off.
	 */
	private MethodHandler setContextAppearRefreshHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "setContextAppearRefresh";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			try {
				JSONObject object = new JSONObject(param);
				boolean isRefresh = Boolean.valueOf(object.optString("refresh"));
				webUiController.setReloadOnResume(isRefresh);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = JsonParser2.toJson(new ResultData());
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};
	/**
	 * Starts login with the context cast to FragmentActivity and parks the callback in
	 * pendingWebCallback; no immediate reply is sent, onLoginEvent answers it.
	 */
	private MethodHandler showSmsLoginViewHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showSMSLoginView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			AccountUtils.login((FragmentActivity) context);
			String result = JsonParser2.toJson(new ResultData());
			pendingWebCallback = callback;
			return result;
		}
	};
	/**
	 * Starts login for result only when the user is not signed in, but parks the callback either
	 * way, so a signed-in user's callback waits for the next UserIdHolder event.
	 */
	private MethodHandler showLoginViewHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showLoginView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!AccountUtils.isSignedIn()) {
				AccountUtils.loginForResult((FragmentActivity) context, 0, -1);
			}
			String result = JsonParser2.toJson(new ResultData());
			pendingWebCallback = callback;
			return result;
		}
	};

	/**
	 * Replies success and does nothing else; hideWebPage and showExchangeRedDiamondPage below work
	 * the same way.
	 */
	private MethodHandler closeWebPageHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "closeWebPage";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_c", "invoke closeWebPage");
			ResultData data = new ResultData();
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	private MethodHandler hideWebPageHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "hideWebPage";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_c", "invoke hideWebPage");
			ResultData data = new ResultData();
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	private MethodHandler showExchangeRedDiamondHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showExchangeRedDiamondPage";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_c", "invoke showExchangeRedDiamondPage");
			ResultData data = new ResultData();
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Logs at verbose level and returns the default result; the callback is not called.
	 */
	private MethodHandler setLayoutHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setLayout";
		}

		@Override
		public String handle(final String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_b", "invoke setLayout");
			ResultData data = new ResultData();
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Like setLayout, returns a default result without calling the callback.
	 */
	private MethodHandler showActHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showAct";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_b", "invoke showAct");
			return JsonParser2.toJson(new ResultData());
		}
	};

	/**
	 * Reads windowType only as a parse of the JSON; a parse failure is logged at info level and
	 * the reply still reports success.
	 */
	private MethodHandler openActWindowHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "openActWindow";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_b", "invoke openActWindow");
			ResultData data = new ResultData();
			try {
				new JSONObject(param).optInt("windowType");
			} catch (Exception e) {
				MLog.info(TAG, "openActWindow " + e.toString());
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Replies success with no other action.
	 */
	private MethodHandler closeActWindowHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "closeActWindow";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_b", "invoke closeActWindow");
			ResultData data = new ResultData();
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Passes the raw JSON and the callback to the web view controller on the UI thread; the
	 * controller answers the callback, so this handler only returns the result and sends no reply
	 * of its own.
	 */
	private MethodHandler setNavigationBarHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setNavigationBar";
		}

		@Override
		public String handle(final String param, final ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_b", "invoke setNavigationBar");
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isWebViewReady())
							getWebViewOrStub().setNavigationBar(param, callback);
					}
				});
			} else {
				MLog.error(TAG, "invalid context.");
				data.code = -1;
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Parses the title inside the UI-thread runnable, so JSON errors or a missing title are only
	 * logged there while the page has already received success.
	 */
	private MethodHandler setNavigationBarTitleHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setNavigationBarTitle";
		}

		@Override
		public String handle(final String param, final ResultCallback callback,
							 Context context) {
			MLog.info("jsdev_d", "invoke onSetNavigationBarTitle：" + param);
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject jsonObject = new JSONObject(param);
							if (jsonObject.getString("title") != null) {
								if (isWebViewReady())
									getWebViewOrStub().setNavigationBarTitle(jsonObject.getString("title"));
							}
						} catch (Exception e) {
							MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
						}
					}
				});
			} else {
				MLog.error(TAG, "stop invoke onSetNavigationBarTitle,invalid context.");
				data.code = -1;
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Posts showNobleRightButton to the UI thread and replies at once; the try only covers posting
	 * the runnable, not the work it does later.
	 */
	private MethodHandler showNobleRightButtonHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showNobleRightButton";
		}

		@Override
		public String handle(final String param, final ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_d", "invoke onShowNobleRightButton");
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				try {
					stubContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isWebViewReady())
								getWebViewOrStub().showNobleRightButton();
						}
					});
				} catch (Exception e) {
					MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
				}
			} else {
				MLog.error(TAG, "stop invoke onShowNobleRightButton,invalid context.");
				data.code = -1;
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Mirror of showNobleRightButton, hiding the button instead.
	 */
	private MethodHandler hideNobleRightButtonHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "hideNobleRightButton";
		}

		@Override
		public String handle(final String param, final ResultCallback callback,
							 Context context) {
			if (!MLog.isLogLevelAboveVerbose())
				MLog.verbose("jsdev_d", "invoke onHideNobleRightButton");
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				try {
					stubContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (isWebViewReady())
								getWebViewOrStub().hideNobleRightButton();
						}
					});
				} catch (Exception e) {
					MLog.error("UiModule", "error jsSupportWebAcitivity is null", e);
				}
			} else {
				MLog.error(TAG, "stop invoke onHideNobleRightButton,invalid context.");
				data.code = -1;
			}
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Shows msg as a toast. duration 1, also the default, picks flag 1, which equals
	 * Toast.LENGTH_LONG, and any other number picks 0, Toast.LENGTH_SHORT. The reply is sent
	 * without the single quotes most handlers add, and when activityHolder itself is null nothing
	 * is shown and success is returned.
	 */
	private MethodHandler toastHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "toast";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			if (activityHolder != null) {
				Activity stubContext = activityHolder.get();

				try {
					JSONObject json = new JSONObject(param);
					String msg = json.optString("msg", "");
					int isLong = json.optInt("duration", 1);
					int flag = 1;
					if (isLong != 1) {
						flag = 0;
					}
					if (stubContext != null) {
						Toast.makeText(stubContext, msg, flag).show();
					}
				} catch (Exception e) {
					MLog.error(TAG, e);
					data.code = -1;
				}
			}
			String result = JsonParser2.toJson(data);
			if (callback != null)
				callback.onResult(result);
			return result;
		}
	};

	/**
	 * Logs the parameter at debug level, replies the quoted text '[]' rather than a ResultData,
	 * and returns an empty string.
	 */
	private MethodHandler setPageBackModeHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setPageBackMode";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			try {
				if (!MLog.isLogLevelAboveDebug())
					MLog.debug(TAG, "setpageBackMode param: " + param);
				JSONObject jsonObject = new JSONObject(param);
				jsonObject.optString("backMode", "");
				jsonObject.optString("lastLayerUrl", "");
			} catch (Exception e) {
				MLog.error(TAG, e);
			}

			if (callback != null) {
				callback.onResult("'[]'");
			}
			return "";
		}
	};

	/**
	 * Logs the raw parameter at info level and replies success.
	 */
	private MethodHandler startMonitorHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "startMonitor";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			MLog.info(TAG, param);
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Reports isLandscape 1 only for ORIENTATION_LANDSCAPE; portrait, undefined or a cleared
	 * activity report 0. The callback gets the object text quoted as a JS string, while the return
	 * value is that quoted string serialized once more by JsonParser2.
	 */
	private MethodHandler getOrientationHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "getOrientation";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			JSONObject jsonObject = new JSONObject();
			try {
				Activity stubContext = activityHolder.get();
				if (stubContext != null) {
					Configuration mConfiguration = stubContext.getResources()
							.getConfiguration(); // 获取设置的配置信息
					int ori = mConfiguration.orientation; // 获取屏幕方向
					if (ori == Configuration.ORIENTATION_LANDSCAPE) {
						jsonObject.put("isLandscape", 1);
					} else {
						jsonObject.put("isLandscape", 0);
					}
				} else {
					jsonObject.put("isLandscape", 0);
				}
				if (callback != null)
					callback.onResult(JSONObject.quote(jsonObject.toString()));
			} catch (Exception e) {
				MLog.error(TAG, e);
			}
			return JsonParser2.toJson(JSONObject.quote(jsonObject.toString()));
		}
	};

	/**
	 * Like setNavigationBar the controller receives the callback, but this handler also replies
	 * success at once, so the page may get two answers.
	 */
	private MethodHandler setTitleWithBackgroundHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setTitleWithBackground";
		}

		@Override
		public String handle(final String param, final ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (isWebViewReady()) {
								getWebViewOrStub().setTitleWithBackground(param, callback);
							}
						} catch (Throwable throwable) {
							MLog.error(TAG, throwable);
						}
					}
				});
			} else {
				MLog.error(TAG, "invalid context.");
				data.code = -1;
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Reads url and posts an empty runnable to the UI thread, so the outcome depends only on the
	 * JSON parsing and on the activity being alive.
	 */
	public MethodHandler toJsSupportedWebViewHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "toJSSupportedWebView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();
			try {
				new JSONObject(param).optString("url");
				if (stubContext != null) {
					stubContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// no UI work is done for this call
						}
					});
				} else {
					MLog.error(TAG, "invalid context.");
					data.code = -1;
				}
			} catch (JSONException e) {
				MLog.error(TAG, "get url error:" + e.getMessage());
				data.code = -1;
				JsonParser2.toJson(data);
			}
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Logs the default result at error level and replies success; the parameter is not read.
	 */
	private MethodHandler webViewLogHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "webViewLog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			MLog.error(TAG, "Bench webViewLog resultData = " + data);
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Closes the dialog through the page controller, which must be set.
	 */
	private MethodHandler closeWebDialogHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "closeWebDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			MLog.info("uimodule", "closeWebDialog");
			webUiController.closeWebDialog();
			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Also closes the web dialog, then answers the bare number 1, unquoted.
	 */
	private MethodHandler asyncWebViewSupportHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "isClientSupportAsynWebView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			MLog.info("uimodule", "isClientSupportAsynWebView");
			webUiController.closeWebDialog();
			if (callback != null)
				callback.onResult(JsonParser2.toJson(Integer.valueOf(1)));
			return JsonParser2.toJson(Integer.valueOf(1));
		}
	};
	/**
	 * Closes the web dialog and answers the bare text 0.
	 */
	private MethodHandler asyncWebViewUsageHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "isUsingAsynWebView";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			MLog.info("uimodule", "isUsingAsynWebView");
			webUiController.closeWebDialog();
			if (callback != null) callback.onResult("0");
			return "0";
		}
	};
	private Map<String, LinkedList<ResultCallback>> eventCallbacks = new HashMap<String, LinkedList<ResultCallback>>();

	/**
	 * Registers the callback for the named event without answering it. For
	 * onPublishReviewCompletion and onLogin the last entry is replaced, so only the newest page
	 * call is kept, while other events append: adding A then B for onLogin leaves [B], for
	 * onPageBack leaves [A, B]. A missing event key registers under the empty name.
	 */
	private MethodHandler addEventCallbackHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "addEventCallback";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			try {
				JSONObject obj = new JSONObject(param);
				String eventName = obj.optString("event");
				if (eventCallbacks.containsKey(eventName)) {
					LinkedList<ResultCallback> callbackQueue = eventCallbacks.get(eventName);
					if (eventName.equals("onPublishReviewCompletion")) {
						callbackQueue.removeLast();
						callbackQueue.add(callback);
					} else if (eventName.equals("onLogin")) {
						callbackQueue.removeLast();
						callbackQueue.add(callback);
					} else {
						callbackQueue.add(callback);
					}

				} else {
					LinkedList<ResultCallback> callbackQueue = new LinkedList<ResultCallback>();
					callbackQueue.add(callback);
					eventCallbacks.put(eventName, callbackQueue);
					MLog.info("ActivityInfo", "put new event: " + eventName);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Returns empty because the callback is answered only when the event arrives.
			return "";
		}
	};

	/**
	 * Answers the callback with an empty string and returns empty; the callback is used without a
	 * null check, so it must be supplied.
	 */
	private MethodHandler onPageBackHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onPageBack";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			callback.onResult("");
			return "";
		}
	};


	/**
	 * Answers every callback queued for onPageBack, in registration order, with null.
	 */
	@BusEvent
	public void onPageBackEvent(EventMarker event) {
		if (eventCallbacks.get("onPageBack") != null) {
			for (int i = 0; i < eventCallbacks.get("onPageBack").size(); i++) {
				ResultCallback callback = eventCallbacks.get("onPageBack").get(i);
				if (callback != null)
					callback.onResult(null);
			}
		}
	}

	/**
	 * Any ShareConfig event answers the newest onPublishReviewCompletion callback with a default
	 * ResultData; the queue stays as it is, so the same callback is answered again by later
	 * shares.
	 */
	@BusEvent
	public void onShareEvent(ShareConfig event) {
		MLog.info("UiModule", "ui module registerShareEvent" + event.toString());
		if (eventCallbacks.get("onPublishReviewCompletion") != null) {
			if (eventCallbacks.get("onPublishReviewCompletion").getLast() != null)
				eventCallbacks.get("onPublishReviewCompletion").getLast()
						.onResult("'" + JsonParser2.toJson(new ResultData()) + "'");
		}
	}

	/**
	 * Answers the callback parked by showLoginView or showSMSLoginView, then the newest onLogin
	 * callback; if the onLogin queue's last entry is null the page is reloaded instead. The parked
	 * callback stays set, so later login events answer it again.
	 */
	@BusEvent
	public void onLoginEvent(UserIdHolder userIdHolder) {
		MLog.info(TAG, "loginSuc uid:" + AccountUtils.getUid());
		if (pendingWebCallback != null) {
			String result = JsonParser2.toJson(new ResultData());
			if (pendingWebCallback != null)
				pendingWebCallback.onResult("'" + result + "'");
		}

		if (eventCallbacks.get("onLogin") != null) {
			if (eventCallbacks.get("onLogin").getLast() != null) {
				String result = JsonParser2.toJson(new ResultData());
				if (eventCallbacks.get("onLogin").getLast() != null)
					eventCallbacks.get("onLogin").getLast().onResult("'" + result + "'");

			} else if (webUiController != null) {
				webUiController.reloadPage();
			}
		}

	}

	/**
	 * Turns the bind code into "1" for "0" and "0" for anything else, including blank. When
	 * openBindPhone stored a redirect URL, it navigates to that URL with the digit appended, for
	 * example a stored value ending in result= becomes result=1 on success, then finishes the
	 * activity.
	 */
	@BusEvent(sync = true)
	public void onBindPhoneStateEvent(BindPhoneResultEvent event) {
		String jsResultString;
		String code = event.getCode();
		MLog.info(TAG, "[onJsCallBackPhoneBindState openBindPhone] code=" + code + ", uid=" + event.getUid());
		if (StringUtils2.isBlank(code) || !code.equals("0")) {
			jsResultString = "0";
		} else {
			jsResultString = "1";
			String result = JsonParser2.toJson(new ResultData());
		}

		if (!StringUtils2.isBlank(bindPhoneRedirectUrl)) {
			String redirectUrl = bindPhoneRedirectUrl + jsResultString;
			try {
				if (null != activityHolder && null != activityHolder.get()) {
					INavigationService navigationService = ServiceManager.getInstance().obtain(INavigationService.class);
					navigationService.navigateToUrl(activityHolder.get(), redirectUrl);
					activityHolder.get().finish();
				} else
					MLog.info(TAG, "[openBindPhone] contextHolder reference activity is invalid!");
			} catch (Throwable throwable) {
				MLog.error(TAG, "[onJsCallBackPhoneBindState] throwable=" + throwable);
			}

			// Cleared whether or not navigation succeeded, so the stored redirect is not reused by
			// a later bind event.
			bindPhoneRedirectUrl = null;
		}
	}

	/**
	 * Builds one detail entry from string fields. resId and uid go through Long.valueOf, so a
	 * missing or non-numeric value throws NumberFormatException to the caller, and jumpPlayList
	 * then skips navigation for the whole call.
	 */
	private ShenquDetailMarshall toShenquDetail(JSONObject jsonObject) {
		ShenquDetailMarshall detail = new ShenquDetailMarshall();
		long resId = Long.valueOf(jsonObject.optString("resId"));
		String resUrl = jsonObject.optString("resUrl");
		String snapshotUrl = jsonObject.optString("snapshotUrl");
		long uid = Long.valueOf(jsonObject.optString("uid"));
		detail.resId = new Int64(resId);
		detail.resurl = resUrl;
		detail.snapshoturl = snapshotUrl;
		detail.ownerId = new Uint32(uid);
		return detail;
	}

	/**
	 * Copies the share fields into a ShareRequest and opens the share dialog, casting context to
	 * FragmentActivity. The image value loses everything up to and including its first comma, so a
	 * prefix such as data:image/png;base64, is stripped and only the payload goes into
	 * base64Image; text without a comma is kept whole. shareType is set only when non-zero,
	 * leaving the request's own default otherwise.
	 */
	private MethodHandler showShareDialogHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "showShareDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			try {
				ShareRequest config = new ShareRequest();
				JSONObject jsonObject = new JSONObject(param);
				config.url = jsonObject.optString("url");
				config.text = jsonObject.optString("text");
				config.title = jsonObject.optString("title");
				config.titleUrl = jsonObject.optString("titleUrl");
				config.imageUrl = jsonObject.optString("imageUrl");
				String image = jsonObject.optString("image");
				Matcher matcher = shareUrlPattern.matcher(image);
				if (matcher.find()) {
					int start = matcher.start();
					image = image.substring(matcher.end(), image.length());
				}
				config.base64Image = image;
				if (jsonObject.optInt("shareType") != 0) {
					config.shareType = jsonObject.optInt("shareType");
				}
				IShareService shareService = ServiceManager.getInstance().obtain(IShareService.class);
				shareService.showShareDialog((FragmentActivity) context, config, 6);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			String result = JsonParser2.toJson(new ResultData());
			if (callback != null)
				callback.onResult("'" + result + "'");
			return result;
		}
	};
	/**
	 * Lazy match of at least one character up to the first comma, so find removes the shortest
	 * prefix ending in a comma.
	 */
	private Pattern shareUrlPattern = Pattern.compile(".+?,");
	/**
	 * Hides the loading view if a controller exists and returns an empty string without replying.
	 */
	private MethodHandler hideLoadingHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "hideLoading";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			if (webUiController != null)
				webUiController.hideLoading();
			return "";
		}
	};

	/***************** web view methods ***************/
	private boolean isWebViewReady() {
		// True only while the weak reference still holds a controller.
		return (webViewHolder != null && webViewHolder.get() != null &&
				webViewHolder.get() instanceof WebViewController);
	}

	/**
	 * Re-checks readiness because the weak reference can be cleared between the caller's check and
	 * this call; then a no-op WebViewController is returned so the call does nothing instead of
	 * failing on null.
	 */
	private WebViewController getWebViewOrStub() {
		return isWebViewReady() ? webViewHolder.get() : new WebViewController() {

			@Override
			public void hideBackBtn() {

			}

			@Override
			public void showNobleRightButton() {

			}

			@Override
			public void hideNobleRightButton() {

			}

			@Override
			public void showBackBtn() {

			}

			@Override
			public void setNavigationBarTitle(String title) {

			}

			@Override
			public void setNavigationBar(String json, ResultCallback callback) {

			}

			@Override
			public void setTitleWithBackground(String param, ResultCallback callback) {

			}

			@Override
			public void setNavigationBarAppearance(String param, ResultCallback callback) {

			}


		};
	}

	/**
	 * Returns the default result without reading the parameter or calling the callback;
	 * setWebViewWidth below does the same.
	 */
	public MethodHandler setWebViewHeightHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setWebViewHeight";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			return JsonParser2.toJson(data);
		}
	};
	public MethodHandler setWebViewWidthHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "setWebViewWidth";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Appends ua to the current user agent with no separator, so the page supplies any leading
	 * space: UA plus " X" gives "UA X", and each call appends again. Replies "1" on success and
	 * "0" on bad JSON or a missing WebView, using the callback unchecked, and sends nothing when
	 * the holder is gone.
	 */
	private MethodHandler setWebviewUaHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "setWebviewUA";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			WebViewHolder webFrag = webFragmentHolder != null ? webFragmentHolder.get() : null;
			if (null != webFrag) {
				WebView webView = webFrag.getWebView();
				MLog.info("UiModule", "setWebViewUA:" + param);
				String ua = "";
				try {
					JSONObject jsonObject = new JSONObject(param);
					ua = jsonObject.optString("ua");
				} catch (JSONException e) {
					callback.onResult("0");
					return "0";
				}

				if (webView != null) {
					webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + ua);
					callback.onResult("1");
				} else {
					callback.onResult("0");
				}
			}

			return JsonParser2.toJson(data);
		}
	};
	/**
	 * Replies "1" once a text key is read and "0" on a missing key, bad JSON or a cleared
	 * activity; the callback must be non-null since it is used unchecked.
	 */
	public MethodHandler copyTextHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "copyText";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			Activity stubContext = activityHolder.get();

			if (stubContext != null) {
				try {
					JSONObject json = new JSONObject(param);
					String con = json.getString("text");
					callback.onResult("1");
				} catch (Exception e) {
					callback.onResult("0");
					MLog.error(TAG, "copyText error:" + e.getMessage());
				}
			} else {
				callback.onResult("0");
				MLog.error(TAG, "stop invoke copyText,invalid context.");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Passes the JSON to the page controller and replies the unquoted ResultData; the callback is
	 * required because it is used unchecked.
	 */
	private MethodHandler showProgressWindowHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "showProgressWindow";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			try {
				if (webUiController != null) {
					JSONObject jsonObject = new JSONObject(param);
					webUiController.onProgressWindowEvent(jsonObject);
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
				data.code = -1;
			}
			callback.onResult(JsonParser2.toJson(data));
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Set by openBindPhone and read by bindPhoneResultHandler and onBindPhoneStateEvent; null or
	 * blank means no redirect, and onBindPhoneStateEvent resets it to null after use.
	 */
	private String bindPhoneRedirectUrl = null;
	/**
	 * Only records redirectUrl, defaulting to an empty string, for the later bind result; the
	 * activity check only logs. The reply is unquoted.
	 */
	private MethodHandler openBindPhoneHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "openBindPhone";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			ResultData data = new ResultData();
			try {
				JSONObject jsonObject = new JSONObject(param);
				bindPhoneRedirectUrl = jsonObject.optString("redirectUrl", "");
				if (null == activityHolder || null == activityHolder.get()) {
					MLog.info(TAG, "[openBindPhone] contextHolder reference activity is invalid!");
				}
			} catch (Exception e) {
				MLog.error(TAG, e);
				data.code = -1;
			}
			MLog.info(TAG, "[openBindPhone] resultData=" + data + ", redirectUrl=" + bindPhoneRedirectUrl);
			String result = JsonParser2.toJson(data);
			if (callback != null) {
				callback.onResult(result);
			}
			return result;
		}
	};

	/**
	 * Replies success with no other action, as do onCloseTaskWebDialog and onExchangeSuccessToast
	 * below.
	 */
	private MethodHandler closeWeekStarWebHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "closeWeekStarWeb";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();
			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}
			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Always answers JSON true; isSupportWXPay below returns true as well but does not call the
	 * callback.
	 */
	private MethodHandler isSupportAliPayHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "isSupportAliPay";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			if (callback != null) {
				callback.onResult(JsonParser2.toJson(Boolean.valueOf(true)));
			}
			return JsonParser2.toJson(Boolean.valueOf(true));
		}
	};

	private MethodHandler isSupportWxPayHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "isSupportWXPay";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			return JsonParser2.toJson(Boolean.valueOf(true));
		}
	};

	/**
	 * Same pattern as setTitleWithBackground: the controller gets the callback on the UI thread
	 * and this handler also replies success at once.
	 */
	private MethodHandler navigationAppearanceHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "setNavigationBarAppearance";
		}

		@Override
		public String handle(final String param, final ResultCallback callback, Context context) {
			MLog.info(TAG, "setNavigationBarAppearance");
			ResultData data = new ResultData();
			Activity stubContext = activityHolder.get();
			if (stubContext != null) {
				stubContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (isWebViewReady()) {
								getWebViewOrStub().setNavigationBarAppearance(param, callback);
							}
						} catch (Throwable throwable) {
							MLog.error(TAG, throwable);
						}
					}
				});
			} else {
				MLog.error(TAG, "invalid context.");
				data.code = -1;
			}

			if (callback != null)
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			return JsonParser2.toJson(data);
		}
	};

	private MethodHandler closeTaskWebDialogHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onCloseTaskWebDialog";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();

			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}

			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Parses type and replies success; parse errors are only logged.
	 */
	private MethodHandler refreshTaskSystemHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onRefreshTaskSystem";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();

			try {
				JSONObject jsonObject = new JSONObject(param);
				int type = jsonObject.optInt("type");
			} catch (Exception e) {
				MLog.error(TAG, e);
			}

			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}

			return JsonParser2.toJson(data);
		}
	};
	private MethodHandler exchangeSuccessToastHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "onExchangeSuccessToast";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			ResultData data = new ResultData();

			if (callback != null) {
				callback.onResult("'" + JsonParser2.toJson(data) + "'");
			}

			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Gson target for the certifyUrl JSON; Gson matches JSON keys to these field names, so
	 * renaming a field loses its value. appOrderId is filled from the outer parameter, not from
	 * certifyUrl.
	 */
	@DontProguardClass
	private class CreditUserInfo {
		public String zmxyAppId = "";
		public String zmxyBizNo = "";
		public String zmxyMerchantNo = "";
		public String zmxyBizSuccessUrl;
		public String zmxyBizFailUrl;
		public String appOrderId;
	}

	/**
	 * Parses certifyUrl, itself a JSON string, into CreditUserInfo and finishes the activity when
	 * zhimacredit left no redirect URL and either biz URL is blank, so it depends on zhimacredit
	 * having run earlier for the same module. The callback gets an empty string; parse errors are
	 * only logged, and only a cleared activity gives code -1 in the return.
	 */
	private MethodHandler zmCertificateHandler = new MethodHandler() {

		@Override
		public String getMethodName() {
			return "zmCerticate";
		}

		@Override
		public String handle(String param, ResultCallback callback,
							 Context context) {
			MLog.info(TAG, "[zmCerticate] param=" + param + " ,zhimaCreditRedirectUrl=" + zhimaRedirectUrl);
			ResultData data = new ResultData();

			final Activity stubContext = activityHolder.get();

			if (stubContext != null) {
				try {
					JSONObject jsonObject = new JSONObject(param);
					String certifyUrl = jsonObject.getString("certifyUrl");
					Gson gson = new Gson();
					CreditUserInfo userInfo = gson.fromJson(certifyUrl, CreditUserInfo.class);
					userInfo.appOrderId = jsonObject.getString("appOrderId");

					// True when either URL is blank; for example a success URL with no fail URL
					// gives true.
					boolean isBizNgoSuccess = StringUtils2.isBlank(userInfo.zmxyBizSuccessUrl) || StringUtils2.isBlank(userInfo.zmxyBizFailUrl);

					if (StringUtils2.isBlank(zhimaRedirectUrl) && isBizNgoSuccess) {
						stubContext.finish();
					}
				} catch (Exception e) {
					MLog.error(TAG, "zmCerticate error:" + e.getMessage());
				}
			} else {
				MLog.error(TAG, "stop invoke zmCerticate,invalid context.");
				data.code = -1;
			}

			if (callback != null) {
				callback.onResult("");
			}

			return JsonParser2.toJson(data);
		}
	};

	/**
	 * Set by zhimacredit and read by zmCerticate; null until the first zhimacredit call that reads
	 * redirectUrl.
	 */
	private String zhimaRedirectUrl = null;
	/**
	 * Stores redirectUrl and finishes the activity at once when it is blank. redirectUrl is read
	 * with getString, so a missing key replies code -1 with msg invalid param and keeps the
	 * previously stored value; the reply is unquoted.
	 */
	private MethodHandler zhimaCreditHandler = new MethodHandler() {
		@Override
		public String getMethodName() {
			return "zhimacredit";
		}

		@Override
		public String handle(String param, ResultCallback callback, Context context) {
			MLog.info(TAG, "[zhimacredit] param=" + param);
			final ResultData data = new ResultData();
			final Activity stubContext = activityHolder.get();

			if (stubContext != null) {
				try {
					JSONObject jsonObject = new JSONObject(param);
					zhimaRedirectUrl = jsonObject.getString("redirectUrl");

					if (StringUtils2.isBlank(zhimaRedirectUrl)) {
						stubContext.finish();
					}
				} catch (Exception e) {
					MLog.error(TAG, "[zhimacredit] parse param error: " + e.getMessage());
					data.code = -1;
					data.msg = "invalid param";
				}
			} else {
				MLog.error(TAG, "[zhimacredit] invalid context");
				data.code = -1;
				data.msg = "invalid context";
			}

			if (callback != null) {
				callback.onResult(JsonParser2.toJson(data));
			}

			return JsonParser2.toJson(data);
		}
	};

}
