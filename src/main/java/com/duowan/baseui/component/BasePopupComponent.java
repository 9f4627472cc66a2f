/*
 * Abstract base for popup components. It lazily creates a main-thread Handler and a
 * DialogLinkManager tied to the host activity. It shows a "no network" toast when the network
 * check fails. It also shows or hides a no-data ExceptionView inside the given root's
 * status_layout. The status view is built on first use and then reused. Clicking it calls
 * createRefreshClickListener(), which subclasses override to reload.
 */
package com.duowan.baseui.component;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.R;
import com.duowan.baseui.dialog2.DialogLinkManager;
import com.duowan.baseui.widget.ExceptionView;

/**
 * PopupComponent with the helpers its pages share: a main-thread handler, a network check with a
 * toast, a dialog manager, and a status view inside status_layout whose click goes to
 * createRefreshClickListener().
 */
public abstract class BasePopupComponent extends PopupComponent {

    private Handler handler;
    private DialogLinkManager dialogManager;
    /**
     * Created once on first use and never rebuilt here, even if a different root is passed later.
     */
    private ExceptionView statusView;

    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so posted work runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * False, with a toast, when there is no network.
     */
    public boolean checkNetToast() {
        boolean available = NetworkUtil.isNetworkAvailable(getContext());
        // The toast is skipped when there is no context, but the result is still returned.
        if (!available && getContext() != null) {
            Toast.makeText(getContext(), "网络不给力", Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * Created on first use, bound to the host activity.
     */
    public DialogLinkManager getDialogManager() {
        if (dialogManager == null) {
            // Bound to the activity at first use; later calls return the same manager.
            dialogManager = new DialogLinkManager(getActivity());
        }
        return dialogManager;
    }

    /**
     * What a click on the status view does; pages that reload from it override this.
     */
    public View.OnClickListener createRefreshClickListener() {
        return null;
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showNoData(int drawableRes, String text) {
        // Uses this component's own root view as the place to look for status_layout.
        showEmptyView(getView(), drawableRes, text);
    }

    /**
     * Hides the loading dialog and shows the image and text in root's status_layout, if it has
     * one.
     */
    public void showEmptyView(View root, int drawableRes, String text) {
        dismissLoading();
        ExceptionView view = ensureStatusView(root);
        // With no status_layout under root, nothing is shown beyond hiding the loading dialog.
        if (view != null) {
            view.show(drawableRes, text);
        }
    }

    /**
     * Hides the loading dialog and the status view.
     */
    public void showContent() {
        dismissLoading();
        // Before the status view has been created there is nothing to hide.
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private ExceptionView ensureStatusView(View root) {
        // Once created, the same view is returned and root is ignored, so its status_layout is
        // only looked up on the first call.
        if (statusView == null) {
            View layout = root == null ? null : root.findViewById(R.id.status_layout);
            if (!(layout instanceof ViewGroup)) {
                return null;
            }
            statusView = new ExceptionView(getContext());
            statusView.setOnExceptionClickCallback(() -> {
                // The listener is fetched at click time, so a subclass override is always used.
                View.OnClickListener listener = createRefreshClickListener();
                if (listener != null) {
                    listener.onClick(statusView);
                }
            });
            ((ViewGroup) layout).addView(statusView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return statusView;
    }
}
