/*
 * Shows a small loading dialog with optional text. A Serializable Builder goes into the fragment
 * arguments. onCreate reads it back and sets the style; onCreateView inflates the layout, applies
 * full screen if asked and fills in the text; onStart sizes the window and sets whether it can be
 * cancelled. showSafely adds the fragment only when it is not already added, and onDismiss
 * notifies the listener given through setDismissListener.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

public class LoadingDialog extends DialogFragment {

    private static final String ARG_BUILDER = "ARG_BUILDER";
    /**
     * Extends Serializable, but the listener is kept only in the dismissListener field, not in the
     * arguments.
     */
    public interface DialogListener extends Serializable{
        void onDismiss();
    }
    private DialogListener dismissListener;
    private TextView contentView;
    private Builder builder;

    private static LoadingDialog newInstance(Builder builder) {
        MLog.info("LoadingDialog","newInstance，" + builder);
        LoadingDialog dialog = new LoadingDialog();

        Bundle args = new Bundle();

        // Stored as a Serializable; readArguments casts it back to Builder in onCreate.
        args.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // applyStyle dereferences builder without a null check, so readArguments must run first.
        readArguments();
        applyStyle();
    }

    public void setDismissListener(DialogListener dismissListener){
        this.dismissListener = dismissListener;
    }

    private void applyStyle() {
        // A styleId of 0, the Builder default, falls back to R.style.LoadingDialog.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        MLog.info("LoadingDialog" ,"builder: " + builder);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_dialog_loading, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // When no dialog exists yet, it is created through onGetLayoutInflater before
        // super.onActivityCreated works on it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void applyFullScreen() {
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        if(builder.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }
    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(R.id.content);
        // Empty or null text leaves whatever text the layout sets.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        }
    }

    @Override
    public void onStart() {
        // The whole start sequence is wrapped, so a failure while showing or sizing the dialog is
        // logged instead of thrown.
        try {
            super.onStart();
            final Dialog dialog = getDialog();
            if (dialog != null) {
                if (dialog.getWindow() != null) {
                    // width and height are raw pixels passed to setLayout, and they count only
                    // when both are nonzero. Otherwise 124 x 100 dp is used, which is 248 x 200 px
                    // at density 2.0.
                    if (builder.width == 0 || builder.height == 0) {
                        dialog.getWindow().setLayout(dpToPx(124), dpToPx(100));
                    } else {
                        dialog.getWindow().setLayout(builder.width, builder.height);
                    }
                }
                // Only setCancelable is called. When it is false, neither the back key nor an
                // outside touch cancels the dialog.
                dialog.setCancelable(builder.canceledOnTouchOutside);
            }
        }catch (Exception e){
            MLog.error("LoadingDialog" ,"LoadingDialog error");
        }
    }

    public void dismissSafely() {
        try {
            // Uses plain dismiss, not the state-loss variant. An exception, such as one after the
            // host has saved its state, is logged.
            this.dismiss();
        } catch (Exception e) {
            MLog.error("LoadingDialog" ,"loading dialog hide failed:" + e);
        }
    }

    public void showSafely(FragmentActivity activity) {
        try {
            // The isAdded check keeps a second show of the same instance from adding it again;
            // the add is executed at once so that the check sees it.
            if (!this.isAdded()) {
                show(activity.getSupportFragmentManager(), "login_dialog");
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            MLog.error("LoadingDialog" ,"loading dialog show failed:" + e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener!=null){
            // Runs after super.onDismiss on any dismissal, including a back key press.
            dismissListener.onDismiss();
        }
    }

    private int dpToPx(int dp) {
        // 124 dp at density 2.625 is 325.5, which truncates to 325 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Serializable settings whose setters return this for chaining. canceledOnTouchOutside
     * defaults to true, and the int fields default to 0, which selects the default style and size.
     */
    public static class Builder implements Serializable{
        private String content;
        private boolean canceledOnTouchOutside = true;
        private int styleId;
        private int width;
        private int height;
        //全屏显示，默认false
        private boolean showFullScreen;

        public Builder showFullScreen(boolean showFullScreen){
            this.showFullScreen = showFullScreen;
                return this;
        }
        public Builder text(String content) {
            this.content = content;
            return this;
        }

        public Builder style(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public LoadingDialog build() {
            // Each call builds a new dialog that carries this builder in its arguments.
            return LoadingDialog.newInstance(this);
        }
    }
}
