/*
 * Shows and dismisses the timeout progress dialog by forwarding every call to TimeOutDialogHelper,
 * so both entry points act on the one dialog that helper keeps.
 */
package com.duowan.baseui.dfragment;

import android.support.v4.app.FragmentManager;

/**
 * The timeout progress dialog under the names some pages use; it goes through TimeOutDialogHelper,
 * which keeps at most one such dialog.
 */
public class ProgressDialogHelper {

    public static void showProgressDialog(String tip, boolean cancelable, boolean outsideCancelable, long milliseconds,
                                          TimeOutProgressDialogFragment.OnDismissListener listener, FragmentManager manager) {
        // The listener is wrapped in a lambda that only forwards the dismiss reason; a null
        // listener stays null rather than becoming a do-nothing wrapper.
        TimeOutDialogHelper.showTimeOutProgress(tip, cancelable, outsideCancelable, milliseconds,
                listener == null ? null : reason -> listener.onDismiss(reason), manager);
    }

    /**
     * The flag is passed to dismissCurrent unchanged.
     */
    public static void dismissProgressDialog(boolean dismiss) {
        TimeOutDialogHelper.dismissCurrent(dismiss);
    }
}
