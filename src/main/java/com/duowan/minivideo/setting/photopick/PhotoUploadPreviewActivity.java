/*
 * Builds the screen in code: a bar with back, an index such as 2/5 and delete, above one image
 * loaded by ImageLoader. The working list starts as the passed paths and shrinks with each delete.
 * The overridden finish hands it back, so every way out, back button and system back included,
 * returns the remaining paths. An empty list closes the screen.
 */
package com.duowan.minivideo.setting.photopick;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.baseui.basecomponent.BaseActivity;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;

import java.util.ArrayList;

/**
 * 预览待上传的图片，可以删掉当前这张。extras: params_preview_photos（图片路径）、
 * params_preview_position（先显示第几张）、params_with_back_nav（显示返回）。
 * 返回时把剩下的图片以 result_preview_photos 带回（RESULT_OK）。
 */
public class PhotoUploadPreviewActivity extends BaseActivity {

    public static final String KEY_PHOTOS = "params_preview_photos";
    public static final String KEY_POSITION = "params_preview_position";
    public static final String KEY_BACK_NAV = "params_with_back_nav";
    public static final String KEY_RESULT = "result_preview_photos";

    private ArrayList<String> photos;
    private int position;
    private RecycleImageView photoView;
    private TextView indexView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = getIntent().getStringArrayListExtra(KEY_PHOTOS);
        if (photos == null) {
            photos = new ArrayList<>();
        }
        // Clamps the start index into the list: with 3 photos a requested 7 gives 2 and -1 gives
        // 0; with none, min gives -1, max lifts it to 0, and showPhoto then finishes.
        position = Math.max(0, Math.min(getIntent().getIntExtra(KEY_POSITION, 0), photos.size() - 1));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView backView = new TextView(this);
        backView.setText("返回");
        backView.setOnClickListener(v -> finish());
        backView.setVisibility(getIntent().getBooleanExtra(KEY_BACK_NAV, false) ? View.VISIBLE : View.GONE);
        bar.addView(backView);
        indexView = new TextView(this);
        bar.addView(indexView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView deleteView = new TextView(this);
        deleteView.setText("删除");
        deleteView.setOnClickListener(v -> deleteCurrent());
        bar.addView(deleteView);
        root.addView(bar);
        photoView = new RecycleImageView(this);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Tapping the image steps to the next photo, wrapping from the last back to index 0.
        photoView.setOnClickListener(v -> showPhoto(position + 1 < photos.size() ? position + 1 : 0));
        root.addView(photoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        showPhoto(position);
    }

    private void showPhoto(int index) {
        // Every display goes through this empty check first, so position is never used to index an
        // empty list.
        if (photos.isEmpty()) {
            finish();
            return;
        }
        position = index;
        indexView.setText((position + 1) + "/" + photos.size());
        ImageLoader.loadImage(photoView, photos.get(position), (Drawable) null);
    }

    private void deleteCurrent() {
        if (!photos.isEmpty()) {
            photos.remove(position);
            // After removing, stays on the same index, or on the new last one if the last was
            // removed: with 3 photos at index 2, deleting shows index 1; deleting the only photo
            // gives -1, which showPhoto turns into finish.
            showPhoto(Math.min(position, photos.size() - 1));
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Always RESULT_OK, even when nothing was deleted; the caller gets the list as it stands.
        data.putStringArrayListExtra(KEY_RESULT, photos);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
