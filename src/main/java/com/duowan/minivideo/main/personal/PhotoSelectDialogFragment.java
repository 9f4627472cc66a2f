/*
 * Bottom dialog that lets the user pick between taking a photo and choosing from the album. A
 * choice is posted on the event bus as a SelectEvent before the dialog dismisses itself. Cancel
 * and outside taps dismiss without posting anything. onResume sizes the window to full screen
 * width and a quarter of the screen height.
 */
package com.duowan.minivideo.main.personal;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.duowan.basesdk.EventBus;
import com.duowan.minivideo.main.R;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/**
 * 拍照/相册选择弹出窗
 */
public class PhotoSelectDialogFragment extends RxDialogFragment {
    public static final String TAG = PhotoSelectDialogFragment.class.getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because it must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.dialog_fragment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Gravity BOTTOM anchors the window at the screen's bottom edge, and onResume later sets
        // its width and height.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        // An outside tap cancels without posting a SelectEvent, the same as the cancel button.
        getDialog().setCanceledOnTouchOutside(true);
        View view = inflater.inflate(R.layout.dialog_fragment_photo_select, container, false);
        bindClickListeners(view);
        return view;
    }

    private void bindClickListeners(View view) {
        view.findViewById(R.id.tv_take_photo).setOnClickListener(view1 -> {
            // The event is posted before dismissing, so listeners get the choice even though the
            // dialog is closing.
            EventBus.getDefault().post(new SelectEvent(0));
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.tv_album_select).setOnClickListener(view1 -> {
            EventBus.getDefault().post(new SelectEvent(1));
            dismissAllowingStateLoss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(view1 -> {
            dismissAllowingStateLoss();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //设置dialog的宽高属性  宽：铺满屏幕  高：占屏幕的25%
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1920-pixel-high screen gives a 480-pixel dialog; the cast truncates any
        // fraction.
        int hright = (int) (metrics.heightPixels * 0.25);
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, hright);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // commitAllowingStateLoss avoids an IllegalStateException when showing after the host has
        // saved its state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    public static class SelectEvent{
        public int type = 0;//0 拍照,1 从相册选取

        public SelectEvent(int type) {
            this.type = type;
        }
    }
}
