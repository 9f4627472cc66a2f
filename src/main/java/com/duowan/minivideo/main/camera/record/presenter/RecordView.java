/*
 * Callbacks RecordPresenter makes into the screen for progress, the blur bitmap, preview
 * readiness, errors, record start and stop, and draft saving, plus the RecordModel its setters
 * write into.
 */
package com.duowan.minivideo.main.camera.record.presenter;

import android.graphics.Bitmap;

import com.duowan.basesdk.mvp.view.View;
import com.duowan.minivideo.main.camera.record.model.RecordModel;

public interface RecordView extends View {
    void showProgress(float progress);

    void showBlurBitmap(Bitmap bitmap);

    void setPreviewReady(boolean ready);

    /**
     * RecordPresenter passes 0 when the setup check in initVideoRecord fails.
     */
    void onRecordError(int callbackInfo);

    void onRecordStop();

    void onRecordStart();

    void saveToDraft();

    RecordModel getRecordModel();

}
