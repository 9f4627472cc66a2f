/*
 * Bottom-anchored dialog that offers the login choices. The phone and account options open their
 * own activities, while QQ, WeChat and Sina go through a LoginDialogPresenter built on first use.
 * Callers create the dialog with newInstance, may set a hint with setHintText, and then open it
 * with showInActivity or showInFragment. Those methods guard against a second copy with a static
 * showing flag and report a show statistic. Any tap that passes the network check dismisses the
 * dialog, and a login-success bus event, bound in onViewCreated and unbound in onDestroyView,
 * closes it as well.
 */
package com.duowan.minivideo.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseapi.user.LoginStateType;
import com.duowan.baseapi.user.ThirdType;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.core.PlayStyleRepository;
import com.duowan.basesdk.hiido.StatisticService2;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.login.R;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

public class LoginDialogFragment extends DialogFragment implements
        View.OnClickListener {

    /**
     * 登录类型
     */
    public int loginType;
    private EventBinder eventBinder;

    private LoginDialogPresenter presenter;

    /** 展示登录提示语 */
    private String hintText = null;
    /** 展示登录提示语控件 */
    private View hintView = null;

    /** 是否正在显示 */
    private static boolean showing = false;

    public static LoginDialogFragment newInstance(int loginType) {
        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.loginType = loginType;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must take effect before the dialog is created, so it is called in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoginDialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchored to the bottom at full width, with a height of 136 dp converted to pixels for
        // the screen density, for example 408 px at density 3.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = (int)ResolutionUtils.convertDpToPixel(136, BasicConfig.getInstance().getAppContext());
        window.setAttributes(wlp);
        window.setWindowAnimations(R.style.LoginDialogAnimation);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        showing = false;
        super.onDismiss(dialog);
    }

    public void showInActivity(FragmentActivity activity) {
        if (!showing) {
            try {
                showing = true;
                // The show statistic is sent only after show returns; an exception anywhere in the
                // try block resets the flag and is logged instead of crashing.
                show(activity.getSupportFragmentManager(), "login_account");

                reportShow(loginType);
            } catch (Exception e) {
                showing = false;
                MLog.error("LoginDialogFragment",
                        "loading dialog show failed:" + e);
            }
        }
    }

    /**
     * 设置登录提示语
     * @param loginType 登录提示语类型
     */
    public void setHintText(int loginType) {
        // The hint is resolved and stored now. If the view is already bound it is applied at once;
        // otherwise bindViews applies it, so this can be called before or after showing. The
        // parameter only selects the hint and leaves the loginType field unchanged.
        hintText = (LoginHints.getHintText(loginType, BasicConfig.getInstance().getAppContext()));
        if (hintView != null && hintText != null) {
            ((TextView)hintView).setText(hintText);
        }
    }

    public void showInFragment(Fragment fragment) {
        if (!showing) {
            try {
                showing = true;
                // The child fragment manager makes the dialog belong to the given fragment.
                show(fragment.getChildFragmentManager(), "login_account");

                reportShow(loginType);
            } catch (Exception e) {
                showing = false;
                MLog.error("LoginDialogFragment",
                        "loading dialog show failed:" + e);
            }
        }
    }

    private void bindViews(View view) {
        view.findViewById(R.id.login_mobile).setOnClickListener(this);
        view.findViewById(R.id.login_qq).setOnClickListener(this);
        view.findViewById(R.id.login_wechat).setOnClickListener(this);
        view.findViewById(R.id.login_sina).setOnClickListener(this);
        view.findViewById(R.id.login_yy).setOnClickListener(this);
        // hintView is cast to TextView when text is set, so tv_login_hint must be a TextView.
        hintView = view.findViewById(R.id.tv_login_hint);
        if (hintText != null) {
            ((TextView)hintView).setText(hintText);
        }
    }

    @Override
    public void onClick(View v) {
        // The offline check comes first and returns without dismissing, so the user can retry once
        // connected.
        if (isActivityAlive() && !NetworkUtil.isNetworkAvailableNow()) {
            ToastUtil.showShortText("网络不给力");
            return;
        }

        // If a login is already finished or still running, the tap only dismisses the dialog (with
        // a toast in the running case), and no new login or click report starts.
        if (LoginSession.getLoginState() == LoginStateType.Logined) {
            dismissAllowingStateLoss();
            return;
        } else if( LoginSession.getLoginState() == LoginStateType.Logining) {
            ToastUtil.showShortText("正在登录中");
            dismissAllowingStateLoss();
            return;
        }

        int id = v.getId();
        // Each branch reports its own click id together with the login type; the phone and account
        // options open activities, and the three social logins go through the presenter.
        if (id == R.id.login_mobile) {
            startActivity(new Intent(getActivity(), RegisterActivity.class));
            reportClick(loginType, 4);
        } else if (id == R.id.login_qq) {
            MLog.info("LoginDialogFragment", "ThirdLogin qq clicked");
            // The presenter is built on the first social tap and kept for later taps, tied to the
            // activity that was current at that time.
            initPresenter();
            presenter.login(ThirdType.QQ);
            reportClick(loginType, 1);
        } else if (id == R.id.login_wechat) {
            MLog.info("LoginDialogFragment", "ThirdLogin wechat clicked");
            initPresenter();
            presenter.login(ThirdType.WECHAT);
            reportClick(loginType, 2);
        } else if (id == R.id.login_sina) {
            MLog.info("LoginDialogFragment", "ThirdLogin sina clicked");
            initPresenter();
            presenter.login(ThirdType.SINA);
            reportClick(loginType, 3);
        } else if (id == R.id.login_yy) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            reportClick(loginType, 5);
        }
        // Reached by every tap that passes the checks above, including taps matching no button.
        dismissAllowingStateLoss();
    }

    @BusEvent
    public void onLoginSuccess(UserIdHolder idHolder) {
        dismissAllowingStateLoss();
    }

    private void initPresenter() {
        if (presenter == null) {
            presenter = new LoginDialogPresenter(getActivity());
        }
    }

    protected boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }

    private void reportShow(int loginType) {
        // Statistic payloads are string maps: key1 carries the login type, and reportClick adds
        // key2 for the tapped button.
        Map<String, String> statisInfo = new HashMap<>();
        statisInfo.put("key1", String.valueOf(loginType));
        PlayStyleRepository.obtain(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20701", "0001", statisInfo);
    }

    private void reportClick(int loginType, int clickId) {
        Map<String, String> statisInfo = new HashMap<>();
        statisInfo.put("key1", String.valueOf(loginType));
        statisInfo.put("key2", String.valueOf(clickId));
        PlayStyleRepository.obtain(StatisticService2.class).reportEventWithMap(AccountUtils.getUid(),
                "20701", "0002", statisInfo);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if(eventBinder == null) {
            eventBinder = new LoginDialogFragmentEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
