/*
 * Shows the app's business dialogs against a Context held only weakly, so a dialog manager does
 * not keep an activity alive. Each show method first calls isContextValid and returns with a log
 * if it fails. It then hides any dialog on screen and creates a new one from the shared
 * AlertDialog.Builder (or a ButtonListDialog). It shows the dialog and only then fills its window
 * with a custom layout and click handlers. The dialog field is replaced on every show, and the
 * click listeners read that field when tapped, so they act on whichever dialog is current at that
 * moment. The double-text methods chain down to showDoubleTextDialogFull, and showOkCancelDialog
 * goes to showCenteredOkCancelDialog.
 */
package com.duowan.baseui.dialog2;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.duowan.baseui.util.UrlSpanHelper;
import com.duowan.baseui.widget.ButtonItem;
import com.duowan.baseui.widget.ButtonListDialog;
import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 对各种业务所需要的弹窗进行封装，方便调用
 */
public class DialogLinkManager {
    //弹框bulider
    public AlertDialog.Builder dialogBuilder;

    //弹框控制器
    public Dialog dialog;

    //上下文的引用
    public WeakReference<Context> contextRef;
    private boolean enabled = true;

    /**
     * Creates a first dialog at once, so isContextValid and the show methods can call getWindow
     * and isShowing on it without a null check.
     */
    public DialogLinkManager(Context context) {
        contextRef = new WeakReference<>(context);
        dialogBuilder = new AlertDialog.Builder(context);
        dialog = dialogBuilder.create();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isContextValid() {
        // Checks run in order, and the first failure logs a warning and returns false. A cleared
        // weak reference means the Context has been collected.
        if (contextRef == null || contextRef.get() == null) {
            MLog.warn("DialogLinkManager", "Fragment " + DialogLinkManager.this + " not attached to Activity");
            return false;
        }

        // A dialog with no window has nothing to hold the custom content view, so showing is
        // refused.
        if (dialog != null && dialog.getWindow() == null) {
            MLog.warn("DialogLinkManager", "window null");
            return false;
        }

        if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isFinishing()) {
            MLog.warn("DialogLinkManager", "activity is finishing");
            return false;
        }

        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1). Older devices skip this
        // check and rely on the isFinishing test above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (contextRef.get() instanceof Activity && ((Activity) contextRef.get()).isDestroyed()) {
                MLog.warn("DialogLinkManager", "activity is isDestroyed");
                return false;
            }
        }
        return true;
    }

    /**
     * 确认取消的回调
     */
    public interface OkCancelCallback {
        void onOk();

        void onCancel();
    }

    /**
     * 通用确认、取消弹窗，内容居中
     */
    public void showOkCancelDialog(CharSequence messageText, CharSequence okButtonText, CharSequence cancelButtonText,
                                   boolean cancelable, boolean canceledOnTouchOutside, final OkCancelCallback okCancelCallback) {
        // Passes centerMessageText as true, so this entry point always centers the message.
        showCenteredOkCancelDialog(messageText, okButtonText, cancelButtonText, cancelable, canceledOnTouchOutside, okCancelCallback, true);
    }

    public void showCenteredOkCancelDialog(CharSequence messageText, CharSequence okButtonText, CharSequence cancelButtonText, boolean cancelable, boolean canceledOnTouchOutside, final OkCancelCallback okCancelCallback, final boolean centerMessageText) {
        //检验Context生命周期
        if (!isContextValid()) {
            MLog.info("DialogLinkManager", "showNeedCenterOkCancelDialog ActivityInvalid....");
            return;
        }

        //创建弹窗控制器
        if (dialog.isShowing()) {
            // The previous dialog is hidden if it is on screen, and the field is then pointed at a
            // fresh dialog from the same builder.
            dialog.hide();
        }
        dialog = dialogBuilder.create();

        //设置控制器
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        //先展现dialog,才能找到dialog中的view
        dialog.show();

        // setContentView replaces the window's whole content, so every view looked up below comes
        // from this layout.
        Window window = dialog.getWindow();
        //设置ContentView
        window.setContentView(R.layout.layout_ok_cancel_color_context_link_dialog);

        TextView messageTxt = (TextView) window.findViewById(R.id.message_content);

        // Null or empty text leaves the layout's own text in place; the two button labels follow
        // the same rule.
        if (!TextUtils.isEmpty(messageText)) {
            messageTxt.setText(messageText);
        }
        if (centerMessageText) {
            messageTxt.setGravity(Gravity.CENTER);
        } else {
            // Non-centered text is left-aligned but still vertically centered in the view.
            messageTxt.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }


        // 确认按钮
        TextView okButton = (TextView) window.findViewById(R.id.btn_ok);
        if (!TextUtils.isEmpty(okButtonText)) {
            okButton.setText(okButtonText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. A null okCancelCallback just
                // closes the dialog, and the cancel button below works the same way with onCancel.
                dialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onOk();
                }
            }
        });

        // 取消按钮
        TextView cancelButton = (TextView) window.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(cancelButtonText)) {
            cancelButton.setText(cancelButtonText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okCancelCallback != null) {
                    okCancelCallback.onCancel();
                }
            }
        });
    }


    /**
     * Callback for the single confirm button of the double-text dialogs.
     */
    public interface ClickCallback {
        void onConfirm();
    }

    /**
     * Callback fired when the message content of showDoubleTextDialogFull is tapped.
     */
    public interface SimpleCallback {
        void onComplete();
    }

    public void showDoubleTextDialog(CharSequence title, CharSequence message, CharSequence okText,
                                     boolean cancelAble, boolean canceledOnTouchOutside, final ClickCallback clickCallback) {
        // Plain-text variant: supportHtml is false, and through showDoubleTextDialogOptional no
        // content-tap callback is set.
        showDoubleTextDialogOptional(title, message, okText, cancelAble, canceledOnTouchOutside, clickCallback, false);
    }

    /**
     * 通用只有确认按钮弹窗，纯文本 带可选html参数
     *
     * @param title                  dialog title
     * @param message                dialog message
     * @param okText                 dialog confirm button字样
     * @param cancelAble             dialog 是否可以取消
     * @param canceledOnTouchOutside dialog是否点击外部可以取消
     * @param clickCallback          点击确认按钮的回调
     * @param supportHtml            是否按html解析文本
     */
    public void showDoubleTextDialogOptional(CharSequence title, CharSequence message, CharSequence okText,
                                             boolean cancelAble, boolean canceledOnTouchOutside, final ClickCallback clickCallback, final boolean supportHtml) {
        // A null SimpleCallback means tapping the content only closes the dialog.
        showDoubleTextDialogFull(title, message, okText, cancelAble, canceledOnTouchOutside, clickCallback, null, supportHtml);
    }

    public void showDoubleTextDialogFull(CharSequence title,
                                         CharSequence messageText,
                                         CharSequence okText,
                                         boolean cancelAble,
                                         boolean canceledOnTouchOutside,
                                         final ClickCallback clickCallback,
                                         final SimpleCallback callback,
                                         final boolean supportHtml) {
        //检验Context生命周期
        if (!isContextValid()) {
            MLog.info("DialogLinkManager", "showOkDialog ActivityInvalid..");
            return;
        }
        //创建弹窗控制器
        if (dialog.isShowing()) {
            dialog.hide();
        }
        dialog = dialogBuilder.create();


        dialog.setCancelable(cancelAble);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        //先展现dialog,才能找到dialog中的view
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.layout_ok_double_text_link_dialog);

        //标题
        TextView messageTxt = (TextView) window.findViewById(R.id.message);
        TextView messageContentTxt = (TextView) window.findViewById(R.id.message_content);

        // With supportHtml, only values that are actual Strings are parsed as HTML. Any other
        // CharSequence, such as a Spanned, is not set, and the layout's text stays. Both views
        // then have their URLSpans replaced with UrlClickSpan.
        if (supportHtml) {
            if (title != null && !TextUtils.isEmpty(title) && title instanceof String) {
                messageTxt.setText(Html.fromHtml((String) title));
            }
            if (messageText != null && !TextUtils.isEmpty(messageText) && messageText instanceof String) {
                messageContentTxt.setText(Html.fromHtml((String) messageText));
            }
            // LinkMovementMethod lets taps on the title's clickable spans reach those spans.
            messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
            // The conversion must follow setText, because convertUrlSpans reads whatever text the
            // view holds at that moment.
            UrlSpanHelper.convertUrlSpans(messageTxt);
            UrlSpanHelper.convertUrlSpans(messageContentTxt);
        } else {
            if (title != null && !TextUtils.isEmpty(title)) {
                messageTxt.setText(title);
            }
            if (messageText != null && !TextUtils.isEmpty(messageText)) {
                messageContentTxt.setText(messageText);
            }
        }
        // 点击内容关闭dialog
        messageContentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the message closes the dialog through cancel, then runs the optional
                // SimpleCallback.
                dialog.cancel();
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
        // 确认按钮
        TextView okButton = (TextView) window.findViewById(R.id.btn_ok);
        if (okText != null && !TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes through cancel before onConfirm runs; with a null clickCallback the tap
                // only closes the dialog.
                dialog.cancel();

                if (clickCallback != null) {
                    //确认按钮回调
                    clickCallback.onConfirm();
                }
            }
        });

    }

    /**
     * Uses ButtonListDialog instead of the builder, so the list of buttons comes from btns.
     */
    public void showPopupDialog(String title, List<ButtonItem> btns, String cancelText,
                                boolean cancelAble, boolean canceledOnTouchOutside) {
        // 检验Context生命周期
        if (!isContextValid()) {
            MLog.info("DialogLinkManager", "showCommonPopupDialog ActivityInvalid..");
            return;
        }
        // 创建弹窗控制器
        if (dialog.isShowing()) {
            dialog.hide();
        }
        // Re-reads the weak reference because ButtonListDialog needs the Context itself;
        // isContextValid has already made the same test.
        if (contextRef != null && contextRef.get() != null) {
            // Unlike the other show methods, nothing is laid out after show: title, buttons and
            // cancel text all go to the ButtonListDialog constructor.
            dialog = new ButtonListDialog(contextRef.get(), title, btns, cancelText);
            dialog.setCancelable(cancelAble);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
        }
    }

}
