/*
 * Base DialogFragment whose settings come from a Serializable Builder. build instantiates the
 * subclass by reflection and stores the builder in the arguments, and onCreate reads it back so
 * the settings survive recreation. onCreate picks the theme, onCreateView applies optional
 * fullscreen flags, onStart sizes the window and sets cancelability, and onDismiss notifies an
 * optional listener.
 */
package com.duowan.baseui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.baseui.R;
import com.yy.mobile.util.log.MLog;

import java.io.Serializable;

/**
 * @ClassDescription 对话框基础类
 */

public class BaseDialog extends DialogFragment {

    /**
     * Reassigned from the arguments in onCreate, so every later callback relies on the fragment
     * having been made through Builder.build.
     */
    protected Builder builder;
    /**
     * No setter is shown here; subclasses assign it, and onDismiss calls it after the base
     * dismissal.
     */
    protected DialogListener dialogListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取创建参数
        readBuilder();
        // Runs in onCreate because setStyle only affects a dialog that has not been created yet.
        applyStyle();
    }

    private void applyStyle() {
        // A styleId of 0 is the Builder default and selects the library's LoadingDialog theme.
        if (builder.styleId != 0) {
            setStyle(DialogFragment.STYLE_NO_TITLE, builder.styleId);
        } else {
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog);
        }
    }

    private void readBuilder() {
        Bundle args = getArguments();
        builder = (Builder) args.getSerializable("ARG_BUILDER");
        MLog.info("BaseDialog", "builder: " + builder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getDialog() != null && getDialog().getWindow() != null) {

            // Fullscreen hides the status bar through the window flag and the navigation bar
            // through sticky immersive system UI flags.
            if (builder.showFullScreen) {
                getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getDialog().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {    	
    	// In the support DialogFragment, onGetLayoutInflater is where the dialog gets created when
    	// the fragment shows as a dialog, so calling it here gives super.onActivityCreated a
    	// dialog to work with.
    	if (getDialog() == null) {
    		onGetLayoutInflater(savedInstanceState);
    	}
    	
    	super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both sizes must be non-zero; setting only width(600) leaves the window at its theme
            // size.
            if (dialog.getWindow() != null && builder.width != 0 && builder.height != 0) {
                dialog.getWindow().setLayout(builder.width, builder.height);
            }

            // The canceledOnTouchOutside builder flag, which defaults to true, is the value passed
            // to setCancelable here.
            dialog.setCancelable(builder.canceledOnTouchOutside);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dialogListener != null) {
            dialogListener.onDismiss();
        }
    }

    // ------------------------------------------------------------------------
    // static helper
    // ------------------------------------------------------------------------

    /**
     * dialog创建参数，{@link BaseDialog#builder} 为实际存储，
     * 参数值通过序列化(Serializable)保存在参数(Arguments)中
     */
    public static class Builder implements Serializable {

        /**
         * Zero for styleId, height and width means the default is used; see applyStyle and
         * onStart.
         */
        protected int styleId;
        protected int height;
        protected int width;
        protected boolean canceledOnTouchOutside = true;
        protected boolean showFullScreen;

        public Builder() {
        }

        public Builder showFullScreen(boolean show) {
            this.showFullScreen = show;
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

        public Builder canceledOnTouchOutside(boolean canceled) {
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        public <T extends BaseDialog> T build(Class<T> dialogClass) {
            T dialog;
            try {
                // Reflective creation needs a public no-argument constructor on the dialog class;
                // any failure is rethrown unchecked.
                dialog = dialogClass.newInstance();
            } catch (Exception e) {
                throw new RuntimeException("initiate dialog failed!", e);
            }

            dialog.builder = this;
            Bundle args = new Bundle();
            // The builder is kept both in the field and in the arguments; onCreate later reassigns
            // the field from the Bundle, which is what restores it after the fragment is
            // recreated.
            args.putSerializable("ARG_BUILDER", dialog.builder);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public interface DialogListener extends Serializable {
        /**
         * 被关闭的回调
         */
        void onDismiss();
    }
}
