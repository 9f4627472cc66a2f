/*
 * Shows a frameless, one-line tip bar pinned to the top of the screen, full width and 25 dp high,
 * that does not take input focus. A serializable Builder carries text, background color and flags
 * through the fragment arguments; onCreate restores it, onCreateView sets the window animation and
 * binds text and color, and onStart sizes and positions the window. showFromActivity and
 * showFromFragment also start a 3-second RxJava timer that hides the bar, while the persistent
 * variants leave it until hide is called. onDismiss disposes the timer and notifies an optional
 * listener.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * tips bar shown at the top of the screen
 */
public class SimpleTipsDialog extends DialogFragment {

    /**
     * Restored from the arguments in onCreate and read without null checks afterwards.
     */
    private Builder builder;

    private TextView contentView;
    private DialogListener dialogListener;
    /**
     * Holds the timer of the most recent timed show; null after a persistent show.
     */
    private Disposable autoDismissTimer;

    public static class Builder implements Serializable {
        private String content;
        private boolean showFullScreen;
        private boolean canceledOnTouchOutside = true;
        /**
         * -1 means keep the layout's background; since opaque white is the int -1, passing white
         * also keeps the layout background.
         */
        private int backGroundColor = -1;

        public Builder showFullScreen(boolean showFullScreen) {
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder backGroundColor(int color){
            this.backGroundColor = color;
            return this;
        }

        public Builder text(String text) {
            this.content = text;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public SimpleTipsDialog build() {
            return newInstance(this);
        }
    }

    public interface DialogListener extends Serializable {
        void onDismiss();
    }

    /**
     * Config goes through the arguments so a fragment re-created with the no-arg constructor still
     * finds the Builder.
     */
    private static SimpleTipsDialog newInstance(Builder builder) {
        MLog.info("SimpeTipsDialog", "newInstance，" + builder);
        SimpleTipsDialog loadingDialog = new SimpleTipsDialog();
        Bundle args = new Bundle();
        args.putSerializable("ARG_BUILDER", builder);
        loadingDialog.setArguments(args);
        return loadingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        applyStyle();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }



    private void applyStyle() {
        // Unlike the style-configurable loading dialog, the theme here is fixed and no frame is
        // drawn.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.SimpleDialog);
    }

    private void readArguments() {
        // Throws NullPointerException if the fragment was created without arguments rather than
        // through Builder.build().
        builder = (Builder) getArguments().getSerializable("ARG_BUILDER");
        MLog.info("SimpeTipsDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View rootView = inflater.inflate(R.layout.dialog_simple_text, container, false);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Set on the window attributes before the view is returned, so the animation style
            // applies when the window appears and leaves.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.UpToDownAnimation;
        }

        bindViews(rootView);
        return rootView;
    }

    private void applyFullScreen() {
        if (getDialog() != null && getDialog().getWindow() != null) {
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
        contentView = rootView.findViewById(R.id.label);
        // Null or empty text keeps the layout's text; the color goes on the view with id parent,
        // not on the label.
        if (!TextUtils.isEmpty(builder.content)) {
            contentView.setText(builder.content);
        }
        View parentRoot = rootView.findViewById(R.id.parent);
        if(builder.backGroundColor != -1){
            parentRoot.setBackgroundColor(builder.backGroundColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Full width and 25 dp high, e.g. 75 px at density 3.0; FLAG_NOT_FOCUSABLE sends
                // key input to the window behind, and touches outside the bar reach it as well.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, toPx(25));
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams
                        .FLAG_NOT_FOCUSABLE);
                // Pins the window to the top edge instead of the default centered position.
                dialog.getWindow().setGravity(Gravity.TOP);
            }
            // The canceledOnTouchOutside flag is applied through setCancelable, so false also
            // blocks cancel by the back key.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public void hide() {
        try {
            dismiss();
        } catch (Exception e) {
            MLog.error("SimpeTipsDialog", "simple dialog hide failed:" + e);
        }
    }

    public void showFromActivity(FragmentActivity activity) {
        try {
            show(activity.getSupportFragmentManager(), "simple_tips");
            // Observable.timer emits once after 3 seconds on a background scheduler; observeOn
            // moves hide onto the main thread. If show throws, no timer is started.
            autoDismissTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> hide(), throwable -> MLog.error("SimpeTipsDialog", "simple dialog show failed:" + throwable));
        } catch (Exception e) {
            MLog.error("SimpeTipsDialog", "simple dialog show failed:" + e);
        }
    }

    public void showFromFragment(Fragment targetFragment) {
        try {
            show(targetFragment.getChildFragmentManager(), "simple_tips");
            // Same 3-second auto-hide as showFromActivity, with the dialog tied to the target
            // fragment's child manager.
            autoDismissTimer = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> hide(), throwable -> MLog.error("SimpeTipsDialog", "simple dialog show failed:" + throwable));
        } catch (Exception e) {
            MLog.error("SimpeTipsDialog", "simple dialog show failed:" + e);
        }
    }

    /**
     * No timer is started, so the bar stays until hide is called or the dialog is canceled.
     */
    public void showPersistentFromActivity(FragmentActivity activity){
        try {
            show(activity.getSupportFragmentManager(), "simple_tips");
        } catch (Exception e) {
            MLog.error("SimpeTipsDialog", "simple dialog show failed:" + e);
        }
    }

    public void showPersistentFromFragment(Fragment targetFragment){
        try {
            show(targetFragment.getChildFragmentManager(), "simple_tips");
        } catch (Exception e) {
            MLog.error("SimpeTipsDialog", "simple dialog show failed:" + e);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Disposing stops a pending timer from calling hide on an already dismissed fragment;
        // after the timer has fired, dispose does nothing.
        if (autoDismissTimer != null) {
            autoDismissTimer.dispose();
        }
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    /**
     * Uses the system display density, truncating the result: toPx(25) at density 2.75 gives 68.
     */
    private int toPx(int winWidth) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (winWidth * density);
    }
}
