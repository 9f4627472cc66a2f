/*
 * Two-step phone registration screen. The ViewFlipper's first page takes phone and SMS code, and
 * the second takes a password. The activity passes input and clicks to PasswordRegisterPresenter
 * and renders whatever that presenter asks for through the RegisterView methods. @BusEvent
 * handlers bring back account-check, code-login and registration results. A handler runnable
 * counts down presenter.remainingSeconds for the resend button, and a second runnable shows a
 * timeout message after presenter.timeout milliseconds. Almost every UI method returns early once
 * isActivityAlive is false, so callbacks that arrive after finish do not touch views.
 */
package com.duowan.minivideo.login;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.duowan.baseapi.user.ResponseResult;
import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.login.R;
import com.duowan.minivideo.login.model.LoginModels.AutoLoginResult;
import com.duowan.minivideo.login.model.LoginModels.LoginResultList;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ImeUtil;

/**
 * 注册Activity
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        RegisterView {

    /**
     * nextButton drives the first step (phone and code) and submitButton the second (password).
     * showNextPage moves the flipper from one to the other.
     */
    private ImageButton navButton;
    private ViewFlipper flipper;
    private EditText phoneInput;
    private EditText codeInput;
    private ImageView nextButton;
    private TextView sendCodeButton;
    private TextView agreeText1;
    private EditText passwordInput;
    private ImageView submitButton;
    private TextView agreeText2;

    /**
     * The animators are kept so that a second start call can cancel a spin that is still running
     * before it creates a new one.
     */
    private ObjectAnimator nextLoadingAnimator;
    private ObjectAnimator submitLoadingAnimator;

    /**
     * Created in onCreate after bindViews. The text watchers, both runnables and all bus handlers
     * dereference it.
     */
    private PasswordRegisterPresenter presenter;

    private EventBinder eventBinder4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while the user waits for the SMS code.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenUtils.getInstance().updateDisplayMetrics(this);
        ScreenUtils.setTransparentStatusBar(this);

        setContentView(R.layout.activity_register);
        // Views are bound before the presenter exists. The text watchers added in bindViews
        // dereference presenter, so no input text may be set between these two calls.
        bindViews();
        presenter = new PasswordRegisterPresenter(this);
        // Runs right after construction, so it can already use the bound views through the view
        // interface.
        presenter.restoreCountdown();
        if (eventBinder4 == null) {
            eventBinder4 = new RegisterActivityEventBinder<>();
        }
        // Binding comes last, so bus results can only arrive once presenter exists. The handlers
        // read it without a null check.
        eventBinder4.bindEvent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // presenter.onStart runs on every resume, not only the first one.
        if (null != presenter) {
            presenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != presenter) {
            // The presenter is stopped before super.onDestroy. The bus binder is unbound
            // afterwards.
            presenter.onStop();
        }
        super.onDestroy();
        if (eventBinder4 != null) {
            eventBinder4.unBindEvent();
        }
    }

    private void bindViews() {
        navButton = (ImageButton) findViewById(R.id.register_nav_btn);
        flipper = (ViewFlipper) findViewById(R.id.register_flipper);
        phoneInput = (EditText) findViewById(R.id.register_phone_input);
        codeInput = (EditText) findViewById(R.id.register_code_input);
        nextButton = (ImageView) findViewById(R.id.register_next_submit);
        sendCodeButton = (TextView) findViewById(R.id.register_code_submit);
        agreeText1 = findViewById(R.id.register_agree1);
        passwordInput = (EditText) findViewById(R.id.register_pwd_input);
        submitButton = (ImageView) findViewById(R.id.register_submit);
        agreeText2 = findViewById(R.id.register_agree2);

        navButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreeText1.setOnClickListener(this);
        agreeText2.setOnClickListener(this);

        // All three action buttons start disabled. The watchers below send trimmed text to the
        // presenter on every edit, and the enable setters are the RegisterView calls that can turn
        // the buttons back on.
        setSendCodeEnabled(false);
        setNextEnabled(false);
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
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPasswordChanged(s.toString().trim());
            }
        });

        SpannableStringBuilder ssb = new SpannableStringBuilder("温馨提示：若未注册过，则进入注册流程。"
                + "注册代表已经阅读并同意");
        // subLength marks where the agreement title begins, so the color span covers only the
        // appended title. The same spannable is set on both pages.
        int subLength = ssb.length();
        ssb.append("《用户协议和隐私条款》");
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#fff222")), subLength, ssb.length(), Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText1.setText(ssb);
        agreeText2.setText(ssb);
    }

    /**
     * Each tick lowers the presenter's counter and re-renders. updateCountdown schedules the next
     * tick, so the chain runs one second apart. Example: starting at 60, the label shows 60 down
     * to 0 (61 labels), and the tick that reaches -1 resets the button.
     */
    private Runnable countdownTask = () -> {
        presenter.remainingSeconds--;
        updateCountdown();
    };

    @SuppressLint("DefaultLocale")
    @Override
    public void updateCountdown() {
        if (!isActivityAlive()) {
            return;
        }
        // Any queued tick is removed first. Without this, calling updateCountdown while a tick is
        // pending would start a second chain and the count would drop twice per second.
        cancelCountdown();
        if (presenter.remainingSeconds >= 0) {
            sendCodeButton.setText(String.format("重新发送(%d)", presenter.remainingSeconds));
            getHandler().postDelayed(countdownTask, 1000);
        } else {
            // Once the count goes below zero, the phone check is reset and the send button is
            // labeled and enabled for a new request.
            presenter.resetPhoneCheck();
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
        }
    }

    /**
     * Fires only if cancelCodeTimeout has not removed it first. It shows the timeout message and
     * hands control back to presenter.onShow.
     */
    private Runnable timeoutTask = () -> {
        showMessage("请求超时请重新发送");
        presenter.onShow();
    };

    @Override
    public void startCodeTimeout() {
        // Cancelling first keeps at most one timeout pending. Calling this again moves the
        // deadline to presenter.timeout ms from now.
        cancelCodeTimeout();
        getHandler().postDelayed(timeoutTask, presenter.timeout);
    }

    @Override
    public void cancelCodeTimeout() {
        getHandler().removeCallbacks(timeoutTask);
    }


    /**
     * Moves to the password page. onLoginResult calls it when the code login succeeds.
     */
    public void showNextPage() {
        if (!isActivityAlive() || flipper == null) {
            return;
        }
        flipper.showNext();
    }

    @Override
    public void onClick(View v) {
        if (!isActivityAlive()) {
            return;
        }
        int id = v.getId();
        // Back is handled before the network check, so it always works. Every other action
        // needs checkNetwork to return true.
        if (id == R.id.register_nav_btn) {
            hideKeyboard();
            finish();
        } else if (checkNetwork()) {
            // Next submits the code, the code button requests an SMS, both agreement texts open
            // the same page, and the second-page button submits registration.
            if (id == R.id.register_next_submit) {
                presenter.submitVerifyCode();
            } else if (id == R.id.register_code_submit) {
                presenter.sendVerifyCode();
            } else if (id == R.id.register_agree1) {
                WebPageOpener.openWebPage(this, "http://m.service.example/notice/declare.html");
            } else if (id == R.id.register_agree2) {
                WebPageOpener.openWebPage(this, "http://m.service.example/notice/declare.html");
            } else if (id == R.id.register_submit) {
                presenter.submitRegistration();
            }
        }
    }

    @Override
    public String getPhone() {
        // Returns the trimmed text, or "" when the view or its text is null, so callers such as
        // onLoginResult can use length() without a null check.
        return null != phoneInput && phoneInput.getText() != null ? phoneInput.getText()
                .toString().trim() : "";
    }

    @Override
    public void setPhone(String phone) {
        if (isActivityAlive()) {
            phoneInput.setText(phone);
        }
    }

    @Override
    public void setSendCodeEnabled(boolean enabled) {
        if (isActivityAlive()) {
            sendCodeButton.setEnabled(enabled);
        }
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        if (isActivityAlive()) {
            nextButton.setEnabled(enabled);
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        if (isActivityAlive()) {
            submitButton.setEnabled(enabled);
        }
    }

    @Override
    public String getCode() {
        return null != codeInput && codeInput.getText() != null ? codeInput.getText()
                .toString().trim() : "";
    }

    @Override
    public String getPassword() {
        return null != passwordInput && passwordInput.getText() != null ? passwordInput.getText()
                .toString().trim() : "";
    }

    @Override
    public void startNextLoading() {
        if (!isActivityAlive()) {
            return;
        }
        // Replaces the icon with the loading drawable and spins it without end, one full turn
        // every 500 ms. An animator that is still running is cancelled first.
        nextButton.setImageResource(R.drawable.login_loging_icon);
        if (null != nextLoadingAnimator && nextLoadingAnimator.isRunning()) {
            nextLoadingAnimator.cancel();
        }
        nextLoadingAnimator = ObjectAnimator.ofFloat(nextButton, "rotation", new float[]{0.0f, 360.0f});
        nextLoadingAnimator.setDuration(500);
        nextLoadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        nextLoadingAnimator.start();
    }

    @Override
    public void stopNextLoading() {
        if (!isActivityAlive()) {
            return;
        }
        if (null != nextLoadingAnimator && nextLoadingAnimator.isRunning()) {
            nextLoadingAnimator.cancel();
        }
        // cancel leaves the view at whatever angle it had reached. The rotation is reset to 0
        // before the normal selector comes back.
        nextButton.setRotation(0f);
        nextButton.setImageResource(R.drawable.login_next_btn_selector);
    }

    @Override
    public void startSubmitLoading() {
        if (!isActivityAlive()) {
            return;
        }
        // Works the same way as startNextLoading, but on the second-page submit button.
        submitButton.setImageResource(R.drawable.login_loging_icon);
        if (null != submitLoadingAnimator && submitLoadingAnimator.isRunning()) {
            submitLoadingAnimator.cancel();
        }
        submitLoadingAnimator = ObjectAnimator.ofFloat(submitButton, "rotation", new float[]{0.0f, 360.0f});
        submitLoadingAnimator.setDuration(500);
        submitLoadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        submitLoadingAnimator.start();
    }

    @Override
    public void stopSubmitLoading() {
        if (!isActivityAlive()) {
            return;
        }
        if (null != submitLoadingAnimator && submitLoadingAnimator.isRunning()) {
            submitLoadingAnimator.cancel();
        }
        // The rotation is reset for the same reason as in stopNextLoading.
        submitButton.setRotation(0f);
        submitButton.setImageResource(R.drawable.login_submit_selector);
    }

    public void cancelCountdown() {
        // Only removes the pending tick. The button label and enabled state are left as they are.
        getHandler().removeCallbacks(countdownTask);
    }

    @Override
    public void showMessage(String msg) {
        // A null msg is ignored instead of being shown as a toast.
        if (!isActivityAlive() || msg == null) {
            return;
        }
        ToastUtil.showShortText(msg);
    }

    @Override
    public void hideKeyboard() {
        ImeUtil.hideIME(this);
    }

    /**
     * Returns whether the network is available (isNetworkStrictlyAvailable). The toast appears only
     * while the activity is alive; the result is returned either way.
     */
    public boolean checkNetwork() {
        boolean available = isNetworkStrictlyAvailable();
        if (isActivityAlive() && !available) {
            ToastUtil.showShortText("网络不给力");
        }
        return available;
    }

    @BusEvent
    public void onRegisterResult(UserIdHolder holder) {
        // The message depends on the password mode set in onAccountCheckResult. When that mode is
        // false, the phone was already registered and the user is simply logged in. Either way the
        // timeout is cancelled and the screen closes.
        if (!presenter.getPasswordMode()) {
            showMessage("该手机号已注册过，登录成功");
        } else {
            showMessage("注册成功，并自动登录");
        }
        cancelCodeTimeout();
        finish();
    }

    @Override
    public void onLoginRetryHook(ResponseResult responseResult) {
        // A login retry is passed straight to presenter.onReload.
        presenter.onReload();
    }

    @BusEvent
    public void onAccountCheckResult(LoginResultList data) {
        if (!isActivityAlive()) {
            return;
        }
        // Password mode is set to !data.success before any other check, so it changes even when a
        // warning returns early below.
        presenter.setPasswordMode(!data.success);
        // A non-empty results list shows only the abnormal-account warning. The countdown keeps
        // running.
        if (null != data.results && !data.results.isEmpty()) {
            showMessage("你的账号疑似异常，返回登录页点击\"意见反馈\"进行反馈");
            return;
        }
        // A non-null message stops the countdown and restores the send button right away. On
        // failure a fixed wrong-number text replaces the server message. If both message and
        // results are empty, only the mode changes.
        if (null != data.message) {
            if (!data.success) {
                showMessage("手机号输入错误，请核对后重新输入");
            } else {
                showMessage(data.message);
            }
            cancelCountdown();
            presenter.resetPhoneCheck();
            sendCodeButton.setText("发送验证码");
            sendCodeButton.setEnabled(true);
        }
    }

    @BusEvent
    public void onLoginResult(AutoLoginResult data) {
        // The timeout and spinner are cleared whatever the outcome. Next is enabled again only
        // while both phone and code still hold text.
        cancelCodeTimeout();
        stopNextLoading();
        if (getPhone().length() > 0 && getCode().length() > 0) {
            setNextEnabled(true);
        }

        // Success moves to the password page. On failure the server message is shown only if one
        // was sent.
        if (data.success) {
            showNextPage();
        } else if (null != data.message) {
            showMessage(data.message);
        }
    }
}
