/*
 * Runs a third-party login. login asks the share service to authorize with QQ, Sina Weibo or
 * WeChat, shows a loading dialog and arms a 60-second timeout. The authorization callback hands
 * the returned user id and token to LoginCoreImpl, and the outcome comes back as login-success or
 * login-failure bus events. Those events, the timeout, and an authorization error or cancel each
 * end in dismissDialog, which closes the loading dialog and calls release to unbind events, cancel
 * the timeout and drop the activity reference.
 */
package com.duowan.minivideo.login;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.service.share.IShareService;
import com.duowan.baseapi.service.share.wrapper.BasePlatform;
import com.duowan.baseapi.service.share.wrapper.ShareCallback;
import com.duowan.baseapi.service.share.wrapper.SharePlatform;
import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.service.ServiceManager;
import com.duowan.baseui.dialog.LoadingDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.SafeDispatchHandlerUtil;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;
import java.util.HashMap;

public class LoginDialogPresenter implements EventCompat {

    /**
     * Receives the authorization result from the share service: completion starts the actual
     * login, while error and cancel only end the wait.
     */
    private class PlatformActionListenerImpl
            implements ShareCallback, Serializable {

        @Override
        public void onComplete(BasePlatform platform, int action, HashMap<String, Object> res) {
            MLog.info("LoginPopupDialogPresenter",
                    "LoginPopupDialogPresenter onComplete %s %d %s", platform, action, res);

            // The user id and token come from the platform's content after authorization; the type
            // is read from LoginSession rather than from the callback.
            String userid = platform.getContent().getUserId();
            String token = platform.getContent().getToken();

            ThirdType type = LoginSession.getThirdPartyType();

            MLog.info("LoginPopupDialogPresenter",
                    "------thirdParty login----- userid:%s,type:%s",
                    userid, type);

            LoginCoreImpl.getInstance().loginWith3rdParty(userid, token, type);
        }

        @Override
        public void onError(BasePlatform platform, int action, Throwable t) {
            MLog.error("LoginPopupDialogPresenter", "onError %s %d %s",
                    platform, action, t);
            // Only a missing WeChat client produces a toast, posted through the main-thread helper
            // so it is shown on the UI thread; other errors are only logged.
            if (t instanceof BasePlatform.WechatClientNotExistException) {
                SafeDispatchHandlerUtil.runOnMainThread(()->ToastUtil.showShortText("你还没有安装微信哦"));
            }
            dismissDialog();
        }

        @Override
        public void onCancel(BasePlatform platform, int action)
        {
            MLog.info("LoginPopupDialogPresenter", "onCancel %s %d", platform, action);
            // The cancel is logged as an error only when no valid account exists; in both cases
            // the wait ends.
            if (!LoginSession.isAccountValid()) {
                MLog.error("LoginPopupDialogPresenter", "登录取消");
            }
            dismissDialog();
        }
    }



    private PlatformActionListenerImpl listener = new PlatformActionListenerImpl();
    private LoadingDialog loadingDialog;
    private EventBinder eventBinder;
    private FragmentActivity activity;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 60 * 1000 = 60000 ms, the delay before timeoutRunnable fires.
     */
    private long timeoutMillis = 60 * 1000;

    /**
     * Fires only if nothing else has ended the wait first, because release removes it.
     */
    private Runnable timeoutRunnable = ()->{
        ToastUtil.showShortText("登录超时");
        dismissDialog();
    };

    public LoginDialogPresenter(FragmentActivity activity) {
        init(activity);
    }

    @Override
    public void onEventBind() {
        if(eventBinder == null) {
            eventBinder = new LoginDialogPresenterEventBinder<>();
        }
        eventBinder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if(eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    private void init(FragmentActivity activity) {
        MLog.info("LoginPopupDialogPresenter", "init");
        // Events are bound as soon as the presenter is built, so success and failure events reach
        // it before any login starts.
        onEventBind();
        this.activity = activity;
        loadingDialog = new LoadingDialog.Builder().build();
        // Closing the loading dialog by any route also releases the presenter.
        loadingDialog.setDismissListener(() -> release());
    }

    public void release() {
        onEventUnBind();
        handler.removeCallbacks(timeoutRunnable);
        // After release the activity is null, so a later login call still starts authorization but
        // shows no loading dialog and arms no timeout.
        activity = null;
    }

    /**
     * 三方登录
     */
    public void login(ThirdType type) {
        IShareService service = ServiceManager.getInstance().obtain(IShareService.class);
        // The null check is skipped for MI, which maps to no platform below and so never reaches
        // the service call.
        if (service == null && !type.equals(ThirdType.MI)) {
            MLog.error("share", "shareapi is null");
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(BasicConfig.getInstance().getAppContext())) {
            ToastUtil.showShortText("网络不给力");
            return;
        }

        // The login type is recorded with the login core before authorization starts.
        LoginCoreImpl.getInstance().setThirdPartyLoginType(type);

        SharePlatform sharePlatform = null;
        if (type.equals(ThirdType.QQ)) {
            sharePlatform = SharePlatform.QQ;
        } else if (type.equals(ThirdType.SINA)) {
            sharePlatform = SharePlatform.SinaWeibo;
        }  else if( type.equals(ThirdType.WECHAT)) {
            sharePlatform = SharePlatform.Wechat;
        }

        // Types other than QQ, Sina and WeChat stop here once the type is recorded; the loading
        // dialog and timeout appear only while an activity is held.
        if (sharePlatform!=null) {
            service.shareToPlatform(BasicConfig.getInstance().getAppContext(), sharePlatform, listener);
            if (activity != null) {
                loadingDialog.showSafely(activity);
                handler.postDelayed(timeoutRunnable, timeoutMillis);
            }
        }
    }

    @BusEvent
    public void onLoginSuccess(UserIdHolder it) {
        MLog.info("LoginPopupDialogPresenter", "登录成功" + it.userId);
        dismissDialog();
    }

    @BusEvent
    public void onLoginFailed(ResponseResult result) {
        MLog.error("LoginPopupDialogPresenter", "登录失败");
        dismissDialog();
    }

    /**
     * Shared by every path that ends the wait: it dismisses the loading dialog with state loss
     * allowed and then releases.
     */
    public void dismissDialog() {
        MLog.info("LoginPopupDialogPresenter", "dismissDialog");
        loadingDialog.dismissAllowingStateLoss();
        release();
    }
}
