/*
 * Base fragment that ties an event binder to the view lifecycle, holds one reusable loading dialog
 * and one current toast, and collects Rx subscriptions for disposal. The binder is created once,
 * bound in onViewCreated and unbound in onDestroyView, so UserIdHolder events reach onUserEvent
 * only while the view exists. Because the binder resets its bound flag on unbind, a recreated view
 * binds it again. onDestroy dismisses the dialog and disposes the collected subscriptions.
 */
package com.duowan.baseui.basecomponent;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Toast;

import com.duowan.baseapi.user.UserIdHolder;
import com.duowan.basesdk.account.AccountUtils;
import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.yy.android.sniper.annotation.inject.BusEvent;
import com.yy.android.sniper.api.event.EventBinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BaseFragment extends RxFragment{

    private LoadingDialog loadingDialog;

    private Toast toast;

    private EventBinder eventBinder;

    CompositeDisposable disposables;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (eventBinder == null) {
            // Created only once per fragment instance and reused across view recreations.
            eventBinder = new FragmentEventBinder();
        }
        eventBinder.bindEvent(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
        disposeSubscriptions();
    }

    public synchronized void showLoading(boolean canceledOnTouchOutside) {
        // Any dialog already showing is dismissed first so that repeated calls do not stack it.
        dismissLoadingDialog();

        // The dialog is built on the first call only, so canceledOnTouchOutside takes effect then;
        // later calls reuse it with its original setting.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().canceledOnTouchOutside(canceledOnTouchOutside).build();
        }

        loadingDialog.showSafely(getActivity());
    }


    public synchronized void dismissLoading() {
        if (loadingDialog != null) {
            dismissLoadingDialog();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void showToastRes(@StringRes int strId) {
        showToastResWithDuration(strId, Toast.LENGTH_SHORT);
    }

    public void showToastResWithDuration(@StringRes int strId, int duration) {
        // Toasts are skipped unless the fragment is resumed, and the previous toast is cancelled
        // so only the latest stays on screen.
        if (isResumed()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), strId, duration);
            toast.show();
        }
    }

    public void showToastText(String text) {
        showToastMessage(text, Toast.LENGTH_SHORT);
    }

    public void showToastMessage(String text, int duration) {
        if (isResumed()) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(getContext(), text, duration);
            toast.show();
        }
    }

    public boolean checkNetwork() {
        boolean ret = NetworkUtil.isNetworkAvailable(getContext());
        if (!ret) {
            // Shown only if the fragment is resumed, because showToastMessage checks that; the
            // result is returned either way.
            showToastMessage("网络不给力", Toast.LENGTH_SHORT);
        }
        return ret;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isActivityAlive() {
        // isDestroyed exists from API 17 on, so older devices rely on isFinishing alone.
        return !getActivity().isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed());
    }

    /**
     * 取消订阅
     */
    public void disposeSubscriptions() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

    /**
     * 添加订阅
     */
    public void addSubscription(Disposable disposable) {
        // Created lazily on the first added subscription, so disposeSubscriptions does nothing if
        // none were ever added.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public boolean isCurrentUser(long uid) {
        // uid must be positive, so 0 or a negative id never counts as the current user even if
        // getUid returns it.
        return AccountUtils.getUid() == uid && uid > 0;
    }

    @BusEvent
    protected void onUserEvent(UserIdHolder ignore) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (eventBinder != null) eventBinder.unBindEvent();
    }
}
