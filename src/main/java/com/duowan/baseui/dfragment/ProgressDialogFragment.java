/*
 * Shows a spinner dialog with a tip line, taking its text and cancel flags from a
 * ProgressDFContentStyle that the caller must put in the arguments under that class's TAG before
 * showing. show commits with state loss allowed, and onDismiss passes one dismissal to the
 * listener field before clearing it.
 */
package com.duowan.baseui.dfragment;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * 进度提示dialog
 */
public class ProgressDialogFragment extends RxDialogFragment {

    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    ProgressBar progressBar;
    TextView tipView;
    /**
     * Called from onDismiss at most once, then cleared; onDestroy clears it as well.
     */
    DismissListener listener = null;
    
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View rootView = inflater.inflate(R.layout.df_progress, container, false);
        progressBar = rootView.findViewById(R.id.pb_loading);
        tipView = rootView.findViewById(R.id.tv_tip);
        // The cancel flags are applied to the Dialog itself here rather than through the
        // fragment's setCancelable.
        ProgressDFContentStyle style = (ProgressDFContentStyle) getArguments().getSerializable(ProgressDFContentStyle.TAG);
        tipView.setText(style.tip);
        getDialog().setCancelable(style.cancelable);
        getDialog().setCanceledOnTouchOutside(style.outsideCancelable);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the listener right after the call means a repeated onDismiss cannot notify
        // twice.
        if (listener != null) {
            listener.onDismissed();
            listener = null;
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    public static class ProgressDFContentStyle extends DFContentStyle {
        public static final String TAG = ProgressDFContentStyle.class.getSimpleName();
        public String tip;

        public ProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
        }
    }

    public interface DismissListener {
        void onDismissed();
    }
}
