/*
 * Shares one gesture-detection instance, created lazily under a lock with a double null check.
 * Init builds a native gesture handle from a data file, with GL error checks before and after.
 * applyGesture runs detection on a sample's texture and stores the result on that sample. Destroy
 * frees the handle and clears the initialized flag, so the next getInstance call runs init again
 * on the same object.
 */
package com.zalsaza.gesture;

import android.content.Context;
import android.opengl.GLES30;

import com.orangefilter.OrangeFilter;
import com.zalsaza.utils.OpenGlUtils;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.concurrent.atomic.AtomicBoolean;

public class GestureFilter {
    private final String TAG = GestureFilter.class.getSimpleName();

    private static volatile GestureFilter ins = null;

    private int gestureHandle = -1;

    private int contextId = -1;

    private AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * The arguments only take effect on first creation or after destroy; while the instance is
     * initialized they are ignored and the existing instance is returned.
     */
    public static GestureFilter getInstance(Context ofContext, int cxtId) {
        if (null == ins) {
            synchronized (GestureLock.class) {
                if (null == ins) {
                    ins = new GestureFilter();
                    ins.init(ofContext, cxtId);
                }
            }
        } else if (!ins.initialized.get()) {
            ins.init(ofContext, cxtId);
        }

        return ins;
    }

    private void init(Context ctx, int cxtId) {
        contextId = cxtId;
        OpenGlUtils.checkGlError("init start");
        // Loads gesture.dat from the application's files directory; the handle returned here is
        // what applyGesture and destroy use.
        gestureHandle = OrangeFilter.createGesture(ctx.getApplicationContext().getFilesDir().getPath() + "/gesture.dat");
        OpenGlUtils.checkGlError("init end");
        ins.initialized.set(true);
        YYLog.info(TAG, "init ofContext=" + contextId);
    }

    public void destroy() {
        OpenGlUtils.checkGlError("destroy start");
        OrangeFilter.destoryGesture(gestureHandle);
        OpenGlUtils.checkGlError("destroy end");
        // Resetting the handle and the flag lets a later getInstance call run init again.
        gestureHandle = -1;
        ins.initialized.set(false);
        YYLog.info(TAG, "destroy");
    }

    public void applyGesture(YYMediaSample mediaSample,int width, int height) {
        // Treats the sample's texture as GL_TEXTURE_2D of the given size and replaces the sample's
        // gesture data array with the detection result.
        mediaSample.mGestureFrameDataArr = OrangeFilter.applyGesture(gestureHandle, mediaSample.mTextureId, GLES30.GL_TEXTURE_2D, width, height);
    }
}
