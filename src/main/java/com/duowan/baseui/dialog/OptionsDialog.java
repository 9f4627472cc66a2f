/*
 * Shows a full-width sheet, pinned to the bottom, that lists clickable options above a cancel
 * button. The Builder settings (title, cancel text, style, cancelability, full screen) travel as a
 * Serializable in the arguments and are read in onCreate. The option list and the cancel listener
 * are set on the instance through setOptions and setCancelListener, so both must be set before the
 * view is created. bindViews adds one row per Option, and each row and the cancel button run their
 * callback and then dismiss.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.R;

import java.io.Serializable;
import java.util.List;

public class OptionsDialog extends DialogFragment {

    private static final String ARG_BUILDER = "ARG_BUILDER";

    private TextView cancelView;
    private LinearLayout optionsContainer;
    private TextView titleView;
    /**
     * Set through setCancelListener and kept only on this instance, unlike the builder fields,
     * which are in the arguments.
     */
    private OptionsCancelListener cancelListener;
    private Builder builder;
    /**
     * Read only in bindViews, so the rows reflect the list as it was when the view was created.
     */
    private List<Option> options;

    public interface DismissListener{
        void onDismissed();
    }
    private DismissListener dismissListener;
    private static OptionsDialog newInstance(Builder builder) {
        OptionsDialog dialog = new OptionsDialog();

        Bundle args = new Bundle();

        // Stored as a Serializable and cast back in readArguments.
        args.putSerializable(ARG_BUILDER, builder);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // readArguments must run before applyStyle, which reads builder.styleId.
        readArguments();
        applyStyle();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // When no dialog exists yet, it is created through onGetLayoutInflater before
        // super.onActivityCreated uses it.
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
    }
    private void applyStyle() {
        // A styleId of 0 keeps R.style.LoadingDialog.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readArguments() {
        builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        applyFullScreen();
        View view = inflater.inflate(R.layout.layout_popup_option_dialog, container, false);

        if (getDialog() != null && getDialog().getWindow() != null) {
            // Sets the window's animation style from R.style.DialogAnimation. This is done here,
            // before super.onStart shows the dialog.
            getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }
        bindViews(view);
        return view;
    }

    private void applyFullScreen(){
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
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        optionsContainer = (LinearLayout) view.findViewById(R.id.layout_option);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        // An empty cancel text keeps the layout default.
        if (!TextUtils.isEmpty(builder.cancel)) {
            cancelView.setText(builder.cancel);
        }

        // The cancel button closes the sheet with or without a listener.
        cancelView.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }

            dismissSafely();
        });

        // A null list adds no rows. Rows are added in list order, so the first Option is added
        // first.
        if (options != null) {
            for (Option option : options) {
                addOption(option);
            }
        }

        if (!TextUtils.isEmpty(builder.title)) {
            titleView.setText(builder.title);
        } else {
            titleView.setVisibility(View.GONE);
        }

    }

    /**
     * Must be called before onCreateView, since bindViews reads the list only at that point.
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public void setCancelListener(OptionsCancelListener listener) {
        this.cancelListener = listener;
    }

    private void addOption(Option option) {
        // Each row is a centered TextView 48 dp tall (96 px at density 2.0) followed by a 1 dp
        // divider, so n options add 2n children to the container.
        TextView optionText = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48));
        optionText.setGravity(Gravity.CENTER);
        optionText.setText(option.title);
        // Highlighted options get the accent color, and all others get the default dark text
        // color.
        optionText.setTextColor(option.isHighLight ? 0xFFFD3D66 : 0xFF111111);
        // Each lambda captures its own Option, so a click runs that option's listener and then
        // dismisses.
        optionText.setOnClickListener(v -> {
            if (option.listener != null) {
                option.listener.onClick();
            }
            dismissSafely();
        });

        View divider = new View(getContext());
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(1));
        divider.setBackgroundColor(0xFFF8F8F8);
        optionsContainer.addView(optionText, params);
        optionsContainer.addView(divider, dividerParams);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                // Full width and content height, anchored to the bottom edge.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            // Only setCancelable is called: false blocks both the back key and an outside-touch
            // cancel.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    public void dismissSafely() {
        try {
            // Uses dismiss, not the state-loss variant; exceptions are printed and dropped.
            this.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showSafely(FragmentActivity activity) {
        try {
            // Uses the tag options_dialog; an exception from show is printed instead of thrown.
            show(activity.getSupportFragmentManager(), "options_dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener!=null){
            dismissListener.onDismissed();
        }
    }
    private int dpToPx(int dp) {
        // 48 dp at density 1.5 is 72 px; the cast truncates any fraction.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Serializable builder for the sheet's fixed settings. The options and the cancel listener are
     * not part of it and go through the dialog's setters instead.
     */
    public static class Builder implements Serializable{
        private String cancel;
        private String title;
        private boolean canceledOnTouchOutside = true;
        private int styleId;
        private boolean showFullScreen;

        public Builder showFullScreen(boolean showFullScreen){
            this.showFullScreen = showFullScreen;
            return this;
        }

        public Builder cancelText(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder style(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public OptionsDialog build() {
            return OptionsDialog.newInstance(this);
        }
    }

    /**
     * Called from the cancel button click before the sheet dismisses.
     */
    public interface OptionsCancelListener {
        void onCancel();
    }
}
