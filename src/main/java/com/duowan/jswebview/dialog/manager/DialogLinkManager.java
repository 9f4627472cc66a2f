/*
 * Owns one dialog at a time for a context held weakly, so the manager does not keep an activity
 * alive. showDialog uses isValid to check that the context, window and activity are still usable.
 * It then closes any dialog already showing, builds a fresh one from the shared builder, shows it
 * and hands it to a DialogRenderer. dismissDialog applies similar checks before it closes the
 * dialog.
 */
package com.duowan.jswebview.dialog.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.duowan.jswebview.dialog.DialogRenderer;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

/**
 * <p>
 * dialog操作类
 *
 */
public class DialogLinkManager {
    public WeakReference<Context> contextRef;
    public AlertDialog.Builder builder;
    public Dialog dialog;

    private boolean autoDismiss = true;


    public DialogLinkManager(Context context) {
        contextRef = new WeakReference<>(context);
        builder = new AlertDialog.Builder(context);
        // A dialog exists from the start, so isValid and dismissDialog have one to check before
        // any showDialog call.
        dialog =builder.create();
    }

    /**
     * Context 与弹窗窗口是否可用
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isValid() {
        if (contextRef == null || contextRef.get() == null) {
            MLog.warn("DialogLinkManager", "Fragment " + this + " not attached to Activity");
            return false;
        }
        if (dialog != null && dialog.getWindow() == null) {
            MLog.warn("DialogLinkManager", "window null");
            return false;
        }

        if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
            MLog.warn("DialogLinkManager", "activity is finishing");
            return false;
        }

        // isDestroyed exists only from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isDestroyed()) {
                MLog.warn("DialogLinkManager", "activity is isDestroyed");
                return false;
            }
        }

        return true;
    }

    /**
     * 关闭弹窗
     */
    public void dismissDialog() {
        if (contextRef == null || contextRef.get() == null || dialog == null || dialog.getWindow() == null) {
            return;
        }
        if (contextRef.get() instanceof Activity) {
            // An activity context gets the dismiss call only while it is not finishing, and a
            // non-activity context is dismissed directly.
            if (!((Activity) contextRef.get()).isFinishing()) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }


    public void showDialog(DialogRenderer renderer) {
        if (!isValid()) {
            MLog.info("DialogLinkManager", "showTitleMessageClickableOkCancelDialog ActivityInvalid....");
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = builder.create();
        dialog.show();

        // The renderer runs after show, so the views it sets replace the content the dialog set up
        // when it was shown.
        renderer.render(dialog);
    }
}
