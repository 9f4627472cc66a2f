/*
 * Shows a two-button confirm dialog whose message, button labels and cancel flags come from an
 * OkCancelFContentStyle stored in the fragment arguments under that class's TAG. showOkCancel
 * builds the style and the fragment, shows it and only then attaches the listener. onCreateView
 * reads the style back, fills the three TextViews and wires both buttons. Each button calls the
 * listener at most once, clears it and dismisses with state loss allowed, and onDestroyView drops
 * the views and the listener.
 */
package com.duowan.baseui.dfragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

public class OkCancelDialogFragment extends RxDialogFragment {

    public interface OkCancelListener {
        void onOk();

        void onCancel();
    }

    /**
     * The listener type under the name some pages use.
     */
    public interface OnOkCancelListener extends OkCancelListener {
    }

    public static final String TAG = OkCancelDialogFragment.class.getSimpleName();
    /**
     * Filled in onCreateView and nulled in onDestroyView, so these are only valid while the view
     * exists.
     */
    TextView messageView, cancelView;
    TextView okView;
    /**
     * Set after show and consumed by the first button click; clearing it there stops a second
     * click from calling it again.
     */
    OkCancelListener listener;

    private void setListener(OkCancelListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the shown fragment, or null if show or the later setup threw; for example, showing
     * after the activity saved its state makes the commit inside DialogFragment.show throw, and
     * the caller gets null.
     */
    public static OkCancelDialogFragment showOkCancel(String tip, String ok, String cancel, boolean cancelable, boolean outsideCancelable,
                                                      OkCancelListener listener, FragmentManager manager) {
        final OkCancelFContentStyle style = new OkCancelFContentStyle(tip, ok, cancel, cancelable, outsideCancelable);
        final OkCancelDialogFragment fragment = new OkCancelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OkCancelFContentStyle.TAG, style);
        fragment.setArguments(bundle);
        try {
            // The commit is carried out later by the FragmentManager, so the cancelable flag and
            // listener set right after it are in place before onCreateView runs.
            fragment.show(manager, TAG);
            fragment.setCancelable(style.cancelable);
            fragment.setListener(listener);
        } catch (Exception e) {
            return null;
        }
        return fragment;
    }

    /**
     * Same as showOkCancel.
     */
    public static OkCancelDialogFragment showDialog(String tip, String ok, String cancel, boolean cancelable, boolean outsideCancelable,
                                                    OkCancelListener listener, FragmentManager manager) {
        return showOkCancel(tip, ok, cancel, cancelable, outsideCancelable, listener, manager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window setup comes before inflation because the title feature must be requested before
        // the dialog receives its content view.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // This default is replaced a few lines below by the style's outsideCancelable flag.
        getDialog().setCanceledOnTouchOutside(true);
        View rootView = inflater.inflate(R.layout.df_ok_cancel, container, false);

        messageView = (TextView) rootView.findViewById(R.id.tv_message);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
        // Reads back the style that showOkCancel stored; because it lives in the arguments Bundle
        // it is also there when the fragment is recreated, unlike the listener.
        final OkCancelFContentStyle unknownTimeStyle = (OkCancelFContentStyle) getArguments().getSerializable(OkCancelFContentStyle.TAG);
        messageView.setText(unknownTimeStyle.tip);
        cancelView.setText(unknownTimeStyle.cancel);
        okView.setText(unknownTimeStyle.ok);
        getDialog().setCancelable(unknownTimeStyle.cancelable);
        getDialog().setCanceledOnTouchOutside(unknownTimeStyle.outsideCancelable);

        // Both handlers follow one order: notify, null the listener so it fires once, then dismiss
        // with state loss allowed so a click after onSaveInstanceState does not throw.
        cancelView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
                listener = null;
            }
            dismissAllowingStateLoss();
        });
        okView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOk();
                listener = null;
            }
            dismissAllowingStateLoss();
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Releasing the views and the listener keeps the fragment from holding the old view tree
        // or the caller's callback once the view is gone.
        messageView = null;
        okView = null;
        cancelView = null;
        listener = null;
        super.onDestroyView();
    }

    /**
     * Serializable payload for this dialog: the message and both button labels on top of the
     * inherited cancel flags.
     */
    public static class OkCancelFContentStyle extends DFContentStyle {
        public static final String TAG = OkCancelFContentStyle.class.getSimpleName();
        public String tip;
        public String ok;
        public String cancel;

        public OkCancelFContentStyle(String tip, String ok, String cancel, boolean cancelable, boolean outsideCancelable) {
            super(cancelable, outsideCancelable);
            this.tip = tip;
            this.ok = ok;
            this.cancel = cancel;
        }
    }
}
