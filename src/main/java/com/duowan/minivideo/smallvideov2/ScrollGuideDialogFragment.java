/*
 * Shows a full-screen guide overlay with a transparent background only while the boolean
 * preference "first_scroll_guide" is unset, and sets that flag before the dialog is shown.
 * showIfFirstTime does the check, then adds the fragment through a transaction that allows state
 * loss. onCreate applies a fullscreen, no-title theme. onCreateView sets up the dialog window and
 * closes the overlay on any tap on its root view.
 */
package com.duowan.minivideo.smallvideov2;

import android.graphics.Color;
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

import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.minivideo.main.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * 滑动引导浮层，仅首次展示
 */
public class ScrollGuideDialogFragment extends RxDialogFragment {

    public static final String TAG = ScrollGuideDialogFragment.class.getSimpleName();

    /**
     * Returns null when the flag is already set. Because the flag is written before show is
     * called, the guide will not be offered again even if showing it fails.
     */
    public static ScrollGuideDialogFragment showIfFirstTime(FragmentManager manager) {
        ScrollGuideDialogFragment dialog = null;
        if (!AppPrefs.getInstance().getBoolean("first_scroll_guide", false)) {
            AppPrefs.getInstance().putBoolean("first_scroll_guide", true);
            dialog = new ScrollGuideDialogFragment();
            dialog.show(manager, TAG);
            dialog.setCancelable(true);
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up before inflation. The transparent background lets only the inflated
        // layout cover the screen.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.layout_scroll_guide, container, false);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);

        // A tap anywhere on the overlay dismisses it, also allowing state loss, to match show.
        root.setOnClickListener(v -> {
            this.dismissAllowingStateLoss();
        });

        return root;
    }

}
