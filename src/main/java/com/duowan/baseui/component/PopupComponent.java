/*
 * A DialogFragment base for popups that registers with ServiceLocator and runs the event bind
 * hooks across onCreate and onDestroy. It blocks a second show until the popup is dismissed and
 * can overlay a LoadingDialog. A successful show clears the showable flag, and onDismiss sets it
 * back before notifying an optional DismissListener.
 */
package com.duowan.baseui.component;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.baseui.dialog.LoadingDialog;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.util.log.MLog;

public abstract class PopupComponent extends DialogFragment implements EventCompat {

    private boolean activityCreated = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called so DialogFragment builds it
        // before the base onActivityCreated runs.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        this.setActivityCreated(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.register(this);
        onEventBind();
    }

    @Override
    public void onDestroy() {
        // Unregisters and unbinds before super.onDestroy, mirroring the registration done in
        // onCreate.
        ServiceLocator.unregister(this);
        onEventUnBind();

        super.onDestroy();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface DismissListener {
        void onDismissed();
    }

    private DismissListener dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showable = true;
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    private boolean showable = true;

    @Override
    public void show(FragmentManager manager, String tag) {
        // If super.show throws, the error is logged and showable stays true, so a later call may
        // try again.
        if (showable) {
            try {
                super.show(manager, tag);
                showable = false;
            } catch (Throwable t) {
                MLog.error("PopupComponent", "catch到的error: " + t);
            }
        }
    }

    public void dismissSafely() {
        // Unlike dismiss, this still works after the host has saved its instance state.
        dismissAllowingStateLoss();
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onEventBind() {

    }

    @Override
    public void onEventUnBind() {

    }

    @Override
    public void onDestroyView() {
        try {
            // Takes the fragment's view out of its parent before the base teardown; any throwable
            // from this or from super is logged instead of propagating.
            if (getView() != null) {
                if ((ViewGroup) getView().getParent() != null) {
                    ((ViewGroup) getView().getParent()).removeView(getView());
                }
            }
            super.onDestroyView();
        } catch (Throwable e) {
            MLog.error("PopupComponent", e);
        }
    }

    public void setActivityCreated(boolean activityCreated) {
        this.activityCreated = activityCreated;
    }

    private LoadingDialog loadingDialog;

    public synchronized void showLoading(boolean canceledOnTouchOutside) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The builder only runs while no loading dialog exists, so the canceledOnTouchOutside
        // value from the first call applies to every later call on the same instance.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder().
                    canceledOnTouchOutside(canceledOnTouchOutside).
                    build();
        }
        loadingDialog.showSafely(getActivity());
    }

    public synchronized void dismissLoading() {
        // Only dismisses when the loading dialog reports isAdded, so calling this with nothing
        // shown does nothing.
        if (loadingDialog != null && loadingDialog.isAdded()) {
            loadingDialog.dismiss();
        }
    }

}
