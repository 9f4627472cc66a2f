/*
 * Shows a progress dialog that closes itself after a set delay, with the tip, cancel flags and
 * delay carried in a TimeOutProgressDFContentStyle in the arguments. showTimeOutDialog stores the
 * style, commits the fragment with state loss allowed, then sets the listener and the cancelable
 * flag. onCreateView starts an Rx timer bound to the view's lifetime; when it fires on the main
 * thread, the listener is told TIMEOUT and the dialog dismisses. onDismiss clears the listener, so
 * a dismissal by cancel or by code never reaches it.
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
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class TimeOutProgressDialogFragment extends RxDialogFragment {
    public static final String TAG = TimeOutProgressDialogFragment.class.getSimpleName();
    ProgressBar progressBar;
    TextView tipView;
    private TimeOutProgressDFContentStyle style;
    private DismissReasonListener listener;
    /**
     * Set to TIMEOUT just before the listener call, to CANCEL by onCancel, and back to DEFAULT by
     * onDismiss.
     */
    private DismissReason dismissReason = DismissReason.DEFAULT;

    private void setListener(DismissReasonListener listener) {
        this.listener = listener;
    }

    public static TimeOutProgressDialogFragment showTimeOutDialog(TimeOutProgressDFContentStyle style,
                                                                  DismissReasonListener listener, FragmentManager manager) {
        final TimeOutProgressDialogFragment fragment = new TimeOutProgressDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TimeOutProgressDFContentStyle.TAG, style);
        fragment.setArguments(bundle);
        // The overridden show only schedules the commit, so the listener and cancelable flag set
        // next are in place before onCreateView runs.
        fragment.show(manager, TAG);
        fragment.setListener(listener);
        fragment.setCancelable(style.cancelable);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss allowed means a call made after the host saved its state does
        // not throw.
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
        final View rootView = inflater.inflate(R.layout.df_progress, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        tipView = (TextView) rootView.findViewById(R.id.tv_tip);
        style = (TimeOutProgressDFContentStyle) getArguments().getSerializable(TimeOutProgressDFContentStyle.TAG);
        tipView.setText(style.tip);
        getDialog().setCanceledOnTouchOutside(style.outsideCancelable);
        getDialog().setCancelable(style.cancelable);
        // dismiss automatically once the timeout elapses
        Observable.timer(style.milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer() {
                    // The timer emits a single Long once style.milliseconds have passed; observeOn
                    // moves delivery to the main thread for the dismiss, and bindUntilEvent
                    // disposes it at DESTROY_VIEW so it cannot fire against a destroyed view.
                    @Override
                    public void accept(Object o) throws Exception {
                        onTimeout((Long) o);
                    }

                    public void onTimeout(Long aLong) throws Exception {
                        // The reason is set before the listener sees it, and the listener is
                        // nulled before dismissing so it is told once per dialog.
                        dismissReason = DismissReason.TIMEOUT;
                        if (listener != null) {
                            listener.onDismissed(dismissReason);
                            listener = null;
                        }
                        dismissAllowingStateLoss();
                    }
                });
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or outside touch reaches this first; the following onDismiss then resets
        // the field to DEFAULT.
        dismissReason = DismissReason.CANCEL;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After super finishes the dismissal, the reason returns to DEFAULT and the listener is
        // dropped, so a timer not yet disposed finds no listener to call.
        super.onDismiss(dialog);
        dismissReason = DismissReason.DEFAULT;
        listener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Adds the tip and the delay in milliseconds that the timer in onCreateView waits before
     * dismissing.
     */
    public static class TimeOutProgressDFContentStyle extends DFContentStyle {
        public static final String TAG = TimeOutProgressDFContentStyle.class.getSimpleName();
        public String tip;
        public long milliseconds;


        public TimeOutProgressDFContentStyle(String tip, boolean cancelable, boolean outsideCancelable, long milliseconds) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.milliseconds = milliseconds;
        }
    }

    public interface DismissReasonListener {
        void onDismissed(DismissReason reason);
    }

    /**
     * Listener under the name ProgressDialogHelper's callers use; it gets the same timeout call.
     */
    public interface OnDismissListener {
        void onDismiss(DismissReason reason);
    }

    /**
     * TIMEOUT is the only value this code passes to a listener.
     */
    public enum DismissReason {
        DEFAULT,TIMEOUT, CANCEL
    }
}
