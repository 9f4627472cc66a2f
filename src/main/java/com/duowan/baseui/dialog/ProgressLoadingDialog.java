/*
 * Shows a loading dialog with a circular progress bar and optional text, configured through a
 * serializable Builder. build() stores the Builder in the fragment arguments; onCreate reads it
 * back and picks the style, onCreateView applies full-screen flags and binds the text, and onStart
 * sizes the window and sets touch-outside cancelation. Callers show it with showFromActivity or
 * showFromFragment, then drive it with setProgress, which dismisses once the value reaches 1.
 * Cancel and dismiss events go to an optional DialogListener.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.duowan.minivideo.expose.ftw.CircleProgressBar;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * loading dialog with a progress bar, not full screen by default
 */
public class ProgressLoadingDialog extends DialogFragment {

    /**
     * Restored from the arguments in onCreate; every later lifecycle method reads it without a
     * null check.
     */
    private Builder builder;

    private CircleProgressBar progressBar;
    private TextView contentView;
    private DialogListener dialogListener;

    /**
     * Serializable so it can travel in the argument Bundle and be restored when the framework
     * re-creates the fragment; 0 for styleId, width or height means use the default.
     */
    public static class Builder implements Serializable {
        private String content;
        private int height;
        private boolean showFullScreen;
        private int styleId;
        private int width;
        private boolean canceledOnTouchOutside = true;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder style(int style) {
            this.styleId = style;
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

        public ProgressLoadingDialog build() {
            return newInstance(this);
        }
    }

    /**
     * The listener is held only in a field, not in the arguments, so a re-created fragment has
     * none until setDialogListener is called again.
     */
    public interface DialogListener extends Serializable {
        void onCancel();

        void onDismiss();
    }

    /**
     * Config goes through setArguments rather than a constructor so a fragment rebuilt with the
     * no-arg constructor still finds the Builder under "ARG_BUILDER".
     */
    private static ProgressLoadingDialog newInstance(Builder builder) {
        MLog.info("ProgressLoadingDialog", "newInstance，" + builder);
        ProgressLoadingDialog loadingDialog = new ProgressLoadingDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        loadingDialog.setArguments(args);
        return loadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // readArguments must run first because applyStyle dereferences builder, and setStyle has
        // to be called here, before the dialog is created.
        readArguments();
        applyStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog yet, onGetLayoutInflater is called first; in the support DialogFragment
        // that is where the dialog is built, so super runs with it in place.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }


    public void setDialogListener(DialogListener listener) {
        this.dialogListener = listener;
    }

    private void applyStyle() {
        // no title
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        // Throws NullPointerException when the fragment has no arguments, e.g. when made with the
        // public constructor instead of Builder.build().
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("ProgressLoadingDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View rootView = inflater.inflate(R.layout.layout_dialog_progress_loading, container, false);
        bindViews(rootView);
        return rootView;
    }

    private void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
            // Skipped when the dialog or its window is null; the flags hide the status bar and
            // navigation bar on the dialog window only.
            if (builder.showFullScreen) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams
                        .FLAG_FULLSCREEN);
                getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    private void bindViews(View rootView) {
        contentView = rootView.findViewById(R.id.content);
        progressBar = rootView.findViewById(R.id.loading_progress);

        // Null or empty text keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Both sizes must be non-zero to be used and are passed as-is as pixels; otherwise
                // the window is 124 x 100 dp, e.g. 372 x 300 px at density 3.0.
                if (builder.height != 0 && builder.width != 0) {
                    dialog.getWindow().setLayout(builder.width, builder.height);
                } else {
                    dialog.getWindow().setLayout(toPx(124), toPx(100));
                }
            }
            dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        }
    }

    /**
     * progressVal is a fraction: 0.42 becomes 42, and 1.0 or more also dismisses. progressBar is
     * set in onCreateView, so calling this before the view exists throws NullPointerException.
     */
    public void setProgress(float progressVal) {
        progressBar.setProgress((int) (progressVal * 100));
        if (progressVal >= 1) {
            hide();
        }
    }

    /**
     * Same precondition as setProgress: contentView is null until onCreateView has run.
     */
    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Exceptions from dismiss, such as after the host state is saved, are logged and swallowed.
     */
    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog hide failed:" + e);
        }
    }

    public void showFromActivity(FragmentActivity activity) {
        try {
            // The isAdded check keeps a shown instance from being added twice;
            // executePendingTransactions runs the show right away instead of on a later main-loop
            // pass.
            if (!isAdded()) {
                show(activity.getSupportFragmentManager(), "progress_loading");
                activity.getSupportFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog show failed:" + e);
        }
    }

    public void showFromFragment(Fragment targetFragment) {
        try {
            if (!isAdded()) {
                // Uses the child manager, so the dialog is tied to the target fragment's
                // lifecycle.
                show(targetFragment.getChildFragmentManager(), "progress_loading");
                targetFragment.getChildFragmentManager().executePendingTransactions();
            }
        } catch (Exception e) {
            MLog.error("ProgressLoadingDialog", "loading dialog show failed:" + e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A cancel also ends in a dismiss, so a listener sees onCancel and then onDismiss.
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    /**
     * Uses the system display density rather than the context's, and truncates: toPx(124) at
     * density 2.75 gives 341.
     */
    private int toPx(int winWidth) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (winWidth * density);
    }
}
