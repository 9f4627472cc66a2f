/*
 * Shows a full-screen, transparent-backed guide dialog once, tracked by a boolean preference.
 * shouldShowGuide reads that flag, and onCreateView sets it as soon as the view is built, so the
 * guide counts as seen even if it is closed by Back or by a tap outside. showGuide adds the
 * fragment through a transaction that tolerates state loss. It then stores the listener, which the
 * finish button calls before dismissing.
 */
package com.duowan.minivideo.main.personal.logo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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

public class LogoGuideDialogFragment extends RxDialogFragment {

    public static final String TAG = LogoGuideDialogFragment.class.getSimpleName();
    private static final String SHOW_PERSONAL_TAG_GUIDE_KEY = "first_logo_guide";

    public static boolean shouldShowGuide() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        // The flag defaults to false, so this returns true until the guide has been built once.
        return !appPrefs.getBoolean(SHOW_PERSONAL_TAG_GUIDE_KEY, false);
    }

    public interface OnGuideFinishListener {
        void onFinish();
    }

    private OnGuideFinishListener listener;

    public static LogoGuideDialogFragment showGuide(FragmentManager fragmentManager, OnGuideFinishListener listener) {
        LogoGuideDialogFragment logoGuideDialogFragment = new LogoGuideDialogFragment();
        logoGuideDialogFragment.show(fragmentManager, TAG);
        logoGuideDialogFragment.setCancelable(true);
        // The listener is set after show(), but the commit runs later, so it is in place before
        // the button can be clicked.
        logoGuideDialogFragment.listener = listener;
        return logoGuideDialogFragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // The commit is allowed after onSaveInstanceState, and it is queued rather than run at
        // once.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The guide is marked as seen here, before the user does anything.
        AppPrefs.getInstance().putBoolean(SHOW_PERSONAL_TAG_GUIDE_KEY, true);
        final View view = inflater.inflate(R.layout.layout_logo_guide, container, false);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
        view.findViewById(R.id.btn_finish).setOnClickListener(view1 -> {
            // With a null listener the button neither notifies nor dismisses, and only Back or an
            // outside tap closes the dialog.
            if (listener != null) {
                listener.onFinish();
                this.dismissAllowingStateLoss();
            }
        });
        return view;
    }


}
