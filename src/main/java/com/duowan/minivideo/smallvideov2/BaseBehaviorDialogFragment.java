/*
 * Wraps a support DialogFragment so that repeated show calls cannot put up a second copy: a flag
 * blocks show once a show succeeds, and onDismiss clears it again. The host callback and the
 * fragment manager are held only through weak references.
 */
package com.duowan.minivideo.smallvideov2;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.yy.mobile.util.log.Logger;

import java.lang.ref.WeakReference;

public class BaseBehaviorDialogFragment extends BaseDialogFragment {
    private WeakReference<BehaviorHost> callbackRef;
    private WeakReference<FragmentManager> fragmentManagerRef;
    /**
     * True until a show succeeds, and set back to true only when the dialog is dismissed.
     */
    private boolean showable = true;

    public void setFragmentManager(FragmentManager fragmentManager) {
        fragmentManagerRef = new WeakReference<>(fragmentManager);
    }

    public void setCallback(BehaviorHost behaviorHost) {
        callbackRef = new WeakReference<>(behaviorHost);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (showable) {
            // An exception from super.show is logged and swallowed, and showable stays true, so a
            // later call can try again.
            try {
                super.show(manager, tag);
                showable = false;
            } catch (Throwable t) {
                Logger.i("BaseBehaviorDialogFragment", "catch到的error: " + t);
            }
        }
    }

    public void dismissSafely() {
        dismissAllowingStateLoss();
    }

    public boolean isDialogShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    public boolean isDismissible() {
        return true;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        showable = true;
    }
}
