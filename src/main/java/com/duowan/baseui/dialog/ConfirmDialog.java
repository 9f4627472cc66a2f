/*
 * Shows a two-button confirmation dialog whose title, message, button texts, visibility flags,
 * style and click callbacks all come from a ConfirmBuilder. build() stores the builder as a
 * Parcelable in the fragment arguments. onCreate reads it back into params and picks the window
 * style. onCreateView inflates the layout and binds each view from params, and onStart sizes the
 * window and sets whether it can be cancelled. A button click calls the builder's listener, if one
 * is set, and then dismisses; onDismiss then notifies the DismissListener set on this instance.
 */
package com.duowan.baseui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.duowan.baseui.R;

public class ConfirmDialog extends DialogFragment {

    private static final String ARG_BUILDER = "ARG_BUILDER";

    private View divider;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private TextView contentView;
    /**
     * Builder read from the arguments in onCreate. bindViews, applyFullScreen and onStart
     * dereference it without a null check, so it must be set from onCreate on.
     */
    private ConfirmBuilder params;
    public interface DismissListener{
        void onDismissed();
    }
    /**
     * Set through setDismissListener and kept only in this field, not in the arguments Bundle.
     */
    private DismissListener dismissListener;

    /**
     * 创建ConfirmDialog的实例
     *
     * @return ConfirmDialog实例
     */
    private static ConfirmDialog newInstance(ConfirmBuilder params) {
        // Reached only through ConfirmBuilder.build(). The builder is placed under ARG_BUILDER so
        // that readArguments finds it in onCreate.
        ConfirmDialog dialog = new ConfirmDialog();

        Bundle args = new Bundle();
        args.putParcelable(ARG_BUILDER, params);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readArguments must come before applyStyle, which reads params.styleId. Both run in
        // onCreate, so the style is set before DialogFragment builds its dialog.
        readArguments();
        applyStyle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // When no dialog exists yet, onGetLayoutInflater is called, and DialogFragment creates its
        // dialog there. This has to happen before super.onActivityCreated, which attaches the view
        // to getDialog().
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }

    public void setDismissListener(DismissListener dismissListener){
        this.dismissListener = dismissListener;
    }

    private void applyStyle() {
        // A styleId of 0, which is the builder default, or a missing builder falls back to
        // R.style.LoadingDialog. STYLE_NO_TITLE drops the window title in both cases.
        if (params != null && params.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, params.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        // Precondition: the instance came from newInstance, since getArguments() is dereferenced
        // directly.
        params = getArguments().getParcelable(ARG_BUILDER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs before inflation. By onCreateView the dialog has been built in onGetLayoutInflater,
        // so its window can already take the flags.
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_confirm_dialog, container, false);
        bindViews(view);
        return view;
    }

    private void applyFullScreen() {
        // Returns without change when there is no dialog or window, for example when the fragment
        // is not shown as a dialog.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        // FLAG_FULLSCREEN hides the status bar. The system UI flags hide the navigation bar, and
        // IMMERSIVE_STICKY lets it reappear only briefly after a swipe.
        if(params.showFullScreen) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            |View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY|
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

    private void bindViews(View view) {
        divider = view.findViewById(R.id.divider);

        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        // An empty or null cancel text keeps the text set in the layout.
        if (!TextUtils.isEmpty(params.cancel)) {
            cancelView.setText(params.cancel);
        }
        // The listener runs before dismissal, and dismissSafely is called with or without a
        // listener, so a click closes the dialog either way.
        cancelView.setOnClickListener(v -> {
            if (params.cancelListener != null) {
                params.cancelListener.onCancel();
            }
            dismissSafely();
        });
        // The single divider separates the two buttons, so hiding either button also hides it.
        if (params.hideCancel) {
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        if (!TextUtils.isEmpty(params.confirm)) {
            confirmView.setText(params.confirm);
        }
        confirmView.setOnClickListener(v -> {
            if (params.confirmListener != null) {
                params.confirmListener.onConfirm();
            }
            dismissSafely();
        });
        if (params.hideConfirm) {
            confirmView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        titleView = (TextView) view.findViewById(R.id.tv_title);
        contentView = (TextView) view.findViewById(R.id.tv_content);

        // Title and content are set to GONE when empty, so the layout shrinks instead of leaving a
        // blank row.
        if (!TextUtils.isEmpty(params.title)) {
            titleView.setText(params.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(params.content)) {
            // With parseContentHtml, Html.fromHtml renders tags in the content as styled text.
            // Otherwise the string is shown as it is, tags included.
            if (params.parseContentHtml) {
                contentView.setText(Html.fromHtml(params.content));
            } else {
                contentView.setText(params.content);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Width is fixed at 280 dp converted to pixels (280 at density 2.0 is 560 px), and
                // the height wraps the content. This is applied after super.onStart has shown the
                // dialog.
                dialog.getWindow().setLayout(dpToPx(280), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // One flag drives both settings: when canceledOnTouchOutside is false, neither the
            // back key nor an outside touch closes the dialog, so only the buttons do.
            dialog.setCancelable(params.canceledOnTouchOutside);
            dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        }
    }

    public void dismissSafely() {
        try {
            // dismissAllowingStateLoss lets the dismissal go through after the host has saved its
            // state. Any other exception is printed and dropped.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSafely(FragmentActivity activity) {
        try {
            // Uses the tag confirm_dialog, as does the fragment overload. An exception from show,
            // such as one thrown after the host saved its state, is printed instead of thrown.
            show(activity.getSupportFragmentManager(), "confirm_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSafely(Fragment fragment) {
        try {
            // Uses the fragment's child manager, so the dialog is attached to that fragment
            // instead of to the activity.
            this.show(fragment.getChildFragmentManager(), "confirm_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super.onDismiss runs first, so the fragment's removal is started before the listener is
        // told.
        super.onDismiss(dialog);

        if (dismissListener!=null){
            dismissListener.onDismissed();
        }
    }

    private int dpToPx(int dp) {
        // Uses the system display density, not the fragment's context. The cast truncates: 280 dp
        // at density 2.625 gives 735, and 1 dp at 1.5 gives 1.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Fluent holder for every dialog setting. Each setter returns this so calls can chain, and
     * build() hands this builder to a new dialog. It is Parcelable so it can sit in the arguments
     * Bundle, which means writeToParcel and CREATOR must keep the same field order.
     */
    public static class ConfirmBuilder implements Parcelable{
        private String title;
        private String content;
        private boolean hideConfirm;
        private boolean hideCancel;
        private boolean parseContentHtml;
        private String confirm;
        private String cancel;
        private ConfirmActionListener confirmListener;
        private ConfirmCancelListener cancelListener;
        /**
         * Defaults to true, so unless told otherwise the dialog can be closed by the back key or
         * by an outside touch.
         */
        private boolean canceledOnTouchOutside = true;
        /**
         * 0 tells applyStyle to use the default R.style.LoadingDialog theme.
         */
        private int styleId = 0;

        //全屏显示，默认false
        private boolean showFullScreen;

        public ConfirmBuilder showFullScreen(boolean mShowFullScreen){
            showFullScreen = mShowFullScreen;
            return this;
        }
        public ConfirmBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ConfirmBuilder content(String content) {
            this.content = content;
            return this;
        }

        public ConfirmBuilder hideCancel(boolean hideCancel) {
            this.hideCancel = hideCancel;
            return this;
        }

        public ConfirmBuilder hideConfirm(boolean hideConfirm) {
            this.hideConfirm = hideConfirm;
            return this;
        }

        public ConfirmBuilder parseContentHtml(boolean parse) {
            this.parseContentHtml = parse;
            return this;
        }

        public ConfirmBuilder confirmText(String confirm) {
            this.confirm = confirm;
            return this;
        }

        public ConfirmBuilder cancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public ConfirmBuilder confirmListener(ConfirmActionListener listener) {
            this.confirmListener = listener;
            return this;
        }

        public ConfirmBuilder cancelListener(ConfirmCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ConfirmBuilder style(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public ConfirmBuilder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public ConfirmDialog build() {
            // Each call returns a new dialog that carries this builder in its arguments.
            return ConfirmDialog.newInstance(this);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here is the wire format. createFromParcel reads the same values in
            // the same order, so a field added to one method must go in at the same position in
            // the other. Booleans travel as one byte, 1 for true.
            dest.writeString(this.title);
            dest.writeString(this.content);
            dest.writeByte((byte) (hideConfirm ? 1 : 0));
            dest.writeByte((byte) (hideCancel ? 1 : 0));
            dest.writeByte((byte) (parseContentHtml ? 1 : 0));
            dest.writeString(this.confirm);
            dest.writeString(this.cancel);
            dest.writeByte((byte) (canceledOnTouchOutside ? 1 : 0));
            dest.writeInt(this.styleId);
            // writeParcelable records the listener's class name and then calls its empty
            // writeToParcel, so no listener state is written.
            dest.writeParcelable(this.confirmListener, flags);
            dest.writeParcelable(this.cancelListener, flags);
            dest.writeByte((byte) (showFullScreen ? 1 : 0));
        }

        public static final Creator<ConfirmBuilder> CREATOR = new Creator<ConfirmBuilder>() {
            @Override
            public ConfirmBuilder createFromParcel(Parcel source) {
                // Rebuilds a builder in write order, with any nonzero byte read as true. The
                // listener CREATORs return null, so a builder read this way has no listeners, and
                // its buttons only dismiss.
                ConfirmBuilder params = new ConfirmBuilder();
                params.title = source.readString();
                params.content = source.readString();
                params.hideConfirm = source.readByte() != 0;
                params.hideCancel = source.readByte() != 0;
                params.parseContentHtml = source.readByte() != 0;
                params.confirm = source.readString();
                params.cancel = source.readString();
                params.canceledOnTouchOutside = source.readByte() != 0;
                params.styleId = source.readInt();
                // The marker's class loader resolves listener classes by name; a subclass without
                // its own CREATOR uses the inherited one and is read back as null.
                params.confirmListener = source.readParcelable(ConfirmOkMarker.class.getClassLoader());
                params.cancelListener = source.readParcelable(ConfirmCancelMarker.class.getClassLoader());
                params.showFullScreen = source.readByte() != 0;
                return params;
            }

            @Override
            public ConfirmBuilder[] newArray(int size) {
                return new ConfirmBuilder[size];
            }
        };

        /**
         * Callers subclass this to handle the confirm click. It is Parcelable only so that the
         * builder can hold it, and it writes no data.
         */
        @SuppressLint("ParcelCreator")
        public static abstract class ConfirmActionListener implements Parcelable,ConfirmOkMarker{

            public static final Creator<ConfirmActionListener> CREATOR = new Creator<ConfirmActionListener>() {
                @Override
                public ConfirmActionListener createFromParcel(Parcel source) {
                    // Returns null because the abstract listener cannot be rebuilt from a parcel,
                    // so the builder that is read back has no confirm listener.
                    return null;
                }

                @Override
                public ConfirmActionListener[] newArray(int size) {
                    return new ConfirmActionListener[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            /**
             * Called from the confirm button click, just before the dialog dismisses.
             */
            public abstract void onConfirm();
        }

        /**
         * Its only role in the shown code is to supply a class loader for reading the confirm
         * listener back.
         */
        private interface ConfirmOkMarker{}

        /**
         * Same shape as ConfirmActionListener, for the cancel button. onCancel runs before
         * dismissal, and the listener is likewise lost when the builder goes through a parcel.
         */
        @SuppressLint("ParcelCreator")
        public static abstract class ConfirmCancelListener implements Parcelable,ConfirmCancelMarker {

            public static final Creator<ConfirmCancelListener> CREATOR = new Creator<ConfirmCancelListener>() {
                @Override
                public ConfirmCancelListener createFromParcel(Parcel source) {
                    return null;
                }

                @Override
                public ConfirmCancelListener[] newArray(int size) {
                    return new ConfirmCancelListener[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            public abstract void onCancel();
        }

        private interface ConfirmCancelMarker{}

    }
}
