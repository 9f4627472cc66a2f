/*
 * Bottom dialog offering male, female or cancel. Picking a gender posts a GenderEvent on AppBus
 * and then dismisses the dialog, while cancel only dismisses it.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.basesdk.AppBus;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.userinfo.Gender;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

public class GenderSelectDialogFragment extends RxDialogFragment {
    public static final String TAG = GenderSelectDialogFragment.class.getSimpleName();

    /**
     * Adds itself through a transaction committed with commitAllowingStateLoss, so show does not
     * throw if the host has already saved its state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is set up before inflation: bottom gravity, keyboard kept hidden, and a tap
        // outside cancels.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_fragment_gender_select, container, false);
        bindClicks(view);
        return view;
    }

    private void bindClicks(View view) {
        view.findViewById(R.id.tv_male).setOnClickListener(v -> {
            AppBus.getInstance().post(new GenderEvent(Gender.Male));
            dismissAllowingStateLoss();
        });

        view.findViewById(R.id.tv_female).setOnClickListener(v -> {
            AppBus.getInstance().post(new GenderEvent(Gender.Female));
            dismissAllowingStateLoss();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Full width and 30% of the screen height: a 1920-pixel-tall display gives 576 pixels.
        int dHeight = (int) (metrics.heightPixels * 0.30d);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dHeight);
    }

    /**
     * Subscribers receive this; the gender is Male or Female, whichever was tapped.
     */
    public static class GenderEvent {
        public Gender gender;

        public GenderEvent(Gender gender) {
            this.gender = gender;
        }
    }

}
