/*
 * Shows a fixed-size confirmation dialog for turning shadow mode on, with a transparent background
 * and no title. Neither outside taps nor the back key close it, so only its two buttons do. The
 * open button reports the inverse of the model's isShadow to ShadowListener and closes. The other
 * button just closes, and the dialog never writes the model itself.
 */
package com.duowan.minivideo.main.camera.record.setting;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.yy.mobile.config.BasicConfig;

/**
 * The model and listener arrive only through the two-argument constructor rather than through
 * fragment arguments, hence the lint suppression. The no-arg constructor lets the system recreate
 * the fragment; such an instance has no model and closes itself.
 */
@SuppressLint("ValidFragment")
public class RecordShadowDialog extends DialogFragment {

    private RecordModel mRecordModel;
    private ImageView mShadowImg;
    private TextView mShadowText;
    private Button mNoOpenBtn;
    private Button mOpenBtn;
    private ShadowListener mListener;

    public RecordShadowDialog() {
        super();
    }

    public RecordShadowDialog(RecordModel model, ShadowListener listener) {
        super();
        mRecordModel = model;
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRecordModel == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With both cancel paths off, the dialog can only be closed through the two buttons or
        // dismiss calls.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.record_shadow_dialog, container, false);
        //设置dialog背景透明
        Window window = getDialog().getWindow();
        // A zero ColorDrawable is fully transparent and the decor padding is removed, so the
        // inflated layout alone fills the 280 by 365 dp window.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Sizes are converted from dp with the application context, so they follow the device
        // density, not the hosting Activity.
        lp.width = (int) DensityUtil2.dpToPx(280, BasicConfig.getInstance().getAppContext());
        lp.height = (int) DensityUtil2.dpToPx(365, BasicConfig.getInstance().getAppContext());
        window.setAttributes(lp);
        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            onGetLayoutInflater(savedInstanceState);
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

    }

    private void initViews(View view) {
        mShadowImg = (ImageView) view.findViewById(R.id.shadow_img);
        mShadowText = (TextView) view.findViewById(R.id.shdow_text);
        mNoOpenBtn = (Button) view.findViewById(R.id.shadow_noopen_btn);
        mOpenBtn = (Button) view.findViewById(R.id.shadow_open_btn);
        mOpenBtn.setOnClickListener(v -> {
            onOpenClick();
        });
        mNoOpenBtn.setOnClickListener(v -> {
            onNoOpenClick();
        });
    }

    private void onOpenClick() {
        // Sends the inverse of the current isShadow rather than a fixed true; updating the model
        // is left to the listener.
        boolean isShadow = !mRecordModel.isShadow;
        if (mListener != null) {
            mListener.onShadowChanged(isShadow);
        }
        // The state-loss variant lets the dismissal go through even if the host state has already
        // been saved.
        dismissAllowingStateLoss();
    }

    private void onNoOpenClick() {
        dismissAllowingStateLoss();
    }


    /**
     * Receives the shadow state requested from the dialog's open button.
     */
    public interface ShadowListener {
        void onShadowChanged(boolean isShadow);
    }
}
