/*
 * Contract for a video renderer that is set up against an Android Context and View, exposes a
 * SurfaceTexture and a window object, takes MediaInfo updates, draws each MediaSample, and reports
 * the first presented frame for a URL through its Callback.
 */
package com.yy.transvod.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.yy.transvod.mediacodec.MediaInfo;
import com.yy.transvod.mediacodec.MediaSample;

public interface IVideoRender {
    interface Callback
    {
        public void onFirstFramePresented(String url);
    }

    public void setup();
    public void init(Context context, View videoGLView);
    public SurfaceTexture getSurfaceTexture();
    public void release();
    public boolean available();
    public void updateInfo(MediaInfo info);
    public void setCallback(Callback cb);
    public void draw(MediaSample sample);
    public void setMode(final int orientationMode, final int displayMode, final int rotateMode);
    public Object getWindow();
    public View getView();
}
