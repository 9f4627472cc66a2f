/*
 * Shows centered custom toasts using two lazily built, reused Toast objects. One has a text-only
 * layout and serves every text method; the other has a text-and-icon layout for image toasts. Each
 * call takes the cached Toast, writes the new text (and icon) into its view, sets gravity and
 * duration, and calls show. So calls of one kind all write into the same view. When no Context has
 * been set, the app context from BasicConfig is used at first build.
 */
package com.duowan.baseui.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.baseui.R;
import com.yy.mobile.config.BasicConfig;

public class ToastUtil {

    /**
     * Used only when a cached toast is first built; setting it later does not rebuild an existing
     * toast.
     */
    private static Context context;

    public static void setContext(Context context) {
        ToastUtil.context = context;
    }

    private static Toast shortToast;
    private static Toast imageToast;

    public static void showShortResource(int txtResId) {
        // The toast and its inflated view are created once; later calls only update the TextView.
        if (shortToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            shortToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            // Inflated with no parent because the Toast owns the view. The layout must contain
            // tv_content, which every text call looks up.
            View view = inflater.inflate(R.layout.toast_no_image, null);
            shortToast.setView(view);
        }
        TextView contentText = shortToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txtResId);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        // The short-text and short-resource methods also use LENGTH_LONG; only the ForDuration
        // variants take the caller's duration.
        shortToast.setDuration(Toast.LENGTH_LONG);
        shortToast.show();
    }

    public static void showResourceForDuration(int txtResId, int duration) {
        if (shortToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            shortToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            View view = inflater.inflate(R.layout.toast_no_image, null);
            shortToast.setView(view);
        }
        TextView contentText = shortToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txtResId);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        // The caller's value goes straight to Toast.setDuration, which takes LENGTH_SHORT or
        // LENGTH_LONG.
        shortToast.setDuration(duration);
        shortToast.show();
    }

    public static void showShortText(final String txt) {
        if (shortToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            shortToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            View view = inflater.inflate(R.layout.toast_no_image, null);
            shortToast.setView(view);
        }
        TextView contentText = shortToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txt);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.setDuration(Toast.LENGTH_LONG);
        shortToast.show();
    }

    public static void showImageToast(final String txt, final int imageResId) {
        // Image toasts have their own cached Toast, so showing one leaves the text-only toast's
        // content untouched.
        if (imageToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            imageToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            View view = inflater.inflate(R.layout.toast_image, null);
            imageToast.setView(view);
        }
        TextView contentText = imageToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txt);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.setDuration(Toast.LENGTH_LONG);

        // The image layout must contain iv_icon as well as tv_content.
        ImageView imgView = imageToast.getView().findViewById(R.id.iv_icon);
        imgView.setImageResource(imageResId);
        imageToast.show();
    }

    public static void showTextForDuration(String txt, int duration) {
        if (shortToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            shortToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            View view = inflater.inflate(R.layout.toast_no_image, null);
            shortToast.setView(view);
        }
        TextView contentText = shortToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txt);
        shortToast.setGravity(Gravity.CENTER, 0, 0);
        shortToast.setDuration(duration);
        shortToast.show();
    }

    public static void showImageToastForDuration(final String txt, final int imageResId, int duration) {
        if (imageToast == null) {
            if (ToastUtil.context == null) {
                ToastUtil.setContext(BasicConfig.getInstance().getAppContext());
            }
            imageToast = new Toast(ToastUtil.context);
            LayoutInflater inflater = LayoutInflater.from(ToastUtil.context);
            View view = inflater.inflate(R.layout.toast_image, null);
            imageToast.setView(view);
        }
        TextView contentText = imageToast.getView().findViewById(R.id.tv_content);
        contentText.setText(txt);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        // Same as showImageToast except that the caller supplies the duration.
        imageToast.setDuration(duration);

        ImageView imgView = imageToast.getView().findViewById(R.id.iv_icon);
        imgView.setImageResource(imageResId);
        imageToast.show();
    }

    /**
     * Shorter names some pages call; each goes to the method above that does the same.
     */
    public static void show(String txt) {
        showShortText(txt);
    }

    public static void show(int txtResId) {
        showShortResource(txtResId);
    }

    /**
     * Arguments keep the order text, image, duration, matching showImageToastForDuration.
     */
    public static void show(String txt, int imageResId, int duration) {
        showImageToastForDuration(txt, imageResId, duration);
    }

    public static void showToast(String txt) {
        showShortText(txt);
    }

    public static void showToast(int txtResId) {
        showShortResource(txtResId);
    }
}
