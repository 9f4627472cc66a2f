/*
 * Loads images into views with Glide through many overloads that funnel into a few shared steps.
 * Most public methods get a RequestManager from one of the with helpers and then call display,
 * which may add dontTransform before handing the request to apply. apply sets the placeholder,
 * error and cache options, attaches the listener and starts the load into the view. with returns
 * null for a null view or for a finishing or destroyed activity, and every path stops there, so
 * such calls do nothing and no listener is called. The only static state is the log tag.
 */
package com.duowan.basesdk.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.yy.mobile.util.log.MLog;

/**
 * 图片加载（Glide 4）。参数顺序为 (url, imageView, ...)；placeholder 为 0 或负数表示不设占位图。
 * useCache 为 false 时跳过内存与磁盘缓存（同一路径的本地文件会被改写时用）。
 * ImageLoader3 / ImageLoader / ImageLoadUtil / ImageLoadUtils 是它的别名，补充各自的参数顺序。
 */
public class ImageLoader2 {

    private static final String TAG = "ImageLoader2";

    protected ImageLoader2() {
    }

    /**
     * Same as load(url, imageView, 0): no placeholder, caching on, Glide's view-based
     * transformation kept.
     */
    public static void load(String url, ImageView imageView) {
        load(url, imageView, 0);
    }

    public static void load(String url, ImageView imageView, int placeholder) {
        display(with(imageView), url, imageView, placeholder, true, false, null, null);
    }

    public static void load(String url, ImageView imageView, RequestListener<Drawable> listener) {
        display(with(imageView), url, imageView, 0, true, false, null, listener);
    }

    /**
     * circle crops the image to a circle; crossFade fades it in over the placeholder.
     */
    public static void load(String url, ImageView imageView, int placeholder, boolean circle,
                            boolean crossFade, RequestListener<Drawable> listener) {
        // The circle option is built before the view is checked; without circle, apply starts from
        // empty options.
        RequestOptions options = circle ? new RequestOptions().circleCrop() : null;
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        // The cross-fade transition is set on the builder itself, which display has no parameter
        // for, so this overload builds the request here.
        RequestBuilder<Drawable> builder = manager.load(url);
        if (crossFade) {
            builder = builder.transition(DrawableTransitionOptions.withCrossFade());
        }
        // Caching is always on here, and a positive placeholder also becomes the error image.
        apply(builder, imageView, placeholder, true, options, listener);
    }

    public static void load(Activity activity, String url, ImageView imageView, int placeholder) {
        display(with(activity), url, imageView, placeholder, true, false, null, null);
    }

    public static void loadImage(String url, ImageView imageView) {
        load(url, imageView, 0);
    }

    public static void loadImage(String url, ImageView imageView, int placeholder) {
        load(url, imageView, placeholder);
    }

    public static void loadImage(String url, ImageView imageView, int placeholder, RequestListener<Drawable> listener) {
        display(with(imageView), url, imageView, placeholder, true, false, null, listener);
    }

    public static void loadImage(String url, ImageView imageView, RequestListener<Drawable> listener) {
        display(with(imageView), url, imageView, 0, true, false, null, listener);
    }

    /**
     * useCache false skips both the memory cache and the disk cache, for this request only.
     */
    public static void loadImage(String url, ImageView imageView, int placeholder, boolean useCache) {
        display(with(imageView), url, imageView, placeholder, useCache, false, null, null);
    }

    /**
     * Same as the overload above, with the last two arguments in swapped order.
     */
    public static void loadImage(String url, ImageView imageView, boolean useCache, int placeholder) {
        display(with(imageView), url, imageView, placeholder, useCache, false, null, null);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        display(with(activity), url, imageView, 0, true, false, null, null);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView, int placeholder) {
        display(with(activity), url, imageView, placeholder, true, false, null, null);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView, int placeholder,
                                 RequestListener<Drawable> listener) {
        display(with(activity), url, imageView, placeholder, true, false, null, listener);
    }

    public static void loadImageWithPlaceholder(String url, ImageView imageView, int placeholder) {
        load(url, imageView, placeholder);
    }

    /**
     * 动态封面（GIF / 动图 WebP），播放其动画。
     */
    public static void loadDynamicImage(String url, ImageView imageView, int placeholder) {
        // Goes through the ordinary load path; no animation-specific option is set here.
        load(url, imageView, placeholder);
    }

    /**
     * 动图，加载完成前保持 placeholder（通常是 imageView 当前显示的静态图）。
     */
    public static void loadAnimatedImage(String url, ImageView imageView, Drawable placeholder) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        // Unlike the int placeholder path, this drawable is not reused as the error image, and the
        // cache and listener settings stay at Glide's defaults.
        manager.load(url).apply(new RequestOptions().placeholder(placeholder)).into(imageView);
    }

    public static void loadThumb(String url, ImageView imageView) {
        load(url, imageView, 0);
    }

    /**
     * 缩略图，加载期间以 backgroundRes（颜色或 drawable 资源）作占位。
     */
    public static void loadThumbWithBackground(String url, ImageView imageView, int backgroundRes) {
        // backgroundRes takes the placeholder slot, so it also shows on error and is ignored when
        // 0 or negative.
        load(url, imageView, backgroundRes);
    }

    public static void loadTransformedImage(String url, ImageView imageView, int placeholder, boolean useCache,
                                            Transformation<Bitmap> transformation) {
        // A null transformation adds no options, so the image keeps Glide's default handling for
        // the view.
        display(with(imageView), url, imageView, placeholder, useCache, false,
                transformation == null ? null : RequestOptions.bitmapTransform(transformation), null);
    }

    public static void loadDrawable(int resId, ImageView imageView) {
        RequestManager manager = with(imageView);
        if (manager == null) {
            return;
        }
        // Bypasses display and apply, so no placeholder, cache or listener option is set.
        manager.load(resId).into(imageView);
    }

    /**
     * Decodes the image to a width x height bitmap; the result (or the failure) goes to listener,
     * nothing is put into a view.
     */
    public static void loadBitmap(Context context, String url, int width, int height, RequestListener<Bitmap> listener) {
        // For a null or closing context nothing is requested, so the listener is never called.
        if (context == null || isDestroyed(context)) {
            return;
        }
        // The future returned by submit is not kept; the bitmap reaches the caller only through
        // the listener callbacks.
        Glide.with(context).asBitmap().load(url).listener(listener).submit(width, height);
    }

    /**
     * {width, height} of a local image file, read from its header; {0, 0} when it can't be read.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(path)) {
            BitmapFactory.decodeFile(path, options);
        }
        // Math.max maps any negative size left by a failed decode to 0; an empty path skips
        // decoding, so the untouched 0 fields are returned.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    protected static RequestManager with(ImageView imageView) {
        if (imageView == null) {
            MLog.warn(TAG, "load into null view ignored");
            return null;
        }
        // Only an Activity context can be judged destroyed; any other context passes.
        if (isDestroyed(imageView.getContext())) {
            return null;
        }
        // Glide.with(view) ties the request to the lifecycle of the view's fragment or activity.
        return Glide.with(imageView);
    }

    protected static RequestManager with(Activity activity) {
        if (activity == null || isDestroyed(activity)) {
            return null;
        }
        return Glide.with(activity);
    }

    /**
     * Glide refuses loads for a destroyed activity; such loads are skipped.
     */
    private static boolean isDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // A finishing activity counts too, so loads started while it closes are dropped;
            // isDestroyed is only asked on API 17 and later, where it exists.
            return activity.isFinishing()
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }
        return false;
    }

    protected static void display(RequestManager manager, Object model, ImageView imageView, int placeholder,
                                  boolean useCache, boolean noTransform, RequestOptions extra,
                                  RequestListener<Drawable> listener) {
        // A null manager already means a null view or a closing activity; the view check here also
        // covers the Activity-based with, which never looks at the view.
        if (manager == null || imageView == null) {
            return;
        }
        RequestOptions options = extra;
        // dontTransform stops Glide from applying the transformation it would pick from the view's
        // scale type, such as a center crop.
        if (noTransform) {
            options = (options == null ? new RequestOptions() : options).dontTransform();
        }
        apply(manager.load(model), imageView, placeholder, useCache, options, listener);
    }

    private static void apply(RequestBuilder<Drawable> builder, ImageView imageView, int placeholder,
                              boolean useCache, RequestOptions extra, RequestListener<Drawable> listener) {
        // extra may carry a circle crop, a bitmap transform or dontTransform; the options below
        // are chained onto it.
        RequestOptions options = extra == null ? new RequestOptions() : extra;
        // A positive id shows while loading and stays if the load fails.
        if (placeholder > 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (!useCache) {
            // With both caches off, a file rewritten at the same path is read again.
            options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        builder = builder.apply(options);
        if (listener != null) {
            builder = builder.listener(listener);
        }
        // into starts the load and replaces any earlier request on the same view.
        builder.into(imageView);
    }
}
