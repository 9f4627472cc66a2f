/*
 * Crops an image file to a square and returns the path of the saved crop. Callers launch it with
 * start, and onCreate decodes the "UCropActivity_input_temp" path into the CropImageView. It
 * finishes at once if the path is empty or decoding fails. Tapping select saves the cropped bitmap
 * as a JPEG temp file and returns its path under "UCropActivity_output_temp" with RESULT_OK.
 * Cancel, a null crop or a failed save all finish without setting a result.
 */
package com.duowan.minivideo.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.yy.mobile.ui.widget.cropper.CropImageView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * 剪裁头像
 */
public class UCropActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = UCropActivity.class.getSimpleName();


    CropImageView cropView;

    /**
     * The result arrives in the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, String tempAvatarPath, int requestCode) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra("UCropActivity_input_temp", tempAvatarPath);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        bindViews();
        // Read after bindViews so that cropView exists for the settings below.
        String imageFilePath = getIntent().getStringExtra("UCropActivity_input_temp");
        //限制截图范围
        cropView.setEnabled(true);
        cropView.setFixedAspectRatio(true);
        // A fixed 1:1 ratio keeps the crop window square.
        cropView.setAspectRatio(1, 1);
        if (!StringUtils.isEmpty(imageFilePath)) {
            // Decodes a sampled-down bitmap using the default image config rather than loading the
            // file at full size.
            Bitmap bmp = ImageUtil.decodeSampledBitmapFile(imageFilePath, ImageConfig.defaultImageConfig(), true);
            if (bmp != null) {
                cropView.setImageBitmap(bmp);
            } else {
                MLog.error(this, "decodeSampledBitmapFile not successful, onResult bmpPath = " + imageFilePath);
                finish();
            }
        } else {
            MLog.error(this, "imageFilePath is empty ");
            finish();
        }
    }

    private void bindViews() {
        cropView = findViewById(R.id.civ_crop);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_select).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            finish();

        } else if (i == R.id.tv_select) {
            Bitmap bmp = cropView.getCroppedImage();
            if (bmp != null) {
                // The current seconds go into the file name, e.g. "photo_clip_temp" followed by
                // the seconds and ".jpg", so repeated crops get different names.
                File out = YYFileUtils.getTempFile(this, "photo_clip_temp" + TimeUtils.curSec() + ".jpg");
                try {
                    YYFileUtils.saveBitmapToJPG(bmp, out.getPath());
                    setResult(RESULT_OK, new Intent().putExtra("UCropActivity_output_temp", out.getPath()));
                } catch (Exception e) {
                    // Removes a partly written file so a failed save leaves nothing behind, and no
                    // result is set.
                    YYFileUtils.removeFile(out.getPath());
                    e.printStackTrace();
                }
            }
            // Finishes whether or not saving succeeded.
            finish();
        }

    }
}
