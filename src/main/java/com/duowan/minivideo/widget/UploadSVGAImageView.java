/*
 * Plays the bundled logo_default.svga animation, filling its "logo" image slot with either a
 * bitmap loaded from a URL or the bundled logo drawable. Each view owns one SVGAParser, created in
 * every constructor. loadLogo stops the current animation, then builds and starts the new drawable
 * in asynchronous callbacks, only while the view is still attached. A failed image load or parse
 * error is ignored and leaves the view stopped.
 */
package com.duowan.minivideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.duowan.minivideo.main.R;
import com.duowan.minivideo.utils.BitmapScaler;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.util.FP;

public class UploadSVGAImageView extends SVGAImageView {

    private SVGAParser svgaParser;

    public UploadSVGAImageView(Context context) {
        super(context);
        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initParser(context);
    }

    public UploadSVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initParser(context);
    }

    private void initParser(Context context) {
        svgaParser = new SVGAParser(context);
    }

    public void loadLogo(Context context, String resUrl) {
        // The animation is stopped at once, so a running one does not keep playing while the new
        // bitmap and animation load.
        stopAnimation(true);
        if (!FP.empty(resUrl)) {
            ImageLoader.loadBitmap(context, resUrl, new ImageLoader.BitmapLoadListener() {
                @Override
                public void onResourceReady(Bitmap bitmap) {
                    svgaParser.parse("logo_default.svga", new SVGAParser.ParseCompletion() {
                        @Override
                        public void onComplete(SVGAVideoEntity videoItem) {
                            // The animation is stopped again because another loadLogo call may
                            // have started one while this parse was running.
                            stopAnimation(true);
                            // The callback can arrive after the view has left the window, and in
                            // that case nothing is set or started.
                            if (isAttachedToWindow()) {
                                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                                // The loaded bitmap is scaled to the view's current size. If the
                                // scaler returns null, the bundled logo drawable is used instead.
                                Bitmap scaledBitmap = BitmapScaler.scale(bitmap, getWidth(), getHeight());
                                dynamicEntity.setDynamicImage(scaledBitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.logo) : scaledBitmap, "logo");
                                setImageDrawable(drawable);

                                startAnimation();
                            }
                        }

                        @Override
                        public void onError() {
                        }

                    });

                }

                @Override
                public void onLoadFailed(Exception e) {
                }
            });
        } else {
            // With an empty URL, the bundled logo is decoded at once and used unscaled, with no
            // network load.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
            svgaParser.parse("logo_default.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    stopAnimation(true);
                    if (isAttachedToWindow()) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                        dynamicEntity.setDynamicImage(bitmap, "logo");
                        setImageDrawable(drawable);

                        startAnimation();
                    }
                }

                @Override
                public void onError() {
                }

            });

        }
    }

}
