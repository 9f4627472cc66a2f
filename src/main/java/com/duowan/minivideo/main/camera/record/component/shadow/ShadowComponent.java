/*
 * Overlays a snapshot image at a quarter opacity on the record screen, keeping one saved JPEG per
 * breakpoint. The file paths sit on a stack in the shared record model: saveShadowPicture pushes
 * onto it, popShadowPicture pops and deletes the top, and onRefresh or setShadowEnabled redraw the
 * view from the top path. The on/off switch lives in recordModel.isShadow and is persisted under
 * the same preference key that updateShadowLayout reads when the view is created.
 */
package com.duowan.minivideo.main.camera.record.component.shadow;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.duowan.basesdk.image.ImageLoader2;
import com.duowan.basesdk.prefs.AppPrefs;
import com.duowan.basesdk.util.DensityUtil2;
import com.duowan.minivideo.main.R;
import com.duowan.minivideo.main.camera.record.component.BaseRecordComponent;
import com.duowan.minivideo.main.camera.record.component.process.RecordProcessComponent;
import com.duowan.minivideo.main.camera.record.setting.RecordShadowDialog;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;

public class ShadowComponent extends BaseRecordComponent {

    /**
     * Height-to-width ratio the overlay view is sized to.
     */
    private static final double RECORD_RATIO = 16d / 9;

    public ImageView shadowView;

    @Override
    public String getName() {
        return "ShadowComponent";
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        shadowView = view.findViewById(R.id.iv_shadow);
        updateShadowLayout();

        camera.setBlurBitmapEnabled(true);
    }

    private void updateShadowLayout() {
        // At a quarter opacity the preview stays visible through the snapshot.
        shadowView.setAlpha(0.25f);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) shadowView.getLayoutParams();
        int width = DensityUtil2.getScreenWidth(activity);
        int height = DensityUtil2.getScreenHeight(activity);
        // Grows one side so the view is 16:9 and covers the whole screen, then centers it so the
        // overflow is cropped. On a 1080x1800 screen, 1080*16/9 = 1920 > 1800, so the view is
        // 1080x1920. On a 1080x2340 screen, 1920 < 2340, so the width becomes (int)(2340/1.777...)
        // = 1316.
        if (width * RECORD_RATIO > height) {
            height = (int) (width * RECORD_RATIO);
        } else {
            width = (int) (height / RECORD_RATIO);
        }
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        shadowView.setLayoutParams(lp);
        // isShadow starts from the persisted switch and defaults to off.
        recordModel.isShadow = AppPrefs.getInstance().getBoolean("pref_camera_shadow_state", false);
    }

    /**
     * 保存快照
     */
    public void saveShadowPicture() {
        // Nothing is shown or saved until a current snapshot bitmap exists.
        if (recordModel.mCurrentShadowBitmap != null) {
            //新的录制需要把上一个显示的截图恢复回来，并且压缩保存到本地
            if (recordModel.isShadow) {
                //把录制界面影子恢复图像,取段点之前的截图
                if (recordModel.mCurrentShadowCopyBitmap != null && !recordModel.mCurrentShadowCopyBitmap.isRecycled()) {
                    // The copy bitmap is recycled and nulled before the current bitmap takes its
                    // place in the view.
                    recordModel.mCurrentShadowCopyBitmap.recycle();
                    recordModel.mCurrentShadowCopyBitmap = null;
                }
                shadowView.setImageBitmap(recordModel.mCurrentShadowBitmap);
            }

            // The JPEG write, the stack push and the stop notification run together as one task
            // handed to YYTaskExecutor, after the view update above.
            YYTaskExecutor.execute(() -> {
                // Keeps at most one saved snapshot per breakpoint. With 2 breakpoints and 2 paths
                // already on the stack, a repeat call saves nothing and sends no stop
                // notification.
                if (recordModel.mShadowPicturePaths.size() < recordModel.mBreakPoints) {
                    //压缩保存本地, 存的是当前的截图
                    final String currentShadowPicturePath =
                            recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName +
                                    "_" + recordModel.mBreakPoints + "_" + System
                                    .currentTimeMillis() + ".jpeg";
                    // The name joins the video's save folder and file name with the breakpoint
                    // count and the current time, and the image is written at JPEG quality 50. A
                    // failed write is only logged, and the path is still pushed.
                    try {
                        YYFileUtils.saveBitmap(recordModel.mCurrentShadowBitmap, currentShadowPicturePath, Bitmap.CompressFormat.JPEG, 50);
                    } catch (Throwable e) {
                        MLog.error("ShadowComponent", e);
                    }
                    // The RecordProcessComponent listener is told to stop only after this push,
                    // and only when a snapshot was actually saved.
                    recordModel.mShadowPicturePaths.push(currentShadowPicturePath);
                    MLog.info("ShadowComponent", "mShadowPicturePaths push size=" + recordModel.mShadowPicturePaths.size());
                    ((RecordProcessComponent) componentManager.getComponent("RecordProcessComponent")).notifyListenerStop();
                }
            }, 0L, 0);
        }
    }

    public void popShadowPicture() {
        // The top snapshot is popped and deleted even while the shadow is off; the view is then
        // just cleared.
        if (recordModel.mShadowPicturePaths.isEmpty()) {
            shadowView.setImageBitmap(null);
        } else {
            // The popped file is deleted. The path now on top belongs to the previous breakpoint
            // and becomes the image shown.
            String currentShadowPicturePath = recordModel.mShadowPicturePaths.pop();
            MLog.info("ShadowComponent", "mShadowPicturePaths pop size=" + recordModel.mShadowPicturePaths.size() +
                    " currentShadowPicturePath:" + currentShadowPicturePath);
            //删除保存的临时截图
            YYFileUtils.removeFile(currentShadowPicturePath);
            // The image is cleared when no snapshot remains, the breakpoint count is zero or the
            // shadow is off. For example, popping the only path leaves the stack empty and the
            // view blank.
            if (recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0 || !recordModel.isShadow) {
                shadowView.setImageBitmap(null);
            } else {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                // A blank path hides the view instead of loading an image into it.
                if (BlankUtil.isBlank(shadowPicturePath)) {
                    shadowView.setVisibility(View.INVISIBLE);
                } else {
                    ImageLoader2.loadImage(shadowPicturePath, shadowView);
                    shadowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    public void showShadowDialog() {
        // The dialog reports the chosen state back through setShadowEnabled.
        new RecordShadowDialog(recordModel, isShow -> {
            setShadowEnabled(isShow);
        }).show(activity.getSupportFragmentManager(), "RecordShadowDialog");
        // The dialog preference is set to false right after the dialog is shown.
        AppPrefs.getInstance().putBoolean("pref_camera_shadow_dialog_state", false);
    }

    public void setShadowEnabled(boolean enable) {
        recordModel.isShadow = enable;
        if (enable) {
            // Turning the shadow on reloads the top snapshot only when one exists and breakpoints
            // is non-zero. Otherwise the view is made visible with whatever image it already
            // holds.
            if (!recordModel.mShadowPicturePaths.isEmpty() && recordModel.mBreakPoints != 0) {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadImage(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
        // Stored under the key that updateShadowLayout reads, so the choice carries over to the
        // next time the view is created.
        AppPrefs.getInstance().putBoolean("pref_camera_shadow_state", enable);
    }

    public void setShadowVisibility(int visibility) {
        // Guarded because this can be reached before onViewCreated has found the view.
        if (shadowView != null) {
            shadowView.setVisibility(visibility);
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Same guard as setShadowVisibility, since a reset may come before the view exists.
        if (shadowView != null) {
            shadowView.setImageBitmap(null);
        }
    }

    @Override
    public void onRefresh() {
        // Same redraw rule as setShadowEnabled, except that an empty stack or zero breakpoints
        // clears the image here.
        if (recordModel.isShadow) {

            if (recordModel.mShadowPicturePaths.isEmpty() || recordModel.mBreakPoints == 0) {
                shadowView.setImageBitmap(null);
            } else {
                String shadowPicturePath = recordModel.mShadowPicturePaths.peek();
                MLog.info("ShadowComponent", "mShadowPicturePaths peek size=" + recordModel.mShadowPicturePaths.size() + " shadowPicturePath:" + shadowPicturePath);
                ImageLoader2.loadImage(shadowPicturePath, shadowView);
            }
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.INVISIBLE);
        }
    }
}
