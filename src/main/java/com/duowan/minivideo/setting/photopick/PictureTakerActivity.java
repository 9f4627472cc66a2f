/*
 * Runs one pick: onCreate reads the extras, asks for permissions, then opens the camera or the
 * gallery. onActivityResult routes the answer by request code into onPicked, which either sends
 * the first picture to UCropActivity or finishes with the result; the crop answer then finishes in
 * turn. Every failure or refusal goes through cancel. Between launch and answer only
 * cameraFileName must survive, so it is saved in the instance state, while method, style, amount
 * and maxSize are read again from the intent on recreation.
 */
package com.duowan.minivideo.setting.photopick;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.duowan.basesdk.util.MediaFileUtil;
import com.duowan.baseui.basecomponent.BaseActivity;
import com.duowan.baseui.util.ToastUtil;
import com.duowan.minivideo.main.personal.UCropActivity;
import com.yy.mobile.util.YYImageUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets pictures for a caller through the system camera or gallery and returns their paths under
 * "portrait_clip_key". Extras: take_photo_method_key (1 take a photo, 2 pick one picture,
 * 3 pick up to params_picture_amount pictures), act_style_key (4: one picture cropped square with
 * UCropActivity), params_picture_max_size (larger files are skipped). The result is one path
 * (String) for method 2 and style 4, otherwise an array of paths (String[]). A cancel finishes with
 * RESULT_CANCELED.
 */
@Route(path = "/PICTURETAKER/Activity")
public class PictureTakerActivity extends BaseActivity {
    private static final String TAG = "PictureTakerActivity";

    public static final String KEY_TAKE_PHOTO_METHOD = "take_photo_method_key";
    public static final String KEY_ACT_STYLE = "act_style_key";
    public static final String KEY_PICTURE_AMOUNT = "params_picture_amount";
    public static final String KEY_PICTURE_MAX_SIZE = "params_picture_max_size";
    public static final String KEY_RESULT = "portrait_clip_key";

    public static final int METHOD_CAMERA = 1;
    public static final int METHOD_SINGLE = 2;
    public static final int METHOD_MULTIPLE = 3;
    public static final int STYLE_PORTRAIT = 4;

    /**
     * Distinct codes let onActivityResult tell the camera, gallery and crop answers apart.
     */
    private static final int REQUEST_CODE_CAMERA = 91;
    private static final int REQUEST_CODE_GALLERY = 90;
    private static final int REQUEST_CODE_CROP = 92;
    private static final String CAMERA_PREFIX = "PICTURE_TAKER_";
    private static final String STATE_CAMERA_FILE = "camera_file";

    protected int method;
    private int style;
    private int amount;
    private int maxSize;
    private String cameraFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        method = getIntent().getIntExtra(KEY_TAKE_PHOTO_METHOD, defaultMethod());
        style = getIntent().getIntExtra(KEY_ACT_STYLE, 0);
        // At least 1, so a missing or non-positive amount still allows one picture.
        amount = Math.max(1, getIntent().getIntExtra(KEY_PICTURE_AMOUNT, 1));
        // Compared with File.length, so it is a byte count; the default lets any size through.
        maxSize = getIntent().getIntExtra(KEY_PICTURE_MAX_SIZE, Integer.MAX_VALUE);
        if (savedInstanceState != null) {
            // Coming back from the camera or gallery after the process was recreated.
            cameraFileName = savedInstanceState.getString(STATE_CAMERA_FILE);
            // Returns before requesting permissions so a recreated activity does not launch the
            // camera or gallery a second time; the pending answer still reaches onActivityResult.
            return;
        }
        // Only the camera path asks for the camera permission; both ask for storage access, since
        // results are read as file paths.
        if (method == METHOD_CAMERA) {
            requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted() {
                    openCamera();
                }

                @Override
                public void onDenied() {
                    cancel();
                }
            }, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            requestPermissions(new PermissionCallback() {
                @Override
                public void onGranted() {
                    openGallery();
                }

                @Override
                public void onDenied() {
                    cancel();
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    protected int defaultMethod() {
        return METHOD_SINGLE;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CAMERA_FILE, cameraFileName);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The current time in the name gives each capture a new file, the prefix followed by the
        // millis and .jpg.
        cameraFileName = CAMERA_PREFIX + System.currentTimeMillis() + ".jpg";
        File file = MediaFileUtil.getPhotoFile(this, cameraFileName);
        // Before Android N the camera gets a file Uri directly; from N on a file Uri may not be
        // handed to another app, so a MediaStore row for the same path supplies a content Uri
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        file.delete();
        // With no app to handle the intent, startActivityForResult would throw, so the pick is
        // canceled instead.
        if (intent.resolveActivity(getPackageManager()) == null) {
            MLog.error(TAG, "no camera app");
            cancel();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Multi-select only when more than one picture is wanted and no crop follows; otherwise
        // ACTION_PICK returns a single Uri in getData.
        if (method == METHOD_MULTIPLE && amount > 1 && style != STYLE_PORTRAIT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        if (intent.resolveActivity(getPackageManager()) == null) {
            MLog.error(TAG, "no gallery app");
            cancel();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera writes to the file it was given; whether a photo exists is judged by the
            // file itself.
            File file = cameraFileName == null ? null : MediaFileUtil.getPhotoFile(this, cameraFileName);
            if (file != null && YYImageUtils.isImage(file)) {
                List<String> paths = new ArrayList<>();
                paths.add(file.getPath());
                onPicked(paths);
            } else {
                cancel();
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                cancel();
                return;
            }
            onPicked(pathsOf(data));
        } else if (requestCode == REQUEST_CODE_CROP) {
            // The cropped file path comes back as an extra of the crop answer; a canceled crop or
            // a missing path cancels.
            String path = resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("UCropActivity_output_temp") : null;
            if (path == null) {
                cancel();
            } else {
                finishWith(path, null);
            }
        }
    }

    private List<String> pathsOf(Intent data) {
        List<String> paths = new ArrayList<>();
        ClipData clipData = data.getClipData();
        // When ClipData is present its items are read; otherwise the single Uri from getData.
        if (clipData != null) {
            // The limit counts only accepted paths, so skipped ones do not use it up: with amount
            // 3 and five items where the second is too large, items 1, 3 and 4 are kept.
            for (int i = 0; i < clipData.getItemCount() && paths.size() < amount; i++) {
                addPath(paths, clipData.getItemAt(i).getUri());
            }
        } else {
            addPath(paths, data.getData());
        }
        return paths;
    }

    private void addPath(List<String> paths, Uri uri) {
        // A Uri that cannot be turned into a path is dropped silently.
        String path = uri == null ? null : MediaFileUtil.getPathFromUri(this, uri);
        if (path == null) {
            return;
        }
        // Each oversized file shows a toast and is left out; the rest still go through.
        if (new File(path).length() > maxSize) {
            ToastUtil.showShortText("图片大小超过限制");
            return;
        }
        paths.add(path);
    }

    private void onPicked(List<String> paths) {
        // Nothing usable, e.g. every chosen file too large, ends as a cancel rather than an empty
        // result.
        if (paths.isEmpty()) {
            cancel();
            return;
        }
        if (style == STYLE_PORTRAIT) {
            UCropActivity.start(this, paths.get(0), REQUEST_CODE_CROP);
        } else if (method == METHOD_SINGLE) {
            finishWith(paths.get(0), null);
        } else {
            // Camera and multi pick both finish with an array, so a photo taken by camera arrives
            // as a one-element String[].
            finishWith(null, paths.toArray(new String[0]));
        }
    }

    private void finishWith(String path, String[] paths) {
        Intent result = new Intent();
        // A String is returned only when a path is given and the caller asked for one picture or a
        // crop; the crop answer takes this branch for any method.
        if (path != null && (method == METHOD_SINGLE || style == STYLE_PORTRAIT)) {
            result.putExtra(KEY_RESULT, path);
        } else {
            result.putExtra(KEY_RESULT, paths != null ? paths : new String[]{path});
        }
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    private void cancel() {
        // No result data is set, so callers must check the result code before reading
        // portrait_clip_key.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
