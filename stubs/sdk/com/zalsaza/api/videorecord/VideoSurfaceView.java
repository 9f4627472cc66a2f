// Stand-in for the closed zalsaza media SDK (com.zalsaza.api.videorecord): the camera preview view; the stand-in recorder opens no camera, so it shows nothing.
package com.zalsaza.api.videorecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class VideoSurfaceView extends SurfaceView {

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
