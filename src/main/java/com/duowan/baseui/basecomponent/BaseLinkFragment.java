/*
 * Extends BaseFragment with aliases for its loading, toast and network helpers, plus a lazily made
 * main-thread Handler. It also manages a no-data ExceptionView placed inside the page's
 * status_layout. The status view is found or rebuilt each time it is shown, so it follows the
 * fragment's current view. A click on it calls whatever getLoadListener() returns at that moment,
 * which lets subclasses decide how to reload.
 */
package com.duowan.baseui.basecomponent;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.basesdk.util.NetworkUtil;
import com.duowan.baseui.R;
import com.duowan.baseui.widget.ExceptionView;

/**
 * Fragment of a linked pager page. Besides BaseFragment's loading dialog and toasts it shows a
 * no-data state inside the view with id status_layout, if the page's layout has one; a click on
 * that state goes to getLoadListener().
 */
public class BaseLinkFragment extends BaseFragment {

    private Handler handler;
    /**
     * Cached so later show/hide calls reuse one view; ensureStatusView replaces it if the
     * fragment's view was rebuilt.
     */
    private ExceptionView statusView;

    /**
     * Handler on the main looper, created on first use.
     */
    public Handler getHandler() {
        if (handler == null) {
            // Bound to the main looper, so posted work runs on the UI thread whichever thread
            // posts it.
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public boolean isNetworkAvailable() {
        // Uses the fragment's context, which is null once the fragment is detached.
        return NetworkUtil.isNetworkAvailable(getContext());
    }

    /**
     * Same as checkNetwork: false, with a toast, when there is no network.
     */
    public boolean checkNetToast() {
        return checkNetwork();
    }

    public void showToast(String text) {
        showToastText(text);
    }

    /**
     * Loading dialog with the builder's default: a touch outside cancels it.
     */
    public void showLoading() {
        showLoading(true);
    }

    public void hideLoading() {
        dismissLoading();
    }

    /**
     * What a click on the status view does; pages that reload from it override this.
     */
    public View.OnClickListener getLoadListener() {
        return null;
    }

    public void showNoData() {
        // Passes 0 for the image and a fixed text to the two-argument showNoData.
        showNoData(0, "暂无数据");
    }

    /**
     * Hides the loading dialog and shows the image and text in the status view.
     */
    public void showNoData(int drawableRes, String text) {
        dismissLoading();
        ExceptionView view = ensureStatusView();
        // Without a status_layout in the current view the status view is null, so only the loading
        // dialog is hidden.
        if (view != null) {
            view.show(drawableRes, text);
        }
    }

    public void showNoDataView() {
        showNoData();
    }

    public void showEmptyState() {
        showNoData();
    }

    /**
     * Hides the loading dialog and the status view.
     */
    public void showContent() {
        dismissLoading();
        hideStatus();
    }

    public void showContentView() {
        showContent();
    }

    public void hideEmptyState() {
        hideStatus();
    }

    public void hideStatus() {
        // Before the status view has been created there is nothing to hide.
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    private ExceptionView ensureStatusView() {
        View root = getView();
        View layout = root == null ? null : root.findViewById(R.id.status_layout);
        // The status view is rebuilt when none exists or when its parent is not the current
        // status_layout, for example after the fragment's view was recreated.
        if (statusView == null || statusView.getParent() != layout) {
            // A missing layout, or one that is not a ViewGroup, leaves the old statusView field as
            // it was and returns null.
            if (!(layout instanceof ViewGroup)) {
                return null;
            }
            statusView = new ExceptionView(getContext());
            statusView.setOnExceptionClickCallback(() -> {
                // The listener is fetched at click time, so a subclass may return a different one
                // as its state changes.
                View.OnClickListener listener = getLoadListener();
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
