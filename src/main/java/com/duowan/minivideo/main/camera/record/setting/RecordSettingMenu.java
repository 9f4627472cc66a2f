/*
 * Shows a bubble popup with four record-setting buttons (flash, shadow, beauty and speed), drawing
 * each one from the shared RecordModel and reporting taps through MenuListener. The constructor
 * binds views and click handlers and renders all four buttons, and every showArrowTo renders them
 * again from the model. Flash and shadow taps only redraw and notify the listener, leaving the
 * model fields to it. A speed tap writes the model and a preference itself and shows or hides the
 * speed bar. Every dismiss posts a RecordEvent on the EventBus.
 */
package com.duowan.minivideo.main.camera.record.setting;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubbleRelativeLayout;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.speed.SpeedBarComponent;
import com.duowan.minivideo.main.camera.record.event.RecordEvent;
import com.duowan.minivideo.main.camera.record.model.RecordModel;
import com.duowan.minivideo.main.camera.statistic.StatisticReporter;
import com.duowan.minivideo.main.expression.ExpressionManager;

/**
 * 录制设置菜单
 *
 */
public class RecordSettingMenu extends BubblePopupWindow {

    /**
     * Of this model, the menu reads isFlashOn, isShadow, isSpeedOn, isFacing and the component
     * manager, but writes only isSpeedOn.
     */
    private RecordModel mRecordModel;
    private MenuListener mListener;

    private TextView mFlashBtn;
    private TextView mShadowBtn;
    private TextView mBeautyBtn;
    private TextView mSpeedBtn;

    public RecordSettingMenu(View contentView, BubbleStyle style, RecordModel model, MenuListener listener) {
        super(contentView, style);
        mRecordModel = model;
        mListener = listener;
        setCancelOnTouch(false);
        initViews(contentView);
    }

    private void initViews(View contentView) {

        mBeautyBtn = (TextView) contentView.findViewById(R.id.beauty_btn);
        mFlashBtn = (TextView) contentView.findViewById(R.id.flash_btn);
        mShadowBtn = (TextView) contentView.findViewById(R.id.shadow_btn);
        mSpeedBtn = (TextView) contentView.findViewById(R.id.speed_btn);

        BubbleRelativeLayout bubbleRelativeLayout = (BubbleRelativeLayout) contentView.findViewById(R.id.setting_menu_bubble_view);
        bubbleRelativeLayout.setFillColor(Color.parseColor("#cc000000"));
        // Corner and arrow sizes are given in dp and converted to pixels for the current screen
        // density.
        bubbleRelativeLayout.setCornerRadius(DensityUtil2.dpToPx(7, getContentView().getContext()));
        bubbleRelativeLayout.setArrowWidth(DensityUtil2.dpToPx(21, getContentView().getContext()));
        bubbleRelativeLayout.setArrowHeight(DensityUtil2.dpToPx(11, getContentView().getContext()));

        bindClickListeners();

        // Same four renders as in showArrowTo, so the first display matches the model before any
        // tap.
        updateBeautyState();
        updateShadowState(mRecordModel.isShadow);
        updateFlashState(mRecordModel.isFlashOn);
        updateSpeedState(mRecordModel.isSpeedOn);
    }

    /**
     * While an expression is applied, the button is drawn disabled whatever the beauty state is.
     * Otherwise the listener's isBeautyOn decides, and it counts as off when there is no listener.
     */
    private void updateBeautyState() {
        boolean beautyState = false;
        Drawable beautyStateDrawable;
        Object item = ServiceLocator.get(ExpressionManager.class).getCurrentExpression();
        boolean isExpressionApplied = item != null;
        if (isExpressionApplied) {
            //有特效
            beautyStateDrawable = ContextCompat.getDrawable(getContentView().getContext(), R.drawable.record_beauty_disable);
            mBeautyBtn.setTextColor(Color.parseColor("#66ffffff"));
        } else {
            beautyState = mListener == null ? false : mListener.isBeautyOn();
            beautyStateDrawable = ContextCompat.getDrawable(getContentView().getContext(), beautyState ? R.drawable.record_beauty_on : R.drawable.record_beauty);
            mBeautyBtn.setTextColor(Color.parseColor(beautyState ? "#00e9bd" : "#ffffff"));
        }
        if (beautyStateDrawable != null) {
            // setCompoundDrawables does not size the drawable itself, so bounds are set first from
            // the intrinsic width and minimum height. Without them the icon would not show.
            beautyStateDrawable.setBounds(0, 0, beautyStateDrawable.getIntrinsicWidth(), beautyStateDrawable.getMinimumHeight());
            mBeautyBtn.setCompoundDrawables(null, beautyStateDrawable, null, null);
        }
    }

    /**
     * Draws the on or off icon and text colour for speed from the given flag alone; it does not
     * read the model.
     */
    private void updateSpeedState(boolean isSpeedOn) {
        Drawable speedDrawable;
        speedDrawable = ContextCompat.getDrawable(getContentView().getContext(), isSpeedOn ? R.drawable.record_speed_on : R.drawable.record_speed);
        speedDrawable.setBounds(0, 0, speedDrawable.getIntrinsicWidth(), speedDrawable.getMinimumHeight());
        mSpeedBtn.setCompoundDrawables(null, speedDrawable, null, null);
        mSpeedBtn.setTextColor(Color.parseColor(isSpeedOn ? "#00e9bd" : "#ffffff"));
    }

    private void updateFlashState(boolean flashOn) {
        Drawable flashDrawable;
        // With the front camera the button is always drawn disabled, whatever flashOn says, and
        // the click handler ignores taps in that case too.
        if (mRecordModel.isFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            flashDrawable = ContextCompat.getDrawable(getContentView().getContext(), R.drawable.record_flash_disable);
            mFlashBtn.setTextColor(Color.parseColor("#66ffffff"));
        } else {
            flashDrawable = ContextCompat.getDrawable(getContentView().getContext(), flashOn ? R.drawable.record_flash_on : R.drawable.record_flash);
            mFlashBtn.setTextColor(Color.parseColor(flashOn ? "#00e9bd" : "#ffffff"));
        }
        if (flashDrawable != null) {
            flashDrawable.setBounds(0, 0, flashDrawable.getIntrinsicWidth(), flashDrawable.getMinimumHeight());
            mFlashBtn.setCompoundDrawables(null, flashDrawable, null, null);
        }

    }

    private void updateShadowState(boolean isShadow) {
        Drawable shadowOnDrawable = ContextCompat.getDrawable(getContentView().getContext(), isShadow ? R.drawable.record_shadow_on : R.drawable.record_shadow);
        shadowOnDrawable.setBounds(0, 0, shadowOnDrawable.getIntrinsicWidth(), shadowOnDrawable.getMinimumHeight());
        mShadowBtn.setCompoundDrawables(null, shadowOnDrawable, null, null);
        mShadowBtn.setTextColor(Color.parseColor(isShadow ? "#00e9bd" : "#ffffff"));
    }

    private void bindClickListeners() {
        mFlashBtn.setOnClickListener(view -> {
            if (mRecordModel.isFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return;
            }
            // The new value is the inverse of the model's isFlashOn, not of what is drawn. The
            // model is not written here, only redrawn and reported to the listener.
            boolean newFlashOn = !mRecordModel.isFlashOn;
            updateFlashState(newFlashOn);
            if (mListener != null) {
                mListener.onFlashChanged(newFlashOn);
            }
            StatisticReporter.reportMusicClip();
        });

        mShadowBtn.setOnClickListener(view -> {
            // The pref defaults to true. While it is set and shadow is off, the listener is asked
            // to prompt and the menu closes. Turning shadow off, or any tap with the pref false,
            // toggles directly.
            if (isShadowDialogEnabled() && !mRecordModel.isShadow) {
                //还没开启拍影，需弹窗
                if (mListener != null) {
                    mListener.onShadowRequested();
                }
                dismiss();
            } else {
                toggleShadow();
            }
            StatisticReporter.reportMusicSave();
        });

        mBeautyBtn.setOnClickListener(view -> {
            Object item = ServiceLocator.get(ExpressionManager.class).getCurrentExpression();
            boolean isExpressionApplied = item != null;
            // While an expression is applied, beauty only shows a toast and the menu stays open.
            // Otherwise the menu closes before the listener is told, so the beauty panel opens
            // with the menu already gone.
            if (isExpressionApplied) {
                //有特效，美颜不可用
                ToastUtil.showShortText("该道具不支持使用美化功能");
            } else {
                dismiss();
                if (mListener != null) {
                    mListener.onBeautyClicked();
                }
                StatisticReporter.reportMusicLoadDone();
            }

        });

        mSpeedBtn.setOnClickListener(view -> {
            boolean newSpeedOn = !mRecordModel.isSpeedOn;
            // Speed is the only toggle that writes the model here, and it is stored under
            // pref_camera_speed_state so the state is kept in preferences.
            mRecordModel.isSpeedOn = newSpeedOn;
            updateSpeedState(newSpeedOn);
            if (newSpeedOn){
                ((SpeedBarComponent)mRecordModel.recordComponentManager.getComponent("SpeedBarComponent")).showBar();
            }else {
                ((SpeedBarComponent)mRecordModel.recordComponentManager.getComponent("SpeedBarComponent")).hideBar();
            }
            AppPrefs.getInstance().putBoolean("pref_camera_speed_state", newSpeedOn);
            StatisticReporter.reportMusicShare();

        });
    }

    /**
     * Redraws with the inverted model value and notifies the listener; isShadow itself is left for
     * the listener to change.
     */
    private void toggleShadow() {
        boolean newShadowVal = !mRecordModel.isShadow;
        updateShadowState(newShadowVal);
        if (mListener != null) {
            mListener.onShadowChanged(newShadowVal);
        }
    }

    @Override
    public void showArrowTo(View anchorView, BubbleStyle.ArrowDirection direction, int gravity) {
        // Renders again after showing because the model fields may have changed while the menu was
        // hidden; the beauty state also depends on the current expression.
        super.showArrowTo(anchorView, direction, gravity);
        updateBeautyState();
        updateFlashState(mRecordModel.isFlashOn);
        updateShadowState(mRecordModel.isShadow);
        updateSpeedState(mRecordModel.isSpeedOn);
    }

    public void release() {
    }

    @Override
    public void dismiss() {
        // Every close posts a RecordEvent, including the ones triggered by the shadow prompt and
        // beauty taps.
        super.dismiss();
        EventBus.getInstance().post(new RecordEvent());
    }


    /**
     * Callbacks from the menu to its host. Flash and shadow receive the requested new state,
     * onShadowRequested asks for the shadow prompt, and isBeautyOn supplies the state drawn on the
     * beauty button.
     */
    public interface MenuListener {
        void onFlashChanged(boolean isFlashOn);

        void onShadowChanged(boolean isShadow);

        // 点击拍影的时候弹出提示窗
        void onShadowRequested();

        boolean isBeautyOn();

        void onBeautyClicked();
    }


    private boolean isShadowDialogEnabled() {
        // Defaults to true, so the prompt path is taken until this preference is stored as false.
        return AppPrefs.getInstance().getBoolean("pref_camera_shadow_dialog_state", true);
    }
}
