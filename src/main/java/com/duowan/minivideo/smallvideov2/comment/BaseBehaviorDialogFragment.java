/*
 * Dialog fragment base that ignores repeated show calls from the moment one succeeds until the
 * dialog is dismissed. It keeps weak references to a fragment manager and a behavior manager, so
 * holding them does not keep those objects alive.
 */
package com.duowan.minivideo.smallvideov2.comment;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

public class BaseBehaviorDialogFragment extends BaseDialogFragment {

    private WeakReference<FragmentManager> fragmentManagerRef;
    private WeakReference<FragmentBehaviorManager> actionsRef;

    /**
     * 为 false 时忽略 show 调用，直到对话框关闭
     */
    private boolean canShow = true;

    public void setFragmentManager(FragmentManager fragmentManager) {
        fragmentManagerRef = new WeakReference<>(fragmentManager);
    }

    public void setActions(FragmentBehaviorManager actions) {
        actionsRef = new WeakReference<>(actions);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // canShow is cleared only after super.show returns, so a show that throws leaves the
        // fragment showable again.
        if (canShow) {
            try {
                super.show(manager, tag);
                canShow = false;
            } catch (Throwable e) {
                MLog.error("BaseBehaviorDialogFragment", "catch到的error: " + e);
            }
        }
    }

    public void dismissDialog() {
        // Dismissing with state loss allowed avoids the IllegalStateException that a plain dismiss
        // throws after the host's state was saved.
        dismissAllowingStateLoss();
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean allowsDismiss() {
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Re-enables show once the dialog is gone, ending the block set in show.
        canShow = true;
    }
}
