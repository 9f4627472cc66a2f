/*
 * Wraps Glide behind static entry points that load network images into RecycleImageView widgets,
 * fetch plain bitmaps through callbacks, and manage a separate ImageCache keyed by https-converted
 * URLs. View loads go through loadImage(RecycleImageView, ImageData), which moves to the main
 * thread, builds Glide options in loadImageInner, and then stores the ImageData on the view under
 * yy_image_data_id. Bitmap loads go through loadBitmapInner, whose Target is parked under
 * yy_glide_target_id so that clearHeadRequest can cancel it before the next load into the same
 * view. recycle and recovery are reached through the IRecycler built in init and through the
 * attach/detach hooks; they use those tags plus yy_recycled to drop a view's image and later
 * reload it. Global switches and cache sizes live in static fields, so init and updateSwitchs
 * should run before the caches are first built.
 */
package com.yy.mobile.imageloader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.AnyThread;
import android.support.annotation.DrawableRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.ImageCache;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.customcache.YYLruBitmapPool;
import com.yy.mobile.imageloader.customcache.YYLruResourceCache;
import com.yy.mobile.imageloader.transform.GlideCircleTransform;
import com.yy.mobile.imageloader.transform.GlideRoundTransform;
import com.yy.mobile.imageloader.transform.YYBitmapTransformation;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

public class ImageLoader {
    /**
     * Extra logging gate. It only adds output when the build is also debuggable: URL logs in both
     * load paths, the 1M/2M bitmap notices, and the recycle/recovery debug lines.
     */
    public static boolean sDebugSwitch = false;

    /**
     * Callback for the bitmap-only loads. loadBitmapInner calls onLoadFailed with a generic
     * Exception rather than Glide's cause.
     */
    public interface BitmapLoadListener {
        void onResourceReady(Bitmap resource);

        void onLoadFailed(Exception e);
    }

    /**
     * Callback for view loads. The resource is whatever Glide delivered, a Drawable or a Bitmap,
     * and isFromCache is the inverse of Glide's isFirstResource flag.
     */
    public interface ImageLoadListener {
        void onResourceReady(Object resource, boolean isFromCache);

        void onLoadFailed(Exception exception);
    }

    /**
     * init BitmapPool & ResourceCache params
     * also, create the recycler for gif & bigpic
     */
    @MainThread
    @AnyThread
    public static void init(int bitmapPool, int resourceCache) {
        // A non-positive size keeps the current value. The sizes only take effect if set before
        // getBitmapPool or getResourceCache first builds its cache.
        if (bitmapPool > 0) {
            sBitmapPoolSize = bitmapPool;
        }
        if (resourceCache > 0) {
            sResourceCacheSize = resourceCache;
        }
        // GIF and big-picture recycling are wired only when the app context is an Application,
        // because both handlers are initialised with one; otherwise neither handler is set up
        // here.
        if (BasicConfig.getInstance().getAppContext() instanceof Application) {
            // Both callbacks route into the private recycle and recovery below, which work on the
            // view's yy_image_data_id and yy_recycled tags.
            IRecycler recycler = new IRecycler() {
                @Override
                public boolean recycle(@NonNull RecycleImageView imageView) {
                    return ImageLoader.recycle(imageView);
                }

                @Override
                public boolean recovery(@NonNull RecycleImageView imageView) {
                    return ImageLoader.recovery(imageView);
                }
            };

            GifHandler.init((Application) BasicConfig.getInstance().getAppContext(), recycler);
            BigPicRecycler.init((Application) BasicConfig.getInstance().getAppContext(), recycler);
        }

    }

    /**
     * 在application中设置启动回收与大图回收的开关
     * 
     * @param sLoadOrigin
     *            是否加载原图
     * @param sRecycleImageViewOn
     *            是否打开回收机制，默认打开
     * @param sBigImageAutoRecycle
     *            是否打开大图回收，默认打开
     * @param sBigRecycleSizeMultiplier
     *            大图尺寸达到手机屏幕的倍数时自动回收，不大于0的值不接受
     */
    @MainThread
    public static void updateSwitchs(boolean sLoadOrigin, boolean sRecycleImageViewOn,
                                     boolean sBigImageAutoRecycle, int sBigRecycleSizeMultiplier) {
        // The three flags are taken as given, but a multiplier of zero or less keeps the previous
        // value; for example, passing 0 leaves the default of 5.
        ImageLoader.sLoadOrigin = sLoadOrigin;
        ImageLoader.sRecycleImageViewOn = sRecycleImageViewOn;
        ImageLoader.sBigImageAutoRecycle = sBigImageAutoRecycle;
        if (sBigRecycleSizeMultiplier > 0) {
            ImageLoader.sBigRecycleSizeMultiplier = sBigRecycleSizeMultiplier;
        }
        // Passes the stored fields rather than the raw arguments, so BigPicRecycler gets the
        // retained multiplier when the argument was rejected.
        BigPicRecycler.updateParams(ImageLoader.sBigImageAutoRecycle, ImageLoader.sBigRecycleSizeMultiplier);
    }

    @MainThread
    @AnyThread
    public static void setExecutor(ExecutorService executorService) {
        // A null executor is ignored, keeping whichever one was set before.
        if (executorService != null) {
            sExecutor = executorService;
        }
    }

    /**
     * Created on first call with the size in effect at that moment; a later init changes
     * sBitmapPoolSize but does not resize an existing pool.
     */
    public static YYLruBitmapPool getBitmapPool() {
        if (sBitmapPool == null) {
            sBitmapPool = new YYLruBitmapPool(sBitmapPoolSize);
        }
        return sBitmapPool;
    }

    /**
     * Same lazy rule as the bitmap pool: sResourceCacheSize is read once, when the cache is first
     * built.
     */
    public static YYLruResourceCache getResourceCache() {
        if (sGlideCache == null) {
            sGlideCache = new YYLruResourceCache(sResourceCacheSize);
        }
        return sGlideCache;
    }

    /**
     * Backs the addBitmapToCache/getBitmapFromCache family, which is separate from Glide's own
     * memory cache. It is built on the app context at first use.
     */
    private static ImageCache getYYImageCache() {
        if (sNormalCache == null) {
            sNormalCache = new ImageCache(BasicConfig.getInstance().getAppContext());
        }
        return sNormalCache;
    }

    /**
     * 验证宽、高是否有效
     */
    public static boolean isValidDimensions(int overrideWidth, int overrideHeight) {
        // Both sides must pass. For example, (200, Target.SIZE_ORIGINAL) is valid, while (200, 0)
        // and (200, -1) are not.
        return isValidDimension(overrideWidth) && isValidDimension(overrideHeight);
    }

    /**
     * 验证宽或高是否有效
     */
    private static boolean isValidDimension(int dimension) {
        // Zero and negative values are rejected except Glide's SIZE_ORIGINAL marker, so
        // ImageData's INVALID_SIZE of -1 counts as invalid.
        return dimension > 0 || dimension == Target.SIZE_ORIGINAL;
    }

    /**
     * 获取sizeMultiplier默认值
     */
    private static float getSizeMultiplierDefault() {
        // Same formula that ImageData uses in its field initializer and in reset: 0.85 when
        // phoneType is 0, otherwise 1.0.
        return BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1.0f;
    }
    //bitmap池与资源缓存的默认大小，API 20以上为20M，否则为10M
    private static final int MAX_BITMAP_POOL_SIZE = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) ? 20 * 1048576 : 10 * 1048576;

    /**
     * Same default as the bitmap pool, written with the test inverted: 10 MiB up to KITKAT_WATCH
     * (API 20) and 20 MiB from API 21, where 1048576 bytes is one MiB.
     */
    private static final int MAX_RESOURCE_BITMAP_POOL_SIZE = (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) ? 10 * 1048576 : 20 * 1048576;

    /**
     * Read only when getBitmapPool first builds the pool; init overwrites it only with positive
     * values.
     */
    private static int sBitmapPoolSize = MAX_BITMAP_POOL_SIZE;

    private static int sResourceCacheSize = MAX_RESOURCE_BITMAP_POOL_SIZE;
    //是否加载原图，默认开关被关闭
    private static volatile boolean sLoadOrigin = false;
    //是否打开回收图片机制，默认开
    private static volatile boolean sRecycleImageViewOn = true;
    //是否打开大图自动回收，默认开启
    private static volatile boolean sBigImageAutoRecycle = true;
    //大图像素达到手机屏幕的倍数，默认5倍
    private static volatile int sBigRecycleSizeMultiplier = 5;
    //回收时主动置空drawable期间为true，避免清除图片数据
    private static boolean sResetDrawableToNulling = false;

    /**
     * Built lazily by getBitmapPool; volatile so a pool created on one thread is visible to
     * readers on others.
     */
    private static volatile YYLruBitmapPool sBitmapPool;

    private static volatile YYLruResourceCache sGlideCache;

    private static ExecutorService sExecutor;

    private static volatile ImageCache sNormalCache;

    /**
     * Passes a null URL, and the same id serves as both placeholder and error resource.
     */
    @SuppressWarnings("unused")
    public static void loadImage(RecycleImageView imageView, int placeholderId) {
        loadImage(imageView, null, placeholderId);
    }

    @SuppressWarnings({"JavaDoc", "unused"})
    public static void loadImage(RecycleImageView imageView, String url) {
        // Neither placeholder nor error is set, since both stay ImageData.INVALID_ID, which
        // loadImageInner skips.
        loadImage(imageView, url, ImageData.INVALID_ID);
    }

    @SuppressWarnings("WeakerAccess")
    public static void loadImage(RecycleImageView imageView, String url, @DrawableRes int placeholderId) {
        // The same resource serves as both the placeholder and the error image.
        loadImage(imageView, url, placeholderId, placeholderId);
    }

    @SuppressWarnings("WeakerAccess")
    public static void loadImage(@NonNull RecycleImageView imageView, String url,
                                 @DrawableRes int placeholderId,
                                 @DrawableRes int errorId) {
        loadImage(imageView, url, placeholderId, errorId, null);
    }

    @SuppressWarnings("unused")
    public static void loadImage(@NonNull RecycleImageView imageView, String url,
                                 @DrawableRes int placeholderId,
                                 @DrawableRes int errorId,
                                 @Nullable ImageLoadListener listener) {
        // -1.0f means "keep the default multiplier", because the private overload copies only
        // values above zero.
        loadImage(imageView, url, placeholderId, errorId, null, null, -1.0f, listener);
    }

    @SuppressWarnings("WeakerAccess")
    public static void loadImage(@NonNull RecycleImageView imageView, String url, Drawable placeholderDrawable) {
        // Ids stay INVALID_ID. loadImageInner prefers a non-null drawable over an id in any case.
        loadImage(imageView, url, ImageData.INVALID_ID, ImageData.INVALID_ID, placeholderDrawable, null, -1.0f, null);
    }

    @SuppressWarnings("unused")
    public static void loadImage(@NonNull RecycleImageView imageView, String url,
                                 @Nullable Drawable placeholderDrawable,
                                 @Nullable Drawable errorDrawable,
                                 @Nullable ImageLoadListener listener) {
        loadImage(imageView, url, ImageData.INVALID_ID, ImageData.INVALID_ID, placeholderDrawable, errorDrawable, -1.0f, listener);
    }

    @SuppressWarnings("JavaDoc")
    public static void clear(RecycleImageView view) {
        // Cancels the Glide request bound to this view through the view's own request manager. The
        // yy_image_data_id tag is not touched here.
        Glide.with(view).clear(view);
    }

    public static void clearDiskCache() {
        // Glide requires disk-cache clearing off the main thread, so the call is handed to
        // YYTaskExecutor.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Glide.get(BasicConfig.getInstance().getAppContext()).clearDiskCache();
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    private static void loadImage(@NonNull RecycleImageView imageView, String url,
                                  @DrawableRes int placeholderId,
                                  @DrawableRes int errorId,
                                  @Nullable Drawable placeholderDrawable,
                                  @Nullable Drawable errorDrawable,
                                  float sizeMultiplier,
                                  @Nullable ImageLoadListener listener) {
        // A view without a context cannot be loaded, so the call is dropped silently and any
        // listener is never called.
        if (imageView == null || imageView.getContext() == null) {
            return;
        }

        // A view loaded before still carries its ImageData, which is refilled instead of a new one
        // being allocated.
        Object tag = imageView.getTag(R.id.yy_image_data_id);
        if (tag instanceof ImageData) {
            ImageData imageData = (ImageData) tag;
            //每次先重置全部参数
            imageData.reset();
            //填入本次参数
            imageData.url = url;
            // Together with the URL above, these assignments cover what reset() cleared. Width,
            // height, circle, round, transformations and the cache-skip flags stay at their reset
            // defaults, so a reused ImageData does not keep a previous Builder's options.
            imageData.placeholderId = placeholderId;
            imageData.errorId = errorId;
            // A non-positive multiplier, such as the -1.0f the public overloads pass, keeps the
            // phoneType-based default.
            if (sizeMultiplier > 0) {
                imageData.sizeMultiplier = sizeMultiplier;
            }
            imageData.placeholderDrawable = placeholderDrawable;
            imageData.errorDrawable = errorDrawable;
            imageData.listener = listener;
            loadImage(imageView, imageData);
        } else {
            // First load into this view: Builder creates a fresh ImageData and ends in the same
            // public loadImage.
            Builder builder = Builder.obtain(imageView, url, placeholderId);
            if (sizeMultiplier > 0) {
                builder.setSizeMultiplier(sizeMultiplier);
            }
            builder.error(errorId)
                    .setPlaceholderDrawable(placeholderDrawable)
                    .setErrorDrawable(errorDrawable)
                    .setListener(listener)
                    .load();
        }
    }

    public static void loadImage(@NonNull final RecycleImageView imageView, @NonNull final ImageData imageData) {
        // Either argument being null makes the call a no-op, despite the annotations.
        if (imageData == null || imageView == null) {
            return;
        }
        // Glide's into() must run on the main thread. Calls from other threads are queued as an
        // idle runnable, so the load starts some time after this method returns.
        if (!YYTaskExecutor.isMainThread()) {
            YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                @Override
                public void run() {
                    loadImageInner(imageView, imageData);
                }
            });
        } else {
            loadImageInner(imageView, imageData);
        }
    }

    /**
     * 加载图片，主线程调用
     */
    private static void loadImageInner(@NonNull RecycleImageView imageView, ImageData imageData) {
        // An empty URL becomes null, so Glide gets a null model, and both format checks below
        // fail, sending it down the bitmap branch.
        if (imageData.url != null && imageData.url.length() == 0) {
            imageData.url = null;
        }
        //对于非法尺寸，尝试通过布局参数获取尺寸
        if ((!isValidDimension(imageData.width) || !isValidDimension(imageData.heigth))
                && imageView.getLayoutParams() != null) {
            // Layout sizes are used only when both are positive. MATCH_PARENT and WRAP_CONTENT are
            // negative, so width 200 with height WRAP_CONTENT leaves both fields unchanged.
            if (imageView.getLayoutParams().width > 0 && imageView.getLayoutParams().height > 0) {
                imageData.width = imageView.getLayoutParams().width;
                imageData.heigth = imageView.getLayoutParams().height;
            }
        }

        Context context = imageView.getContext();
        // A destroyed Activity ends the load before Glide sees it. A live one is swapped for the
        // app context, so the request follows the application's lifecycle rather than this
        // screen's.
        if (context instanceof Activity) {
            // isDestroyed exists only from API 17, so older devices skip the check and still
            // switch to the app context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }
            context = BasicConfig.getInstance().getAppContext();
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            if (sDebugSwitch && imageData.url != null) {
                MLog.info("ImageLoader", "url:" + imageData.url);
            }
        }
        // Cancels any loadBitmap target parked on this view, so that its late callback cannot
        // overwrite this load.
        clearHeadRequest(imageView);
        // The request uses the https form of the URL, while the format checks below test
        // imageData.url as stored.
        final String url = HttpsParser.convertToHttps(imageData.url);
        final ImageLoadListener listener = imageData.listener;
        final RequestManager requestManager = Glide.with(context);
        RequestOptions requestOptions = new RequestOptions();
        final RequestBuilder requestBuilder = requestManager.load(url);
        // webp判断此处url为避免https转换，不采用转换后的url
        if (isWebPUrl(imageData.url)) {
            // webp格式不在此处加载
        } else if (isGifUrl(imageData.url)) {//判断是否是gif格式
            requestManager.asGif();
            // RESOURCE keeps the decoded, transformed result on disk; skipDiskCache turns disk
            // caching off for this request.
            requestOptions = requestOptions.diskCacheStrategy(imageData.skipDiskCache?DiskCacheStrategy.NONE:DiskCacheStrategy.RESOURCE);
            // A placeholder drawable wins over a placeholder id. With neither set, no placeholder
            // option is applied.
            if (imageData.placeholderDrawable != null) {
                requestOptions = requestOptions.placeholder(imageData.placeholderDrawable);
            } else if (imageData.placeholderId != ImageData.INVALID_ID) {
                requestOptions = requestOptions.placeholder(imageData.placeholderId);
            }

            if (BasicConfig.getInstance().isDebuggable() && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("GifHandler", "load gif:" + imageView.toString() + " url:" + (url == null ? "" : url));
            }
            // Same precedence for the error image: the drawable first, then the id, otherwise
            // nothing.
            if (imageData.errorDrawable != null) {
                requestOptions = requestOptions.error(imageData.errorDrawable);
            } else if (imageData.errorId != ImageData.INVALID_ID) {
                requestOptions = requestOptions.error(imageData.errorId);
            }
            // A non-empty transformations array is applied in order and both flags are ignored;
            // when both flags are set, circle wins over round.
            if (imageData.transformations != null && imageData.transformations.length > 0) {
                for (YYBitmapTransformation transformation : imageData.transformations) {
                    requestOptions = requestOptions.transform(transformation);
                }
            } else if (imageData.circle) {
                requestOptions = requestOptions.transform(new GlideCircleTransform());
            } else if (imageData.round) {
                requestOptions = requestOptions.transform(new GlideRoundTransform());
            }
            // An explicit or layout-derived size becomes a fixed override. Otherwise Glide scales
            // its target size by sizeMultiplier, for example 0.85 on phoneType 0.
            if (isValidDimension(imageData.width) && isValidDimension(imageData.heigth)) {
                requestOptions = requestOptions.override(imageData.width, imageData.heigth);
            } else {
                requestOptions = requestOptions.sizeMultiplier(imageData.sizeMultiplier);
            }
            //是否跳过memcache
            if (imageData.skipMemCache) {
                requestOptions = requestOptions.skipMemoryCache(true);
            }
            // GIFs are always shown without Glide's crossfade, whatever the phoneType.
            requestOptions = requestOptions.dontAnimate();
            // The listener is attached when the caller wants callbacks or the build is debuggable,
            // so debug builds always log failures and check decoded sizes.
            if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        MLog.error("ImageLoader", "loadImage error:" + (url == null ? "" : url) + (e != null ? e.toString() : ""));

                        // Returning false lets Glide go on and show the error image on the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, !isFirstResource);
                        }

                        // A GIF is measured by its first frame. Other Drawable types yield null,
                        // which checkBitmapSize ignores.
                        if (resource instanceof Drawable) {
                            Bitmap bitmap = getBitmapFromCustomDrawable((Drawable) resource);
                            checkBitmapSize(bitmap, url);
                        } else if (resource instanceof Bitmap) {
                            checkBitmapSize((Bitmap) resource, url);
                        }
                        // False lets Glide place the resource into the view as usual.
                        return false;
                    }
                });
            }
            // Options must be applied before into(), which starts the request and binds it to the
            // view.
            requestBuilder.apply(requestOptions).into(imageView);
        } else {
            //Bitmap
            requestManager.asBitmap();
            // Same disk-cache, placeholder and error rules as the GIF branch.
            requestOptions = requestOptions.diskCacheStrategy(imageData.skipDiskCache?DiskCacheStrategy.NONE:DiskCacheStrategy.RESOURCE);

            if (imageData.placeholderDrawable != null) {
                requestOptions = requestOptions.placeholder(imageData.placeholderDrawable);
            } else if (imageData.placeholderId != ImageData.INVALID_ID) {
                requestOptions = requestOptions.placeholder(imageData.placeholderId);
            }

            if (imageData.errorDrawable != null) {
                requestOptions = requestOptions.error(imageData.errorDrawable);
            } else if (imageData.errorId != ImageData.INVALID_ID) {
                requestOptions = requestOptions.error(imageData.errorId);
            }

            // Only the INVALID_SIZE marker (-1) in either field selects sizeMultiplier; any other
            // width/height pair goes to override as it stands.
            if (imageData.width == ImageData.INVALID_SIZE || imageData.heigth == ImageData.INVALID_SIZE) {
                requestOptions = requestOptions.sizeMultiplier(imageData.sizeMultiplier);
            } else {
                requestOptions = requestOptions.override(imageData.width, imageData.heigth);
            }

            // Same precedence as for GIFs: a transformations array first, then circle, then round.
            if (imageData.transformations != null && imageData.transformations.length > 0) {
                for (YYBitmapTransformation transformation : imageData.transformations) {
                    requestOptions = requestOptions.transform(transformation);
                }
            } else if (imageData.circle) {
                requestOptions = requestOptions.transform(new GlideCircleTransform());
            } else if (imageData.round) {
                requestOptions = requestOptions.transform(new GlideRoundTransform());
            }

            // Crossfade is disabled only when phoneType is 0; other devices keep Glide's default
            // animation.
            if (BasicConfig.getInstance().phoneType == 0) {    //for lower phone
                requestOptions = requestOptions.dontAnimate();
            }

            //是否跳过memcache
            if (imageData.skipMemCache) {
                requestOptions = requestOptions.skipMemoryCache(true);
            }

            // Same listener as the GIF branch: it forwards to the caller, logs failures, and
            // checks sizes in debug builds.
            if (listener != null || BasicConfig.getInstance().isDebuggable()) {
                requestBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadFailed(e);
                        }
                        MLog.error("ImageLoader", "loadImage error:" + (url == null ? "" : url) + (e != null ? e.toString() : ""));
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onResourceReady(resource, !isFirstResource);
                        }

                        if (resource instanceof Drawable) {
                            Bitmap bitmap = getBitmapFromCustomDrawable((Drawable) resource);
                            checkBitmapSize(bitmap, url);
                        } else if (resource instanceof Bitmap) {
                            checkBitmapSize((Bitmap) resource, url);
                        }
                        return false;
                    }
                });
            }

            requestBuilder.apply(requestOptions).into(imageView);
        }
        // Stored after into(), because into() can set the placeholder (or null) on the view
        // synchronously. That reaches onImageDrawableUpdated and may clear the data tag, so
        // storing it afterwards keeps the new ImageData for recycle and recovery.
        imageView.setTag(R.id.yy_image_data_id, imageData);
    }

    /**
     * Null or empty input is returned unchanged. Anything else becomes its https form, so both
     * schemes share one ImageCache entry.
     */
    private static String getCacheKey(String url) {
        // 将url统一转换为https
        return !StringUtils.isEmpty(url) ?
                HttpsParser.convertToHttps(url) : url;
    }

    /**
     * Prefixes the size so that different precisions of one URL get separate entries; for example,
     * width 200 and height 100 give "#W200#H100" followed by the https URL.
     */
    private static String getCacheKey(String url, int width, int height) {
        if (!StringUtils.isEmpty(url)) {
            // 将url统一转换为https
            url = HttpsParser.convertToHttps(url);
            if (url != null) {
                // The capacity is the URL length plus 12 for the markers and digits; the builder
                // grows if the numbers are longer.
                StringBuilder cacheBuilder = new StringBuilder(url.length() + 12);
                url = cacheBuilder.append("#W").append(width).append("#H").append(height).append(url).toString();
            }
        }
        return url;
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean addBitmapToCache(String url, BitmapDrawable bitmap) {
        if (StringUtils.isEmpty(url)) {
            return false;
        } else {
            getYYImageCache().addBitmapToCache(getCacheKey(url), bitmap);
            return true;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean addBitmapToCache(String url, BitmapDrawable bitmap, ImageConfig config) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (config == null) {
            getYYImageCache().addBitmapToCache(getCacheKey(url), bitmap);
        } else {
            String finalUrl = getCacheKey(url, config.getImagePrecision().getWidth(),
                    config.getImagePrecision().getHeight());
            getYYImageCache().addBitmapToCache(finalUrl, bitmap);
        }
        return true;
    }

    /**
     * Must be given the same config as the add call, since the key depends on it.
     */
    public static void removeBitmapFromCache(String url, ImageConfig config) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        if (config == null) {
            getYYImageCache().removeBitmapFromCache(getCacheKey(url));
        } else {
            String finalUrl = getCacheKey(url, config.getImagePrecision().getWidth(),
                    config.getImagePrecision().getHeight());
            getYYImageCache().removeBitmapFromCache(finalUrl);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static BitmapDrawable getBitmapFromCache(String url) {
        return getBitmapFromCache(url, null);
    }

    @SuppressWarnings("WeakerAccess")
    public static BitmapDrawable getBitmapFromCache(String url, ImageConfig config) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        BitmapDrawable bitmapDrawable;
        if (config == null) {
            bitmapDrawable = getYYImageCache().getBitmapFromMemCache(getCacheKey(url));
        } else {
            String finalUrl = getCacheKey(url, config.getImagePrecision().getWidth(),
                    config.getImagePrecision().getHeight());
            bitmapDrawable = getYYImageCache().getBitmapFromMemCache(finalUrl);
        }
        return bitmapDrawable;
    }

    @SuppressWarnings("unused")
    public static void removeBitmapFromCache(String url) {
        removeBitmapFromCache(url, null);
    }

    /**
     * 以默认最大宽高加载bitmap
     */
    @SuppressWarnings("unused")
    public static void loadBitmap(Context context, String url, BitmapLoadListener listener) {
        // Caps the size at 85% of the full-image precision, via getDefaultMaxWidth/Height, and
        // uses caches normally.
        loadBitmap(context, url, listener, getDefaultMaxWidth(), getDefaultMaxHeight(), false);
    }

    /**
     * Pauses the RequestManager tied to the app context, which the loads here use whenever the
     * view's context was an Activity.
     */
    public static void pauseRequests() {
        Glide.with(BasicConfig.getInstance().getAppContext()).pauseRequests();
    }

    /**
     * Counterpart of pauseRequests, acting on the same app-context RequestManager.
     */
    public static void resumeRequests() {
        Glide.with(BasicConfig.getInstance().getAppContext()).resumeRequests();
    }

    private static void loadBitmapInner(final Context context, @Nullable final RecycleImageView imageView, final String url,
                                        final BitmapLoadListener listener,
                                        final int maxWidth, final int maxHeight,
                                        final boolean skipMemCache, final boolean skipDiskCache, final YYBitmapTransformation... bitmapTransformations) {
        Context finalContext = context;
        // A supplied view's context takes precedence over the context argument.
        if (imageView != null && imageView.getContext() != null) {
            finalContext = imageView.getContext();
        }
        // Same destroyed-Activity check and app-context swap as loadImageInner.
        if (finalContext instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) finalContext).isDestroyed()) {
                    return;
                }
            }
            finalContext = BasicConfig.getInstance().getAppContext();
        }

        // Covers a null context argument with no view, or a null app context from BasicConfig.
        if (finalContext == null) {
            return;
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            if (sDebugSwitch) {
                MLog.info("ImageLoader", "url:" + url);
            }
        }
        // Cancels the previous target parked on the view before the new one is parked below; with
        // no view this does nothing.
        clearHeadRequest(imageView);

        int overrideW = maxWidth;
        int overrideH = maxHeight;
        // Each side falls back to SIZE_ORIGINAL on its own, so (918, -1) becomes (918,
        // SIZE_ORIGINAL).
        if (!isValidDimension(maxWidth)) {
            overrideW = Target.SIZE_ORIGINAL;
        }
        if (!isValidDimension(maxHeight)) {
            overrideH = Target.SIZE_ORIGINAL;
        }
        // The target holds the view weakly, so a pending request by itself does not keep the view
        // alive.
        final WeakReference<RecycleImageView> imageViewRef = new WeakReference<>(imageView);

        // A SimpleTarget with a fixed size: Glide decodes within these bounds instead of measuring
        // a view.
        SimpleTarget<Bitmap> bitmapSimpleTarget = new SimpleTarget<Bitmap>(overrideW, overrideH) {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                RecycleImageView recycleImageView = imageViewRef.get();
                if (recycleImageView != null) {
                    // Each callback first clears the parked-target tag, so clearHeadRequest will
                    // not try to cancel a request that has already ended.
                    recycleImageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (listener != null) {
                    listener.onResourceReady(resource);
                }
                checkBitmapSize(resource, url);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                RecycleImageView recycleImageView = imageViewRef.get();
                if (recycleImageView != null) {
                    recycleImageView.setTag(R.id.yy_glide_target_id, null);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                RecycleImageView recycleImageView = imageViewRef.get();
                if (recycleImageView != null) {
                    recycleImageView.setTag(R.id.yy_glide_target_id, null);
                }
                if (listener != null) {
                    // This Target callback receives no failure cause, so the listener gets a
                    // generic Exception.
                    listener.onLoadFailed(new Exception("onLoadFailed"));
                }
                MLog.error("ImageLoader", "loadBitmap error:" + url);
            }
        };
        // Parked under yy_glide_target_id so that a later load into the same view can cancel this
        // one.
        if (imageView != null) {
            imageView.setTag(R.id.yy_glide_target_id, bitmapSimpleTarget);
        }

        RequestOptions requestOptions = new RequestOptions();
        RequestManager requestManager = Glide.with(finalContext);
        // Transformations are applied in the order given; a null or empty array adds none.
        if (bitmapTransformations != null && bitmapTransformations.length > 0) {
            for (YYBitmapTransformation transformation : bitmapTransformations) {
                requestOptions = requestOptions.transform(transformation);
            }
        }
        requestOptions = requestOptions.diskCacheStrategy(skipDiskCache?DiskCacheStrategy.NONE:DiskCacheStrategy.RESOURCE);
        requestOptions = requestOptions.skipMemoryCache(skipMemCache);
        //强制加载bitmap
        requestManager.asBitmap()
                .apply(requestOptions)
                .load(url)
                .into(bitmapSimpleTarget);
    }

    public static void loadBitmap(final Context context, final String url,
                                  final BitmapLoadListener listener,
                                  final int maxWidth, final int maxHeight, final boolean skipCache) {
        // The cast selects the varargs overload with a null array, meaning no transformations.
        loadBitmap(context, url, listener, maxWidth, maxHeight, skipCache, (YYBitmapTransformation[]) null);
    }

    public static void loadBitmap(final Context context, final String url,
                                  final BitmapLoadListener listener,
                                  final int maxWidth, final int maxHeight, final boolean skipCache,
                                  final YYBitmapTransformation... bitmapTransformations) {
        // A null or empty URL is ignored and the listener is never called.
        if (!StringUtils.isNullOrEmpty(url)) {
            if (!YYTaskExecutor.isMainThread()) {
                YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The single skipCache flag controls both memory and disk caching here.
                        loadBitmapInner(context, null, url, listener, maxWidth, maxHeight, skipCache, skipCache, bitmapTransformations);
                    }
                });
            } else {
                loadBitmapInner(context, null, url, listener, maxWidth, maxHeight, skipCache, skipCache, bitmapTransformations);
            }
        }
    }

    /**
     * Unlike the public overloads, this one keeps separate memory and disk flags and passes the
     * view, so its target can be parked and cancelled.
     */
    private static void loadBitmap(final RecycleImageView imageView, final String url,
                                   final BitmapLoadListener listener,
                                   final int maxWidth, final int maxHeight,
                                   final boolean skipMemCache, final boolean skipDiskCache,
                                   final YYBitmapTransformation... bitmapTransformations) {
        if (!StringUtils.isNullOrEmpty(url)) {
            if (!YYTaskExecutor.isMainThread()) {
                YYTaskExecutor.postIdleRunnableToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        loadBitmapInner(imageView.getContext(), imageView, url, listener, maxWidth, maxHeight, skipMemCache, skipDiskCache, bitmapTransformations);
                    }
                });
            } else {
                loadBitmapInner(imageView.getContext(), imageView, url, listener, maxWidth, maxHeight, skipMemCache, skipDiskCache, bitmapTransformations);
            }
        }
    }

    /**
     * 按指定的最大宽高加载bitmap
     */
    @SuppressWarnings("unused")
    public static void loadBitmap(final Context context, final String url,
                                  final BitmapLoadListener listener,
                                  final int maxWidth, final int maxHeight) {
        // Uses both caches normally.
        loadBitmap(context, url, listener, maxWidth, maxHeight, false);
    }

    /**
     * debug模式下检查bitmap大小，过大时打印提示
     */
    @SuppressWarnings("DefaultFileTemplate")
    private static void checkBitmapSize(Bitmap bitmap, String url) {
        // A null bitmap covers drawables that getBitmapFromCustomDrawable cannot unwrap.
        if (url == null || bitmap == null) {
            return;
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            // The doubled getByteCount is compared with MiB thresholds. For example, a 1000x1000
            // ARGB_8888 bitmap is 4,000,000 bytes, doubled to 8,000,000, which is above 3 *
            // 1048576, so the 3M notice is logged even without sDebugSwitch.
            int size = bitmap.getByteCount() * 2;
            if (size > 3 * 1048576) {
                MLog.info("ImageLoader", "bitmap is over 3M, please check! url:" + url);
            } else if (sDebugSwitch) {
                if (size > 2 * 1048576) {
                    MLog.info("ImageLoader", "bitmap is over 2M, please check! url:" + url);
                } else if (size > 1024 * 1024) {
                    MLog.info("ImageLoader", "bitmap is over 1M, please check! url:" + url);
                }
            }
        }
    }

    @AnyThread
    @SuppressWarnings("unused")
    public static void preloadBitmap(String url, ImageConfig imageConfig, int placeholderId) {
        // Sizes start at -1, so with a null config the five-argument overload swaps in the default
        // caps.
        int maxWidth = -1;
        int maxHeight = -1;
        if (imageConfig != null) {
            // Twice the config's precision, so a 200x100 precision becomes a 400x200 cap.
            maxWidth = imageConfig.getImagePrecision().getWidth() * 2;
            maxHeight = imageConfig.getImagePrecision().getHeight() * 2;
        }
        preloadBitmap(url, imageConfig, placeholderId, maxWidth, maxHeight);
    }

    private static int getDefaultMaxWidth() {
        // 85% of the full-image precision, truncated; a width of 1080 gives 918, and a
        // non-positive result means no cap (SIZE_ORIGINAL).
        int defaultMaxWidth = (int) (ImageConfig.fullImageConfig().getImagePrecision().getWidth() * 0.85f);
        if (defaultMaxWidth <= 0) {
            defaultMaxWidth = Target.SIZE_ORIGINAL;
        }
        return defaultMaxWidth;
    }

    private static int getDefaultMaxHeight() {
        // Same rule for the height, independent of the width.
        int defaultMaxHeight = (int) (ImageConfig.fullImageConfig().getImagePrecision().getHeight() * 0.85f);
        if (defaultMaxHeight <= 0) {
            defaultMaxHeight = Target.SIZE_ORIGINAL;
        }
        return defaultMaxHeight;
    }

    /**
     * Preload the image into the BitmapMemoryCache
     *
     * @param url              url
     * @param imageConfig      图片配置，可为null
     * @param placeholderId    大于0时预先加载该资源图
     * @param preloadMaxWidth  预加载最大宽度，不大于0时使用默认值
     * @param preloadMaxHeight 预加载最大高度，不大于0时使用默认值
     */
    @SuppressWarnings("unused")
    public static void preloadBitmap(final String url, final ImageConfig imageConfig, int placeholderId, int preloadMaxWidth, int preloadMaxHeight) {
        // An entry already in ImageCache under the same URL and config ends the preload, including
        // the placeholder step.
        if (getBitmapFromCache(url, imageConfig) != null) {
            return;
        }
        //预先加载占位资源图
        if (placeholderId > 0) {
            // Only positive ids are prepared, and the returned drawable is not kept here.
            ImageUtil.getBitmapDrawableFromResource(placeholderId, imageConfig);
        }
        // If either side is non-positive, both are replaced, so (400, 0) becomes the two default
        // caps.
        if (preloadMaxHeight <= 0 || preloadMaxWidth <= 0) {
            preloadMaxWidth = getDefaultMaxWidth();
            preloadMaxHeight = getDefaultMaxHeight();
        }
        if (!StringUtils.isEmpty(url)) {
            // Goes through the overload with caching on, which also moves to the main thread when
            // needed.
            loadBitmap(BasicConfig.getInstance().getAppContext(), url, new BitmapLoadListener() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    if (resource != null) {
                        // Stored with the same config used in the lookup above, so the next
                        // preload or getBitmapFromCache(url, config) finds it.
                        addBitmapToCache(url, new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), resource), imageConfig);
                    }
                }

                @Override
                public void onLoadFailed(Exception e) {
                }
            }, preloadMaxWidth, preloadMaxHeight);
        }
    }

    /**
     * ImageBitmapData marks a view as filled by loadBitmap, which tells recovery to reload through
     * loadBitmap rather than loadImage.
     */
    private static ImageBitmapData getImageBitmapData(String url, int placeResId) {
        ImageBitmapData imageBitmapData = new ImageBitmapData();
        imageBitmapData.url = url;
        imageBitmapData.placeholderId = placeResId;
        return imageBitmapData;
    }

    /**
     * Only a Glide Target parked by loadBitmapInner is cleared; the tag is reset to null either
     * way.
     */
    private static void clearHeadRequest(@Nullable RecycleImageView imageView) {
        if (imageView != null) {
            Object obj = imageView.getTag(R.id.yy_glide_target_id);
            if (obj instanceof Target) {
                Glide.with(imageView).clear((Target) obj);
            }
            imageView.setTag(R.id.yy_glide_target_id, null);
        }
    }

    /**
     * 以原图尺寸加载bitmap并显示到imageView上
     */
    @SuppressWarnings("unused")
    public static void loadBitmap(final RecycleImageView imageView, final String url, @DrawableRes final int placeResId) {
        if (url == null || imageView == null) {
            return;
        }
        // Original size on both sides, so no decode cap is applied.
        loadBitmap(imageView, url, placeResId, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static void loadBitmap(final RecycleImageView imageView, final String url, @DrawableRes final int placeResId, final int maxWidth, final int maxHeight) {
        if (url == null || imageView == null) {
            return;
        }
        // Checks the size-less ImageCache key first. A hit is shown synchronously and no Glide
        // request starts.
        BitmapDrawable bitmapDrawable = getBitmapFromCache(url);
        if (bitmapDrawable != null) {
            // Cancels a still-pending bitmap target, so that its callback cannot replace the
            // cached image later.
            clearHeadRequest(imageView);
            imageView.setImageDrawable(bitmapDrawable);
            // Tagged so that recycle can find the URL and recovery reloads through loadBitmap.
            imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
        } else {
            // The placeholder is shown right away while the bitmap loads in the background.
            imageView.setImageResource(placeResId);
            final WeakReference<RecycleImageView> fImageView = new WeakReference<>(imageView);
            if (imageView != null) {
                imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
            }
            // Skips Glide's memory cache but keeps its disk cache; the result is stored in
            // ImageCache instead, which the next call checks first.
            loadBitmap(imageView, url, new BitmapLoadListener() {

                @Override
                public void onLoadFailed(Exception e) {
                }

                @Override
                public void onResourceReady(final Bitmap resource) {
                    if (resource != null) {
                        BitmapDrawable bitmap = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), resource);
                        addBitmapToCache(url, bitmap);
                        // Re-read from the weak reference; if the view is gone, the bitmap has
                        // still been added to the cache.
                        RecycleImageView imageView = fImageView.get();
                        if (imageView != null) {
                            imageView.setImageDrawable(bitmap);
                            imageView.setTag(R.id.yy_image_data_id, getImageBitmapData(url, placeResId));
                        }
                    }
                }
            }, maxWidth, maxHeight, true, false);
        }
    }

    /**
     * 下载原始数据并复制到指定文件，不可在主线程调用
     */
    @SuppressWarnings("unused")
    public static void savePhotoSync(final String path, final File saveto)
            throws Exception {
        // The main-thread guard applies only in debuggable builds; get() below blocks until the
        // download ends.
        if (BasicConfig.getInstance().isDebuggable()) {
            if (YYTaskExecutor.isMainThread()) {
                throw new RuntimeException("please don not call savePhotoSync in Main Thread!");
            }
        }
        if (StringUtils.isEmpty(path) || saveto == null) {
            throw new RuntimeException("savePhotoSync : url or saveto is null");
        }
        final String url = path;
        //file是缓存中的文件，是最原始的数据
        File file = Glide.with(BasicConfig.getInstance().getAppContext()).load(url)
                .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        // A download error surfaces from get() as an exception before this check is reached.
        if (file == null) {
            throw new RuntimeException("savePhotoSync : load url error" + path);
        }
        // Copies Glide's cached source file, so the saved file holds the downloaded bytes, not a
        // re-encoded bitmap.
        YYFileUtils.copyFile(file, saveto);
    }

    /**
     * GIFs yield their first frame and BitmapDrawables their bitmap; any other Drawable, or null,
     * gives null.
     */
    public static Bitmap getBitmapFromCustomDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof GifDrawable) {
                return ((GifDrawable) drawable).getFirstFrame();
            } else if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
        }
        return null;
    }

    /**
     * 判断是否是webp图片
     */
    private static boolean isWebPUrl(String url) {
        // Case-sensitive: a URL ending in ".webp" or containing ".webp?imageview" matches, while
        // "a.webp?x=1" matches neither.
        return !StringUtils.isEmpty(url) && (url.endsWith(".webp") || url.contains(".webp?imageview"));
    }

    /**
     * 判断是否是gif图片
     */
    private static boolean isGifUrl(String url){
        // Same rules as the webp check, using ".gif" and ".gif?imageview".
        return !StringUtils.isEmpty(url) && (url.endsWith(".gif") || url.contains(".gif?imageview"));
    }

    /**
     * 清理内存缓存
     */
    public static void clearMemory() {//invoke on MAIN Thread
        // clear Glide memory cache && BitmapPool
        if (BasicConfig.getInstance().getAppContext() != null) {
            // Glide's memory clear must run on the main thread. It empties Glide's memory cache
            // and bitmap pool before ImageCache is cleaned.
            Glide.get(BasicConfig.getInstance().getAppContext()).clearMemory();
        }
        // clear YYLruCache
        getYYImageCache().cleanMemCache();
    }

    /**
     * @see Activity#onLowMemory()
     * @see android.content.ComponentCallbacks2#onTrimMemory(int)
     */
    public static void trimMemory(int level) {
        if (BasicConfig.getInstance().getAppContext() != null) {
            // Glide trims according to the level, while ImageCache's cleanHalfMemCache runs
            // whatever the level is.
            Glide.get(BasicConfig.getInstance().getAppContext()).trimMemory(level);
        }
        getYYImageCache().cleanHalfMemCache();
    }

    //兼容老接口 start
    /**
     * 从资源获取BitmapDrawable
     *
     * @param resId       资源图片的id
     * @param imageConfig 图片配置
     */
    @SuppressWarnings("unused")
    public static BitmapDrawable getBitmapDrawableFromResource(final int resId, final ImageConfig imageConfig) {
        // Thin delegate to ImageUtil; the legacy methods down to the end marker forward to it the
        // same way.
        return ImageUtil.getBitmapDrawableFromResource(resId, imageConfig);
    }

    /**
     * 加载资源图片
     *
     * @param resId       资源图片的id
     * @param imageView   需要显示图片控件
     * @param imageConfig 图片配置
     */
    @SuppressWarnings("unused")
    public static void loadImageResource(final int resId, final RecycleImageView imageView, final ImageConfig imageConfig) {
        ImageUtil.loadImageResource(resId, imageView, imageConfig);
    }

    /**
     * 加载网络图片
     *
     * @param url         网络图片的url
     * @param imageView   需要显示图片控件
     * @param imageConfig 图片配置
     * @param placeResId  默认图片
     */
    @SuppressWarnings("unused")
    public static void loadImageResource(final String url, final RecycleImageView imageView, final ImageConfig imageConfig, int placeResId) {
        ImageUtil.loadImageResource(url, imageView, imageConfig, placeResId);
    }

    /**
     * 加载资源图片作为背景
     *
     * @param resId       资源图片的id
     * @param view        需要显示图片控件
     * @param imageConfig 图片配置
     */
    @SuppressWarnings("unused")
    public static void loadImageBackgroundResource(final int resId, final View view, final ImageConfig imageConfig) {
        ImageUtil.loadImageBackgroundResource(resId, view, imageConfig);
    }

    /**
     * 加载网络图片作为背景
     *
     * @param url         网络图片的url
     * @param view        需要显示图片控件
     * @param imageConfig 图片配置
     * @param placeId     默认图片
     */
    @SuppressWarnings({"JavaDoc", "unused"})
    public static void loadImageBackgroundResource(final String url, final View view, final ImageConfig imageConfig, final int placeId) {
        ImageUtil.loadImageBackgroundResource(url, view, imageConfig, placeId);
    }

    /**
     * @see ImageLoader#loadImageBackgroundResource(String, View, ImageConfig, int)
     */
    public static void loadImageBackgroundResource(final String url, final RecycleImageView view, final ImageConfig imageConfig, final int placeId) {
        ImageUtil.loadImageBackgroundResource(url, view, imageConfig, placeId);
    }
    //兼容老接口 end

    /**
     * 判断是否是Gif图片
     */
    public static boolean isGif(String url) {
        // Shares the webp-style rules of isGifUrl, so a ".gif?imageview" URL also counts.
        return ImageLoader.isGifUrl(url);
    }

    /**
     * 判断是否是Png图片
     */
    @SuppressWarnings("DefaultFileTemplate")
    public static boolean isPng(String url) {
        // Case-sensitive suffix check, so ".PNG", or a URL with a query after the extension,
        // returns false.
        return url != null && url.endsWith(".png");
    }

    /**
     * 判断是否是jpg图片
     */
    @SuppressWarnings("DefaultFileTemplate")
    public static boolean isJpg(String url) {
        // Same suffix rule as isPng, for ".jpg" only; ".jpeg" returns false.
        return url != null && url.endsWith(".jpg");
    }

    @SuppressWarnings("DefaultFileTemplate")
    private static boolean recycle(@NonNull RecycleImageView imageView) {
        // Does nothing when the switch is off; the view keeps its drawable.
        if (imageView == null || !sRecycleImageViewOn) {
            return false;
        }
        Object data = imageView.getTag(R.id.yy_image_data_id);
        // Only views loaded through this class carry one of the two data tags; other views are
        // left alone.
        if (!(data instanceof ImageData) && !(data instanceof ImageBitmapData)) {
            return false;
        }
        String url;
        if (data instanceof ImageData) {
            ImageData imageData = (ImageData) data;
            url = imageData.url;
        } else {
            ImageBitmapData imageBitmapData = (ImageBitmapData) data;
            url = imageBitmapData.url;
        }
        // Without a URL there is nothing for recovery to reload, so the drawable is kept.
        if (StringUtils.isNullOrEmpty(url)) {
            return false;
        }
        if (BasicConfig.getInstance().isDebuggable()) {
            if (sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                MLog.debug("ImageLoader", "RecycleImageView recycle" + " url:" + url);
            }
        }
        //主动置空drawable期间，避免onImageDrawableUpdated清除图片数据
        sResetDrawableToNulling = true;
        // The flag is set before the destroyed-Activity check and cleared on that early return. It
        // is therefore true only around the setImageDrawable(null) below, where
        // onImageDrawableUpdated must keep the data tag.
        if (imageView.getContext() instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) imageView.getContext()).isDestroyed()) {
                    sResetDrawableToNulling = false;
                    return false;
                }
            }
        }

        // Releases Glide's hold on the resource before the drawable is dropped; the data tag stays
        // for recovery.
        Glide.with(imageView).clear(imageView);
        imageView.setImageDrawable(null);
        imageView.setTag(R.id.yy_recycled, true);//标记已回收，便于recovery时重新加载
        // Reset afterwards, so a null drawable later set by other code clears the data again.
        sResetDrawableToNulling = false;
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    public static void onDetachedFromWindow(@NonNull RecycleImageView imageView) {
        // Detach hook. The image is released even if the view is shown again; onAttachedFromWindow
        // reloads it then.
        recycle(imageView);
    }

    private static boolean recovery(RecycleImageView imageView) {
        if (imageView == null) {
            return false;
        }
        // Only recycle sets yy_recycled to true. An absent or false flag means the drawable was
        // never dropped, so nothing is reloaded.
        Object recycleFlag = imageView.getTag(R.id.yy_recycled);
        if (recycleFlag instanceof Boolean) {
            boolean isRecycled = (Boolean) recycleFlag;
            if (!isRecycled) {
                // With recycling off, the data tag is dropped whenever recovery ends here, so data
                // stored while the switch was on is not replayed later.
                if (!sRecycleImageViewOn) {
                    imageView.setTag(R.id.yy_image_data_id, null);
                }
                return false;
            } else {
                Object data = imageView.getTag(R.id.yy_image_data_id);
                if (!(data instanceof ImageData) && !(data instanceof ImageBitmapData)) {
                    return false;
                }
                String url;
                if (data instanceof ImageData) {
                    ImageData imageData = (ImageData) data;
                    url = imageData.url;
                } else {
                    ImageBitmapData imageBitmapData = (ImageBitmapData) data;
                    url = imageBitmapData.url;
                }
                if (StringUtils.isNullOrEmpty(url)) {
                    if (!sRecycleImageViewOn) {
                        imageView.setTag(R.id.yy_image_data_id, null);
                    }
                    return false;
                }
                if (BasicConfig.getInstance().isDebuggable()) {
                    if (sDebugSwitch && !MLog.isLogLevelAboveDebug()) {
                        MLog.debug("ImageLoader", "RecycleImageView recovery" + " url:" + url);
                    }
                }
                // ImageData replays the full view load with all its options; ImageBitmapData
                // reloads at original size through loadBitmap, with its placeholder.
                if (data instanceof ImageData) {
                    loadImage(imageView, (ImageData) data);
                } else {
                    loadBitmap(imageView, url, ((ImageBitmapData) data).placeholderId);
                }
                // Cleared after the reload starts, so a second attach does not reload again.
                imageView.setTag(R.id.yy_recycled, false);
                if (!sRecycleImageViewOn) {
                    imageView.setTag(R.id.yy_image_data_id, null);
                }
                return true;
            }
        } else {
            if (!sRecycleImageViewOn) {
                imageView.setTag(R.id.yy_image_data_id, null);
            }
            return false;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static void onAttachedFromWindow(@NonNull RecycleImageView imageView) {
        // Attach hook paired with onDetachedFromWindow; it returns without effect unless recycle
        // ran first.
        recovery(imageView);
    }

    /**
     * drawable更新时通知GifHandler，并按回收开关清理图片数据与回收标记
     */
    public static void onImageDrawableUpdated(@NonNull RecycleImageView imageView, @Nullable Drawable newDrawable) {
        // GifHandler is told about every update, including the null set during recycle.
        GifHandler.onImageDrawableUpdated(imageView, newDrawable);
        // recycle's own null drawable must not erase the data that recovery needs.
        if (sResetDrawableToNulling && newDrawable == null) {
            return;
        }
        // With recycling on, only a null drawable set by other code forgets the data, and a new
        // image keeps it. With recycling off, any update clears both tags.
        if (sRecycleImageViewOn) {
            if (newDrawable == null) {
                imageView.setTag(R.id.yy_image_data_id, null);
                imageView.setTag(R.id.yy_recycled, false);
            }
        } else {
            imageView.setTag(R.id.yy_image_data_id, null);
            imageView.setTag(R.id.yy_recycled, false);
        }
    }

    //以下方法不要使用，只是替换代码用

    @Deprecated
    @SuppressWarnings("unused")
    public static void loadImage(String url, RecycleImageView imageView, ImageConfig imageConfig, int placeResId) {
        // The same resource is used for placeholder and error.
        loadImage(url, imageView, imageConfig, placeResId, placeResId);
    }

    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static void loadImage(String url, RecycleImageView imageView, ImageConfig imageConfig, int placeResId, int errorResId) {
        loadImage(url, imageView, imageConfig, placeResId, errorResId, null, null, null);
    }

    @SuppressWarnings("unused")
    private static void loadImage(String url, RecycleImageView imageView, ImageConfig imageConfig, int placeResId, int errorResId,
                                 Cache cache, ResponseListener responseListener, ResponseErrorListener responseErrorListener) {
        // A null view or a null config ends the call.
        if (imageView == null ||imageConfig == null) {
            return;
        }
        // sLoadOrigin picks the path. When off, it uses the Glide view load with placeResId as
        // placeholder and error; when on, it uses loadBitmap at original size with the ImageCache
        // lookup first.
        if (!sLoadOrigin) {
            loadImage(imageView, url, placeResId);
        } else {
            loadBitmap(imageView, url, placeResId);
        }
    }

    @Deprecated
    @SuppressWarnings("WeakerAccess")
    public static void loadImage(final String url, final RecycleImageView imageView, int width, int height, @DrawableRes int placeResId) {
        loadImage(url, imageView, width, height, placeResId, placeResId);
    }

    @Deprecated
    public static void loadImage(final String url, final RecycleImageView imageView, int width, int height, @DrawableRes int placeResId, int errorResId) {
        // Wraps width and height in an ImageConfig for the config-based overload.
        ImageConfig tempConfig = new ImageConfig(width, height);
        loadImage(url, imageView, tempConfig, placeResId, errorResId);
    }

    /**
     * image data model
     */
    public static class ImageData {
        /**
         * Shared "unset" marker for placeholder and error ids; loadImageInner skips an id equal to
         * it.
         */
        private static final int INVALID_ID = -1;
        /**
         * Marks width and height as unset. isValidDimension rejects it, so loads fall back to
         * layout params or to sizeMultiplier.
         */
        private static final int INVALID_SIZE = -1;

        public String url;
        @DrawableRes
        public int placeholderId = INVALID_ID;
        @DrawableRes
        public int errorId = INVALID_ID;
        /**
         * Same formula as reset and getSizeMultiplierDefault, applied when a new instance is
         * created.
         */
        public float sizeMultiplier = BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1.0f;
        public int width = INVALID_SIZE;
        public int heigth = INVALID_SIZE;
        public boolean circle = false;
        public boolean round = false;
        public ImageLoadListener listener;
        public Drawable placeholderDrawable;
        public Drawable errorDrawable;
        /**
         * A non-empty array takes precedence over circle and round.
         */
        public YYBitmapTransformation[] transformations;
        //是否跳过内存缓存
        public boolean skipMemCache = false;
        //是否跳过磁盘缓存
        public boolean skipDiskCache = false;

        /**
         * Private, so instances come from Builder; loadImage then reuses one per view through the
         * view's tag.
         */
        private ImageData() {

        }

        //每次加载之前调用，重置参数
        public void reset() {
            // Every field except url returns to its declared default. url must be assigned by the
            // caller, as the private loadImage does right after the call.
            placeholderId = INVALID_ID;
            errorId = INVALID_ID;
            sizeMultiplier = BasicConfig.getInstance().phoneType == 0 ? 0.85f : 1.0f;
            width = INVALID_SIZE;
            heigth = INVALID_SIZE;
            circle = false;
            round = false;
            listener = null;
            placeholderDrawable = null;
            errorDrawable = null;
            transformations = null;
            skipMemCache = false;
            skipDiskCache = false;
        }
    }

    /**
     * Minimal tag for views filled by loadBitmap: just enough for recycle to check the URL and for
     * recovery to reload with the placeholder.
     */
    public static class ImageBitmapData {
        private static final int INVALID_ID = -1;

        public String url;

        @DrawableRes
        public int placeholderId = INVALID_ID;

        private ImageBitmapData() {
        }
    }

    /**
     * Each obtain creates a fresh ImageData, and load() hands it to loadImage, which stores that
     * same object on the view. Reusing one Builder for two views would tag both with one
     * ImageData.
     */
    public static class Builder {
        private RecycleImageView mView;
        private ImageData mData;

        private Builder() {
        }

        public static Builder obtain(@NonNull RecycleImageView view, String url) {
            return new Builder(view, url);
        }

        public static Builder obtain(@NonNull RecycleImageView view, String url, @DrawableRes int placeholder) {
            return new Builder(view, url, placeholder);
        }

        Builder(@NonNull RecycleImageView view, String url) {
            this(view, url, ImageData.INVALID_ID);
        }

        Builder(@NonNull RecycleImageView view, String url, int placeholder) {
            mView = view;
            mData = new ImageData();
            mData.url = url;
            mData.placeholderId = placeholder;
        }

        /**
         * Replaces both the view and the data, so options set earlier on this Builder are
         * discarded, and later setters change the given ImageData directly.
         */
        public Builder setImageData(@NonNull RecycleImageView view, @NonNull ImageData imageData) {
            mView = view;
            mData = imageData;
            return this;
        }

        public Builder error(@DrawableRes int errorId) {
            mData.errorId = errorId;
            return this;
        }

        public Builder setPlaceholderDrawable(@Nullable Drawable placeholderDrawable) {
            mData.placeholderDrawable = placeholderDrawable;
            return this;
        }

        public Builder setErrorDrawable(@Nullable Drawable errorDrawable) {
            mData.errorDrawable = errorDrawable;
            return this;
        }

        public Builder override(int width, int height) {
            // Invalid pairs are ignored, with a debug log, and the previous or unset size is kept;
            // for example, override(0, 100) changes nothing.
            if (ImageLoader.isValidDimensions(width, height)) {
                mData.width = width;
                mData.heigth = height;
            } else {
                if (BasicConfig.getInstance().isDebuggable()) {
                    MLog.info("ImageLoader", "override:Width and height must be > 0");
                }
            }
            return this;
        }

        public Builder setSizeMultiplier(float sizeMultiplier) {
            // Any value is stored, but loadImageInner uses it only when no valid size is set.
            mData.sizeMultiplier = sizeMultiplier;
            return this;
        }

        public Builder setCircle(boolean circle) {
            mData.circle = circle;
            return this;
        }

        public Builder setTransform(@Nullable YYBitmapTransformation... transformations) {
            if (transformations != null && transformations.length > 0) {
                // Copied into a new array, so later changes to the caller's array do not alter
                // this request; a null or empty argument clears the transformations.
                mData.transformations = new YYBitmapTransformation[transformations.length];
                for (int i = 0; i < transformations.length; i++) {
                    mData.transformations[i] = transformations[i];
                }
            } else {
                mData.transformations = null;
            }
            return this;
        }

        public Builder setRound(boolean round) {
            mData.round = round;
            return this;
        }

        /**
         * Affects the memory cache only; disk caching is controlled by skipDiskCache.
         */
        public Builder skipCache(boolean skipCache) {
            mData.skipMemCache = skipCache;
            return this;
        }

        //是否跳过磁盘缓存
        public Builder skipDiskCache(boolean skipDiskCache) {
            mData.skipDiskCache = skipDiskCache;
            return this;
        }

        public Builder setListener(@Nullable ImageLoadListener listener) {
            mData.listener = listener;
            return this;
        }

        public void load() {
            // The move to the main thread happens inside loadImage, so load() may be called from
            // any thread.
            ImageLoader.loadImage(mView, mData);
        }
    }
}
