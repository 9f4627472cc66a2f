/*
 * Login screen at route /Login/Activity that collects an account and password and enables submit
 * only when both are non-blank. Login, timeout and reload go to LoginPresenter through the
 * ThirdLoginView callbacks. Each exit (close, back, or a DataChangedEvent from the bus) first
 * navigates to nextRouter with nextParams when nextRouter is set, then finishes. While a request
 * runs, the submit image spins and a delayed timeout shows a toast and asks the presenter to
 * reload. When no keyboard height is stored yet, it measures one from layout changes and saves it
 * in preferences under keyboardSize.
 */
package com.duowan.minivideo.login;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.baseapi.user.ResponseResult;
import com.duowan.basesdk.PwdUrlBuilder;
import com.duowan.basesdk.data.DataChangedEvent;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.basesdk.util.ScreenUtils;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.PrefsUtil;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.login.R;
import com.duowan.minivideo.login.model.LoginModels.KickOffEvent;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;
import com.yy.mobile.util.ImeUtil;
import com.yy.mobile.util.StringUtils;

import java.util.HashMap;

@Route(path = "/Login/Activity")
public class LoginActivity extends BaseActivity implements View.OnClickListener, ThirdLoginView {
    /**
     * Also set by LoginActivity$$ARouter$$Autowired when that injector runs, and read again from
     * the intent in onCreate().
     */
    @Autowired(name = "nextRouter")
    public String nextRouter;
    @Autowired(name = "nextParams")
    public HashMap<String, String> nextParams;
    private LinearLayout rootLayout;
    private ImageButton closeButton;
    private EditText accountInput;
    private EditText passwordInput;
    private ImageView submitButton;

    private TextView feedbackText;
    private TextView registerText;
    private TextView forgetPwdText;
    private LoginPresenter presenter;
    private ObjectAnimator loadingAnimator;
    /**
     * Stored keyboard height in px, or -1 when none is saved; this decides whether
     * keyboardListener is registered and later removed.
     */
    private int keyboardSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ScreenUtils.getInstance().updateDisplayMetrics(this);
        ScreenUtils.setTransparentStatusBar(this);

        setContentView(R.layout.activity_login);
        // Reads the routing extras directly. nextParams is taken only when the extra is a
        // Serializable HashMap, so a string extra of that name leaves the field as it was.
        if (getIntent() != null) {
            if (getIntent().hasExtra("nextRouter")) {
                nextRouter = getIntent().getStringExtra("nextRouter");
            }
            if (getIntent().hasExtra("nextParams") && getIntent().getSerializableExtra("nextParams") instanceof HashMap) {
                nextParams = (HashMap<String, String>) getIntent().getSerializableExtra("nextParams");
            }
        }

        bindViews();
        // Created after bindViews(), so the views already exist for presenter callbacks such as
        // setPhone().
        presenter = new LoginPresenter(this);
        presenter.restoreSavedAccount();

        // The binder is created once and binds this activity's @BusEvent methods; it is unbound at
        // the end of onDestroy().
        if (eventBinder3 == null) {
            eventBinder3 = new LoginActivityEventBinder<>();
        }
        eventBinder3.bindEvent(this);
    }

    private EventBinder eventBinder3;

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        closeButton = (ImageButton) findViewById(R.id.login_close);
        accountInput = (EditText) findViewById(R.id.login_yyaccount);
        passwordInput = (EditText) findViewById(R.id.login_yypassword);
        submitButton = (ImageView) findViewById(R.id.login_submit);
        feedbackText = (TextView) findViewById(R.id.login_feedback);
        registerText = (TextView) findViewById(R.id.login_toregister);
        forgetPwdText = (TextView) findViewById(R.id.login_forgetpwd);

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);

        // Submit stays disabled until the watchers see non-blank text in both fields.
        setEnabledState(false);
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // While the activity is alive, any edit to the account clears the password. The
                // check below then sees an empty password and disables submit until the password
                // is typed again.
                if (passwordInput != null) {
                    setPassword("");
                }
                if (s.toString().trim().length() <= 0 || passwordInput.getText().toString().trim().length() <= 0) {
                    setEnabledState(false);
                } else {
                    setEnabledState(true);
                }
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
                // Whitespace-only input counts as empty: "  " trims to length 0.
                if (s.toString().trim().length() <= 0 || accountInput.getText().toString().trim().length() <= 0) {
                    setEnabledState(false);
                } else {
                    setEnabledState(true);
                }
            }
        });

        //处理注册按钮
        SpannableStringBuilder sb = new SpannableStringBuilder("没有账号？");
        // start marks where the appended text begins, so the color and underline cover only that
        // text.
        int start = sb.length();
        sb.append("去注册");
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#fff222"));
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge outside the spans.
        sb.setSpan(foregroundColorSpan, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(underlineSpan, start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerText.setText(sb);
        //处理忘记密码按钮
        SpannableStringBuilder sb2 = new SpannableStringBuilder("忘记密码");
        UnderlineSpan underlineSpan2 = new UnderlineSpan();
        sb2.setSpan(underlineSpan2, 0, sb2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgetPwdText.setText(sb2);
        // The preference value is cast to int; -1 means the keyboard height has not been measured
        // yet.
        keyboardSize = (int) PrefsUtil.getPref(this, "keyboardSize", -1);
        if (keyboardSize == -1) {
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.onStop();
        }
        // Stops the infinite spin so it does not keep running after the screen is gone.
        if (loadingAnimator != null && loadingAnimator.isRunning()) {
            loadingAnimator.cancel();
        }
        // The listener never updates keyboardSize, so this matches the registration in
        // bindViews(). Older platforms have only removeGlobalOnLayoutListener.
        if (keyboardSize == -1) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
            } else {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            }
        }
        super.onDestroy();

        if (eventBinder3 != null) {
            eventBinder3.unBindEvent();
        }
    }

    /**
     * Writes password into the password field; passing "" clears it.
     */
    public void setPassword(String password) {
        if (isActivityAlive() && passwordInput != null) {
            passwordInput.setText(password);
        }
    }

    @Override
    public String getPassword() {
        // Returns "" when the field or its text is null; the password is not trimmed.
        return passwordInput != null && passwordInput.getText() != null ?
                passwordInput.getText().toString() : "";
    }

    @Override
    public void setPhone(String phone) {
        // A null or empty phone is ignored. Otherwise the cursor is moved to the end of the filled
        // text.
        if (isActivityAlive() && !TextUtils.isEmpty(phone) && accountInput != null) {
            accountInput.setText(phone);
            accountInput.setSelection(phone.length());
        }
    }

    @Override
    public String getPhone() {
        // The account is trimmed, unlike getPassword().
        return accountInput != null && accountInput.getText() != null
                ? accountInput.getText().toString().trim() : "";
    }

    public void showToast(String message) {
        if (isActivityAlive() && message != null) {
            ToastUtil.showShortText(message);
        }
    }

    @Override
    public void hideKeyboard() {
        ImeUtil.hideIME(this);
    }

    /**
     * Returns isNetworkStrictlyAvailable(). When the activity is alive and that check fails, it
     * also shows the "网络不给力" toast. onClick() runs every button except close only when this
     * returns true.
     */
    public boolean checkNetwork() {
        boolean available = isNetworkStrictlyAvailable();
        if (isActivityAlive() && !available) {
            ToastUtil.showShortText("网络不给力");
        }
        return available;
    }


    @Override
    public void showLoading() {
        if (isActivityAlive()) {
            submitButton.setImageResource(R.drawable.login_loging_icon);
            // Any running spin is cancelled before a new animator replaces it, so only one runs at
            // a time.
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            // One full turn every 500 ms, repeated until hideLoading() or onDestroy() cancels it.
            loadingAnimator = ObjectAnimator.ofFloat(submitButton, "rotation", 0f, 360f);
            loadingAnimator.setDuration(500);
            loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            loadingAnimator.start();
        }
    }

    @Override
    public void hideLoading() {
        if (isActivityAlive()) {
            if (loadingAnimator != null && loadingAnimator.isRunning()) {
                loadingAnimator.cancel();
            }
            // Rotation is reset because cancel() leaves the image at whatever angle it had
            // reached.
            submitButton.setRotation(0f);
            submitButton.setImageResource(R.drawable.login_next_btn_selector);
        }
    }

    @Override
    public void startRequestTimeout() {
        cancelRequestTimeout();
        // Removing first leaves at most one pending timeout. If cancelRequestTimeout() is not
        // called within getTimeout(), timeoutRunnable shows a toast and reloads.
        getHandler().postDelayed(timeoutRunnable, presenter.getTimeout());
    }

    @Override
    public void cancelRequestTimeout() {
        // Removing a runnable that is not pending has no effect, so this can be called after every
        // response.
        getHandler().removeCallbacks(timeoutRunnable);
    }

    @Override
    public void setEnabledState(boolean isEnabled) {
        if (isActivityAlive() && submitButton != null) {
            submitButton.setEnabled(isEnabled);
        }
    }


    /**
     * Runs on the activity handler when no cancelRequestTimeout() removed it in time. It shows a
     * toast, then the presenter reloads.
     */
    private Runnable timeoutRunnable = () -> {
        showToast("请求超时请重新发送");
        presenter.onReload();
    };

    /**
     * Last visible window height seen; layout passes with an unchanged height are skipped.
     */
    private int lastVisibleHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visibleBounds = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(visibleBounds);
            if (lastVisibleHeight != visibleBounds.height()) {
                lastVisibleHeight = visibleBounds.height();
                // Example: a 1920 px root view and a 1100 px visible frame give heightDiff 820;
                // with a 60 px status bar and no navigation bar, 820 - 60 - 0 = 760 > 0, so 820 is
                // stored. The stored value includes the bar heights, and a difference no larger
                // than the bars saves nothing.
                int heightDiff = rootLayout.getRootView().getHeight() - visibleBounds.height();
                if (heightDiff - ScreenUtils.getInstance().getStatusBarHeight() - ScreenUtils.getInstance().getNavigationBarHeight() > 0) {
                    PrefsUtil.putPref(LoginActivity.this, "keyboardSize", heightDiff);
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        // Clicks are ignored once the activity is no longer alive.
        if (isActivityAlive()) {
            int i = view.getId();
            // Close always finishes; the other buttons depend on checkNetwork().
            if (i == R.id.login_close) {
                hideKeyboard();
                // Opens the pending destination with its params before finishing, so the route
                // given to this screen still opens.
                if (!StringUtils.isEmpty(nextRouter)) {
                    ARouterNavigationUtils.navigateWithParams(nextRouter, nextParams);
                }
                finish();
            } else if (checkNetwork()) {
                if (i == R.id.login_submit) {
                    presenter.doLogin();
                } else if (i == R.id.login_toregister) {
                    Intent intent = new Intent(this, RegisterActivity.class);
                    startActivity(intent);
                } else if (i == R.id.login_forgetpwd) {
                    WebPageOpener.openWebPage(this, PwdUrlBuilder.getPwdUrl());
                } else if (i == R.id.login_feedback) {
                    ARouterNavigationUtils.navigateToSuggest();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button but does not hide the keyboard.
        if (!StringUtils.isEmpty(nextRouter)) {
            ARouterNavigationUtils.navigateWithParams(nextRouter, nextParams);
        }
        finish();
    }

    @BusEvent
    public void onKickOffEvent(KickOffEvent placeholderEvent) {

    }

    @BusEvent
    public void onDataChanged(DataChangedEvent dataChangedEvent) {
        // Any DataChangedEvent from the bus ends the screen the same way as close and back.
        if (!StringUtils.isEmpty(nextRouter)) {
            ARouterNavigationUtils.navigateWithParams(nextRouter, nextParams);
        }
        finish();
    }



    @Override
    public void onLoginRetryHook(ResponseResult response) {
        // The response is not read; a retry only calls the presenter's onShow().
        presenter.onShow();
    }

}
