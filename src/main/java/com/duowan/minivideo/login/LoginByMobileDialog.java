/*
 * Full-screen dialog where the user enters a phone number and a verification code to log in. It
 * acts as the view for PhoneRegisterPresenter, which it builds in onCreateView and drives from its
 * text watchers and button clicks. The presenter's remainingSeconds field is shared state:
 * countdownRunnable lowers it once a second, and startCountdown redraws the send button from it.
 * startRequestTimeout arms a reply timeout on the same main-thread handler. Results arrive as bus
 * events, bound in onViewCreated and unbound in onDestroyView, and the static showing flag stops
 * showDialog from opening a second copy until this one is dismissed.
 */
package com.duowan.minivideo.login;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.login.R;
import com.duowan.minivideo.login.model.LoginModels;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.StringUtils;

public class LoginByMobileDialog extends DialogFragment implements View.OnClickListener, LoginInputView {

    /**
     * Set before show and cleared in onDismiss, or when show throws, so showDialog will not open
     * another instance while it is true.
     */
    public static boolean showing = false;

    private EventBinder eventBinder;

    /**
     * 导航返回按钮
     */
    private ImageButton navButton;

    /**
     * 手机号输入框
     */
    private EditText phoneInput;
    /**
     * 验证码输入框
     */
    private EditText codeInput;
    /**
     * 下一步的按钮
     */
    private Button nextButton;
    /**
     * 获取验证码按钮
     */
    private Button codeButton;
    /**
     * 错误信息
     */
    private TextView errorText;

    /**
     * 协议文本
     */
    private TextView agreeText;

    /**
     * Created in onCreateView, so the lifecycle callbacks check it for null; the text watchers,
     * click handlers and runnables assume it already exists.
     */
    private PhoneRegisterPresenter presenter;

    /**
     * Main-looper handler shared by the countdown and the request timeout, so both runnables touch
     * views on the UI thread; each is removed through its own runnable reference.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @SuppressLint("DefaultLocale")
    private Runnable countdownRunnable = () -> {
        presenter.remainingSeconds--;
        startCountdown();
    };

    /**
     * Armed by startRequestTimeout and cancelled by cancelRequestTimeout. If a reply never comes,
     * it reports the timeout and hands control back to the presenter through onShow.
     */
    private Runnable timeoutRunnable = () -> {
        showMessage("请求超时请重新发送");
        presenter.onShow();
    };

    /**
     * The flag is set before show so a repeated call is ignored, and it is reset if show throws,
     * for example when the fragment manager has already saved its state.
     */
    public static void showDialog(FragmentActivity activity) {
        if (!showing) {
            try {
                showing = true;
                LoginByMobileDialog dlg = new LoginByMobileDialog();
                dlg.show(activity.getSupportFragmentManager(), "login_mobile");
            } catch (Exception e) {
                showing = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.activity_login_mobile, container, false);
        // 设置窗口大小
        Window window = getDialog().getWindow();
        // A transparent background, no decor padding and MATCH_PARENT in both directions make the
        // layout fill the screen instead of sitting in a default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        // 绑定 view
        bindViews(view);
        // The presenter is built only after bindViews, so any view calls it makes while restoring
        // a running countdown find codeButton already in place.
        presenter = new PhoneRegisterPresenter(this);
        presenter.restoreCountdown();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // When no dialog exists yet, onGetLayoutInflater is called so the DialogFragment builds
        // one before super.onActivityCreated sets it up.
        if (dialog == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the flag here lets showDialog open a new instance once this one has closed.
        showing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    private void bindViews(View view) {
        navButton = (ImageButton) view.findViewById(R.id.mobile_nav_btn);
        phoneInput = (EditText) view.findViewById(R.id.mobile_phone_input);
        codeInput = (EditText) view.findViewById(R.id.mobile_code_input);
        nextButton = (Button) view.findViewById(R.id.mobile_next_submit);
        codeButton = (Button) view.findViewById(R.id.mobile_code_submit);
        agreeText = (TextView) view.findViewById(R.id.mobile_agree_text);
        errorText = (TextView) view.findViewById(R.id.mobile_error_txt);
        navButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        view.findViewById(R.id.mobile_login_lay).setOnClickListener(this);
        view.findViewById(R.id.mobile_rootview).setOnClickListener(this);
        // Both buttons start disabled; later calls to the LoginInputView setters decide when they
        // turn on.
        setButtonEnabled(false);
        setSubmitEnabled(false);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit passes the trimmed number to the presenter, so leading and trailing
                // spaces never count toward its checks.
                presenter.onPhoneChanged(s.toString().trim());
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onCodeChanged(s.toString().trim());
            }
        });

        // 设置下方免责协议
        SpannableStringBuilder builder = new SpannableStringBuilder("注册即表示您同意 ");
        // start marks where the terms text begins, so both spans cover exactly the appended words;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the spans from growing if text is later inserted at
        // either edge.
        int start = builder.length();
        String str = "服务和隐私条款";
        builder.append(str);
        ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.parseColor("#666666"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        builder.setSpan(blackSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(builder);
    }


    @Override
    public void onClick(View v) {

        // Clicks are ignored once the host activity is finishing, because every branch below
        // touches views or opens a page.
        if (!isActivityAlive()) {
            return;
        }

        int id = v.getId();

        // The back button is handled before the network check, so the dialog can still be closed
        // while offline.
        if (id == R.id.mobile_nav_btn) {
            hideKeyboard();
            dismissAllowingStateLoss();
            return;
        }

        // checkNetwork already shows the offline toast, so this line only stops the action.
        if (!checkNetwork()) {
            return;
        }

        if (id == R.id.mobile_next_submit) {
            presenter.submitVerifyCode();
            // Any error left over from an earlier attempt is hidden once a new code submission
            // starts.
            errorText.setVisibility(View.INVISIBLE);
        } else if (id == R.id.mobile_code_submit) {
            presenter.sendVerifyCode();
        } else if (id == R.id.mobile_agree_text) {
            WebPageOpener.openWebPage(getActivity(), "http://legal.example/notice/declare.html");
        } else if(id == R.id.mobile_rootview) {
            hideKeyboard();
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        if (isActivityAlive()) {
            codeButton.setEnabled(enabled);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (isActivityAlive()) {
            nextButton.setEnabled(enabled);
        }
    }

    @Override
    public void setAccount(String account) {
        if (isActivityAlive()) {
            phoneInput.setText(account);
        }
    }

    @Override
    public String getAccount() {
        // Returns an empty string before the views are bound and the trimmed text otherwise, the
        // same form the watcher sends to the presenter.
        if (phoneInput == null || phoneInput.getText() == null) {
            return "";
        }
        return phoneInput.getText().toString().trim();
    }

    @Override
    public String getVerifyCode() {
        if (codeInput == null || codeInput.getText() == null) {
            return "";
        }
        return codeInput.getText().toString().trim();
    }

    /**
     * Drops any pending tick to stop the loop; the button keeps its current text and enabled
     * state.
     */
    public void removeCountdown() {
        handler.removeCallbacks(countdownRunnable);
    }

    @Override
    public void startCountdown() {
        if (isActivityAlive()) {
            // Removing any pending tick first keeps only one loop running, even when this is
            // called while a tick is already scheduled.
            removeCountdown();
            // Worked example: starting at 60 the button reads 60, then 59 one second later, and so
            // on down to 0. The next tick makes the value -1, which resets the phone check and
            // restores the send button, so a start at 60 takes 61 ticks.
            if (presenter.remainingSeconds >= 0) {
                codeButton.setText(String.format("重新发送(%d)", presenter.remainingSeconds));
                handler.postDelayed(countdownRunnable, 1000);
            } else {
                presenter.resetPhoneCheck();
                codeButton.setText("发送验证码");
                codeButton.setEnabled(true);
            }
        }
    }

    @Override
    public void startRequestTimeout() {
        cancelRequestTimeout();
        // Any earlier timeout is cancelled first so only one is pending; the presenter's timeout
        // value is the delay in milliseconds that postDelayed expects.
        handler.postDelayed(timeoutRunnable, presenter.timeout);
    }

    @Override
    public void cancelRequestTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void showMessage(String message) {
        // Null messages, and messages arriving after the activity starts finishing, are dropped
        // silently.
        if (isActivityAlive() && message != null) {
            ToastUtil.showShortText(message);
        }
    }

    @Override
    public void hideKeyboard() {
        ImeUtil.hideIME(getContext(), getView());
    }

    public boolean checkNetwork() {
        // Returns the raw availability even when the activity is gone; the toast appears only
        // while the activity is alive.
        boolean avaliable = NetworkUtil.isNetworkAvailableNow();
        if (isActivityAlive() && !avaliable) {
            ToastUtil.showShortText("网络不给力");
        }
        return avaliable;
    }

    @BusEvent
    public void onLoginSuccess(UserIdHolder idHolder) {
        showMessage("登录成功");
        // Cancelling the timeout stops its toast and the presenter.onShow call from firing after
        // login has already succeeded.
        cancelRequestTimeout();
        dismissAllowingStateLoss();
    }

    @BusEvent
    public void onLoginError(ResponseResult result) {
        // The presenter reloads on every error, but the message is shown inline only when it is
        // non-empty and not HTML.
        presenter.onReload();
        if (!StringUtils.isHtmlText(result.message)
                && !StringUtils.isEmpty(result.message)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(result.message);
        }
    }

    @BusEvent
    public void onPhoneLoginResult(LoginModels.LoginResultList resultList) {
        // Checked first, because every branch below shows a toast or changes codeButton.
        if (!isActivityAlive()) {
            return;
        }

        LoginModels.LoginResultList result = resultList;
        // A non-empty results list takes priority and leaves the countdown running. Otherwise a
        // message, when present, ends the countdown and restores the send button, with a fixed
        // wrong-number toast if success is false and the server's text if it is true. With no
        // results and a null message, nothing changes.
        if (result.results != null && !result.results.isEmpty()) {
            showMessage("你的账号疑似异常，返回登录页点击\"意见反馈\"进行反馈");
        } else if (result.message != null) {
            if (!result.success) {
                showMessage("手机号输入错误，请核对后重新输入");
            } else {
                showMessage(result.message);
            }
            removeCountdown();
            presenter.resetPhoneCheck();
            codeButton.setText("发送验证码");
            codeButton.setEnabled(true);
        }
    }

    protected boolean isActivityAlive() {
        // isDestroyed exists only from JELLY_BEAN_MR1 onward, so on older versions the version
        // test short-circuits and only isFinishing is checked.
        return getActivity() != null && !getActivity().isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding stops the bus events once the view is destroyed; the binder object is kept and
        // bound again in onViewCreated if the view is recreated.
        if(eventBinder != null) {
            eventBinder.unBindEvent();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The binder is created once and reused; bindEvent registers this fragment's @BusEvent
        // methods.
        if(eventBinder == null) {
            eventBinder = new LoginByMobileDialogEventBinder<>();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }
}
