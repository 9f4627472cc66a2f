/*
 * Keeps at most one timeout progress dialog alive app-wide through a static reference: showing a
 * new one dismisses the previous one if it is still attached, and dismissCurrent either dismisses
 * it or just forgets it.
 */
package com.duowan.baseui.dfragment;

import android.support.v4.app.FragmentManager;

public class TimeOutDialogHelper {
    private static TimeOutProgressDialogFragment currentDialog = null;

    public static void showTimeOutProgress(String tip, boolean cancelable, boolean outsideCancelable, long milliseconds,
                                           TimeOutProgressDialogFragment.DismissReasonListener listener, FragmentManager manager) {
       if (currentDialog != null) {
           // A null FragmentManager means the old fragment is no longer attached, so there is
           // nothing to dismiss.
           if (currentDialog.getFragmentManager() != null) {
               currentDialog.dismissAllowingStateLoss();
           }
           currentDialog = null;
       }
       currentDialog = TimeOutProgressDialogFragment.showTimeOutDialog(new TimeOutProgressDialogFragment.TimeOutProgressDFContentStyle
               (tip, cancelable, outsideCancelable, milliseconds), listener, manager);
    }

    /**
     * With false the reference is dropped without dismissing, leaving the dialog as it is.
     */
    public static void dismissCurrent(boolean dismiss) {
        if (dismiss) {
            if (currentDialog != null) {
                currentDialog.dismissAllowingStateLoss();
                currentDialog = null;
            }
        } else {
            currentDialog = null;
        }
    }
}
