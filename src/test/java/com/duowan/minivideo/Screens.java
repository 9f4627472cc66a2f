/*
 * Renders an activity's or a dialog's decor view into an ARGB bitmap and writes it as a PNG,
 * creating the directory when needed. A view that has never been laid out is first measured
 * against the display size: exactly for an activity, at most for a dialog. Before drawing, the
 * window's drawing time is set to the app's clock.
 */
package com.duowan.minivideo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves what an activity or a dialog shows as target/screens/<name>.png: its decor view drawn
 * into a bitmap (native graphics, graphicsMode=NATIVE in robolectric.properties).
 */
public final class Screens {

    /**
     * Relative to the working directory of the test run; a picture saved under an existing name
     * overwrites the old one.
     */
    public static final File DIR = new File("target/screens");

    private Screens() {
    }

    public static File save(Activity activity, String name) throws IOException {
        return save(activity.getWindow().getDecorView(), View.MeasureSpec.EXACTLY, name);
    }

    /**
     * A dialog's own window, as large as its content (a dialog fragment's: getDialog()).
     */
    public static File save(Dialog dialog, String name) throws IOException {
        return save(dialog.getWindow().getDecorView(), View.MeasureSpec.AT_MOST, name);
    }

    private static File save(View decor, int mode, String name) throws IOException {
        // Only a view with no size yet is measured; one that its activity already laid out keeps
        // its own size.
        if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
            int width = decor.getResources().getDisplayMetrics().widthPixels;
            int height = decor.getResources().getDisplayMetrics().heightPixels;
            // With a 360 by 640 dp hdpi display, as in StartTest, that bound is 540 by 960 pixels;
            // AT_MOST lets a dialog wrap its content within it.
            decor.measure(View.MeasureSpec.makeMeasureSpec(width, mode),
                    View.MeasureSpec.makeMeasureSpec(height, mode));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        }
        // Views draw at the time their window gives them (View.getDrawingTime); nothing else
        // draws the window here, so that is the app's clock now: an animation that an earlier
        // save started has run on as the app's clock did. A view whose animation ends in a frame
        // is drawn in it with the animation's last step and then let go of it, so the picture is
        // the next frame.
        Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
        // A detached view has no attach info and is drawn without its drawing time being set.
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Clearing to transparent between the two passes keeps the first pass's pixels out of the
        // picture.
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
