/*
 * Turns server kick-off codes and login failures into what the user sees: a ban notice, an appeal
 * dialog with a link, a forced jump back to login, or a choice between logging in again and
 * switching account. handleKickOff branches on the integer reason, and most branches also call
 * LoginCoreImpl logout. handleLoginFailure shows either the HTML appeal dialog or a toast. For
 * HTML text, extractUrl pulls out the link, and that link decides whether the appeal button
 * appears and which page WebPageOpener opens.
 */
package com.duowan.minivideo.login;

import android.support.v4.app.FragmentActivity;

import com.duowan.baseapi.user.ForceLogoutEvent;
import com.duowan.baseapi.user.KickOffEvent;
import com.duowan.baseapi.user.UserUtils;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.schemelaunch.ARouterNavigationUtils;
import com.duowan.baseui.dialog.ConfirmDialog;
import com.duowan.baseui.dialog.Option;
import com.duowan.baseui.dialog.OptionsDialog;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.login.core.LoginCoreImpl;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class KickOffUtils {
    /**
     * Each reason code selects exactly one branch. In reason 10 logout does not happen here; it
     * waits for the user's choice in showOptionsDialog, and only the switch-account and exit
     * actions log out.
     */
    public static void handleKickOff(FragmentActivity context, String strReason, int uReason) {
        MLog.info("KickOffUtils", "strReason %s uReson %d", strReason, uReason);
        // For reason 0, an empty reason is replaced with a fixed default text, so the ban sentence
        // never shows a blank cause.
        if (uReason == 0) {
            if (StringUtils.isEmptyString(strReason)) {
                strReason = "多次输错验证码";
            }
            KickOffUtils.showBannedDialog(context, strReason);
            LoginCoreImpl.getInstance().logout();
        } else if (uReason == 12) {
            EventBus.getInstance().post(new ForceLogoutEvent());
            HashMap<String, String> params = new HashMap<>();
            params.put("Tab", "1");
            ARouterNavigationUtils.navigateToLoginWithNext("/Main/Activity/", params);
            LoginCoreImpl.getInstance().logout();
        } else if (uReason == 10) {
            KickOffUtils.showOptionsDialog(context, false);
        } else if (uReason == 13) {
            LoginCoreImpl.getInstance().logout();
            String reason = "";
            try {
                reason = new JSONObject(strReason).getString("reason");
            } catch (Exception e) {
                MLog.error("KickOffUtils", e);
            }
            KickOffUtils.showBannedDialog(context, reason);
        } else {
            if (StringUtils.isHtmlText(strReason)) {
                KickOffUtils.showReportDialog(context, strReason, extractUrl(strReason));
            } else {
                KickOffUtils.showBannedDialog(context, strReason);
            }
            LoginCoreImpl.getInstance().logout();
        }
    }

    /**
     * An empty msg does nothing. A plain-text msg is dropped, not toasted, while
     * LoginByMobileDialog.showing is true. HTML is shown whatever that flag holds.
     */
    public static void handleLoginFailure(FragmentActivity context, String msg, int code) {
        if (!StringUtils.isEmpty(msg)) {
            if (StringUtils.isHtmlText(msg)) {
                showReportDialog(context, msg, extractUrl(msg));
            } else {
                if (LoginByMobileDialog.showing) {
                    MLog.info("KickOffUtils", "doLoginfail LoginByMobileDialog showing");
                    return;
                }
                ToastUtil.showShortText(msg);
            }
        }
    }

    /**
     * The reason is placed inside a fixed sentence. Only the cancel button is shown, and a touch
     * outside dismisses the dialog.
     */
    public static void showBannedDialog(FragmentActivity context, String reason) {
        new ConfirmDialog.ConfirmBuilder().cancelText("取消").hideConfirm(true).canceledOnTouchOutside(true)
                .content("由于" + reason + "原因，你的账号已封禁").build().showSafely(context);
    }

    public static void showReportDialog(FragmentActivity context, String content, String url) {
        new ConfirmDialog.ConfirmBuilder().cancelText("取消").confirmText("申诉").canceledOnTouchOutside(true)
                .content(content).hideConfirm(!(url != null && (url.startsWith("http://") || url.startsWith("https://")))).parseContentHtml(true)
                .confirmListener(new ConfirmDialog.ConfirmBuilder.ConfirmActionListener() {
                    @Override
                    public void onConfirm() {
                        WebPageOpener.openWebPage(context, url);
                    }
                }).build().showSafely(context);
    }

    /**
     * fromLoginPassword decides what "relogin" does: true only shows a toast asking for the
     * password again, false calls reloginWithSavedCredentials. Touching outside does not dismiss,
     * so the dialog ends through relogin, switch account (logout, login page with Tab=1, UserUtils
     * event) or exit (logout plus KickOffEvent).
     */
    public static void showOptionsDialog(FragmentActivity context, boolean fromLoginPassword) {
        com.duowan.baseui.dialog.OptionsDialog.Builder builder = new com.duowan.baseui.dialog.OptionsDialog.Builder();
        builder.title("您的账号在别处登录，您被迫下线，若非本人操作，可点击“切换账号”，找回密码");
        builder.cancelText("退出");
        ArrayList<Option> options = new ArrayList<>();
        Option loginOpt = new Option("重新登录", () -> {
            MLog.info("KickOffUtils", "relogin");
            if (fromLoginPassword) {
                ToastUtil.showShortText("登录失败，请重新输入密码");
            } else {
                LoginCoreImpl.getInstance().reloginWithSavedCredentials();
            }
        });
        Option changeOpt = new Option("切换账号", () -> {
            MLog.info("KickOffUtils", "changeaccount");
            LoginCoreImpl.getInstance().logout();
            HashMap<String, String> params = new HashMap<>();
            params.put("Tab", "1");
            ARouterNavigationUtils.navigateToLoginWithNext("/Main/Activity/", params);
            EventBus.getInstance().post(new UserUtils());

        });
        options.add(loginOpt);
        options.add(changeOpt);
        builder.canceledOnTouchOutside(false);
        OptionsDialog dialog = builder.build();
        dialog.setOptions(options);
        dialog.setCancelListener(() -> {
            MLog.info("KickOffUtils", "exit app");
            LoginCoreImpl.getInstance().logout();
            EventBus.getInstance().post(new KickOffEvent());
        });
        dialog.showSafely(context);
    }

    /**
     * Splits the text on double quotes and returns the first piece that starts with "http", or
     * null if none does. Example: for text containing href=\"LINK\" the pieces are 'href=\',
     * 'LINK\', ...; the second piece is chosen and its trailing backslash is dropped.
     */
    public static String extractUrl(String str) {
        String[] split = str.split("\"");
        String url = null;
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                if (split[i].startsWith("http")) {
                    url = split[i];
                    break;
                }
            }
        }
        // A trailing backslash appears when quotes in the text are escaped as \", because the
        // backslash stays on the piece before the quote. Only one backslash is removed.
        if (url != null && url.endsWith("\\")) {
            return url.substring(0, url.length() - 1);
        } else {
            return url;
        }
    }
}
