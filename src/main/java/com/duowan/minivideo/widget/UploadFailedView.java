/*
 * A container shown for a video whose upload failed. It can force its children to a fixed
 * height-to-width ratio, and a tap either retries the upload or opens a dialog that deletes the
 * local video. setVideoinfo supplies the VideoInfo that every tap reads. Its retryAble flag
 * chooses between a retry, through the camera core or a caller-supplied CustomClickListener, and
 * the error dialog. The click handler is attached in onFinishInflate, so it is active only when
 * the view is inflated.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.baseui.dialog2.DialogLinkManager;
import com.duowan.basesdk.EventBus;
import com.duowan.basesdk.core.ServiceLocator;
import com.duowan.minivideo.data.bean.VideoInfo;
import com.duowan.minivideo.data.core.ICameraCore;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.CameraController;
import com.duowan.minivideo.main.personal.sketch.placeholder.LocalVideoChangedEvent;
import com.yy.mobile.util.pref.CommonPref;

/**
 * 发布失败控件
 */
public class UploadFailedView extends ViewGroup implements View.OnClickListener {

    /**
     * The height divided by the width. A value of 0 or less turns the ratio off and leaves
     * measuring to the ViewGroup default.
     */
    private double heightRatio;
    private boolean canTouch = true;
    private VideoInfo videoInfo;
    private Context context;

    private CustomClickListener customClickListener;

    public UploadFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置宽高比
     *
     * @param heightRatio 高/宽
     */
    public void setHeightRatio(double heightRatio) {
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an EXACTLY or AT_MOST width of 720 with a ratio of 1.5 gives a height of 1080,
        // truncated to an int. Each child is measured to exactly 720 x 1080. An UNSPECIFIED width
        // resolves to 0, so everything ends up measured at 0 x 0.
        if (heightRatio > 0.0) {
            int width = resolveDimension(0, widthMeasureSpec);
            int height = (int) (width * heightRatio);
            for (int i = 0; i < getChildCount(); i++) {
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                getChildAt(i).measure(widthSpec, heightSpec);
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Every child is stacked at the top-left corner with its measured size, and the given
        // bounds are ignored.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int height = child.getMeasuredHeight();
            child.layout(0, 0, child.getMeasuredWidth(), height);
        }
    }


    private int resolveDimension(int dimen, int spec) {
        int dimension = dimen;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                dimension = specSize;
                break;
            case MeasureSpec.AT_MOST:
                dimension = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                break;
        }
        return dimension;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is off, false is returned and the event is not consumed, so presses and
        // clicks never reach onClick.
        if (canTouch) {
            return super.onTouchEvent(event);
        }

        return canTouch;
    }

    @Override
    public void onClick(View v) {
        if (videoInfo != null) {
            if (videoInfo.retryAble) {
                // A custom listener replaces the whole retry path, including the preference write
                // below.
                if (customClickListener != null) {
                    customClickListener.onClick(v);
                } else {
                    // A video with both a positive duration and a positive size is re-added as it
                    // is. Otherwise it goes through addVideoWithSave with true.
                    if (videoInfo.duration > 0 && videoInfo.size > 0L) {
                        ((CameraController) ServiceLocator.getCore(ICameraCore.class)).addVideo(videoInfo);
                    } else {
                        ((CameraController) ServiceLocator.getCore(ICameraCore.class)).addVideoWithSave(videoInfo, true);
                    }
                    // The retried video's id is stored under this preference key after the retry
                    // has been handed to the camera core.
                    CommonPref.instance().putString("key_rety_upload_id", videoInfo.videoId);
                }
            } else {
                showErrorDialog(videoInfo.dialogType);
            }
        }
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        videoInfo = videoinfo;
    }

    /**
     * 发布失败弹出的框
     */
    private void showErrorDialog(int type) {
        String dialogTitle = getResources().getString(R.string.video_error_tips);
        // dialogType 1 selects the alternate title. Every other value keeps the default title.
        if (type == 1) {
            dialogTitle = getResources().getString(R.string.video_error_tips1);
        }
        if (videoInfo != null) {
            // resourceType "7" gets its own message and deletes through deleteTalkSongLocalVideo.
            // Every other type deletes through deleteLocalVideo.
            if ("7".equals(videoInfo.resourceType)) {
                String dialogContent = getResources().getString(R.string.video_goto_edit_release_activity_again);
                new ConfirmDialog2(getContext()).showOkDialog(dialogTitle, dialogContent, getResources().getString(R.string.video_confirm), false, false, new DialogLinkManager.ClickCallback() {
                    @Override
                    public void onConfirm() {
                        // The field is read again when the user confirms. If setVideoinfo has
                        // replaced it since the dialog opened, the video set at that time is the
                        // one deleted, and nothing is deleted if it is null.
                        if (videoInfo != null) {
                            ServiceLocator.getCore(ICameraCore.class).deleteTalkSongLocalVideo(videoInfo.videoId);
                        }
                        // This post runs even when nothing was deleted, so listeners reload the
                        // local video list on every confirmation.
                        EventBus.getDefault().post(new LocalVideoChangedEvent("", -1L, -1));
                    }
                });
            } else {
                String dialogContent;
                // Types "1" and "8" share one message, and every other type gets the second
                // message.
                if ("1".equals(videoInfo.resourceType) || "8".equals(videoInfo.resourceType)) {
                    dialogContent = getResources().getString(R.string.video_error_content_tips);
                } else {
                    dialogContent = getResources().getString(R.string.video_error_content_tips1);
                }

                new ConfirmDialog2(getContext()).showOkDialog(dialogTitle, dialogContent, getResources().getString(R.string.video_confirm), false, false, new DialogLinkManager.ClickCallback() {
                    @Override
                    public void onConfirm() {
                        if (videoInfo != null) {
                            ServiceLocator.getCore(ICameraCore.class).deleteLocalVideo(videoInfo.videoId);
                        }
                        EventBus.getDefault().post(new LocalVideoChangedEvent("", -1L, -1));
                    }
                });
            }
        }
    }

    public void setCustomOnClickListener(CustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }
    public interface CustomClickListener {
        void onClick(View view);
    }
}
