package com.yy.mobile.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.view.View;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.Cache;
import com.yy.mobile.http.DiskCache;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;

import java.io.File;

/**
 * Static helpers relevant to image, such as BitmapFactory decoding, etc
 */
public class ImageUtil {
	/**
	 * Set once by initDiskCache. getCache returns null until then.
	 */
	private static Cache sCache;

	public static void initDiskCache(String cacheFile) {
		// Only the first call creates the cache; the cacheFile of later calls is ignored. The size
		// passed is 1024 * 1024 * 20 = 20,971,520 bytes. The check and creation are serialized
		// only against other code that locks Cache.class.
		synchronized (Cache.class) {
			if (sCache == null) {
				sCache = new DiskCache(
						DiskCache.getCacheDir(BasicConfig.getInstance().getAppContext(), cacheFile),
						1024 * 1024 * 20, 0.15f);
				sCache.initialize();
			}
		}
	}

	public static Cache getCache() {
		return sCache;
	}

	/**
	 * Cache image may be displayed in different resolutions, so the url and resolution information as a key to cache
	 * @param url url
	 * @param imageWidth imageWidth
	 * @param imageHeight imageHeight
	 * @return String
	 */
	private static String getCacheKey(String url, int imageWidth, int imageHeight) {
        // The key is "#W" + width + "#H" + height + url. For example, width 100 and height 80 give
        // "#W100#H80" followed by the converted url. The same source at another size therefore
        // gets its own entry. The +12 is only an initial capacity hint; the builder grows if
        // needed.
        String urlHttps = HttpsParser.convertToHttps(url);
		StringBuilder sb = new StringBuilder(urlHttps.length() + 12);
		sb.append("#W").append(imageWidth).append("#H").append(imageHeight)
				.append(urlHttps);

		return sb.toString();
	}

	/**
	 * Load image from resources into RecycleImageView
	 * @param resourceId  Image resourceId directly
	 * @param recycleImageView  Load into image to be recycled
	 * @param imageConfig Image information, image for the resolution of guidance
	 */
	public static void loadImageResource(int resourceId, RecycleImageView recycleImageView, ImageConfig imageConfig) {
		if (recycleImageView == null) {
			HttpLog.e("recycleImageView is null");
			return;
		}
		// imageConfig must be non-null. A resource id of 0 or below with nothing cached yields a
		// null drawable, which clears the image.
		recycleImageView.setImageDrawable(getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), resourceId));
	}

	/**
	 * Load image from resources into RecycleImageView
	 * @param drawableName  Image drawable resource name, if not find, then use the default coverage
	 * @param recycleImageView  Load into image to be recycled
	 * @param imageConfig Image information, image for the resolution of guidance
	 * @param defaultResourceId Default Resources
	 */
	public static void loadImageResource(String drawableName, RecycleImageView recycleImageView, ImageConfig imageConfig, int defaultResourceId) {
		if (recycleImageView == null) {
			HttpLog.e("recycleImageView is null");
			return;
		}
		Resources resources = BasicConfig.getInstance().getAppContext().getResources();
		// getIdentifier returns 0 when the app package has no drawable with this name, which
		// selects defaultResourceId.
		int imageResId = resources.getIdentifier(drawableName, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());

		if (imageResId == 0) {
			imageResId = defaultResourceId;
		}

		recycleImageView.setImageDrawable(getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), imageResId));
	}

    /**
     * Load an image from a resource as the background of a view
     * @param resourceId  Image resourceId directly
     * @param view  Load into image view
     * @param imageConfig Image information, image for the resolution of guidance
     */
    public static void loadImageBackgroundResource(int resourceId, View view, ImageConfig imageConfig) {
        if (view == null) {
            return;
        }
        BitmapDrawable imageDrawable = getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), resourceId);
        // setBackground exists from API 16. Older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(imageDrawable);
        } else {
            view.setBackgroundDrawable(imageDrawable);
        }
    }

    /**
     * Load an image from a resource as the background of a view
     * @param drawableName  Image drawable resource name, if not find, then use the default coverage
     * @param view Load into image view
     * @param imageConfig Image information, image for the resolution of guidance
     * @param defaultResourceId Default Resources
     */
    public static void loadImageBackgroundResource(String drawableName, View view, ImageConfig imageConfig, int defaultResourceId) {
        if (view == null) {
            return;
        }
        Resources resources = BasicConfig.getInstance().getAppContext().getResources();
        int imageResId = resources.getIdentifier(drawableName, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());

        if (imageResId == 0) {
            imageResId = defaultResourceId;
        }
        BitmapDrawable imageDrawable = getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), imageResId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(imageDrawable);
        } else {
            view.setBackgroundDrawable(imageDrawable);
        }
    }

    /**
     * Load an image from a resource as the background of a recycled view
     * @param drawableName  Image drawable resource name, if not find, then use the default coverage
     * @param view Load into image view
     * @param imageConfig Image information, image for the resolution of guidance
     * @param defaultResourceId Default Resources
     */
    public static void loadImageBackgroundResource(String drawableName, RecycleImageView view, ImageConfig imageConfig, int defaultResourceId) {
        if (view == null) {
            HttpLog.e("recycleImageView is null");
            return;
        }
        Resources resources = BasicConfig.getInstance().getAppContext().getResources();
        int imageResId = resources.getIdentifier(drawableName, "drawable", BasicConfig.getInstance().getAppContext().getPackageName());

        if (imageResId == 0) {
            imageResId = defaultResourceId;
        }
        // This overload always uses setBackgroundDrawable, whatever the API level.
        view.setBackgroundDrawable(getBitmapDrawableFromResource(imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(), imageResId));
    }

    /**
	 * Condition according to display image information & resolution requirements, in order to obtain conditions BitmapDrawable
	 * @param reqWidth Image display width(px)
	 * @param reqHeight  Image display height(px)
	 * @param imageId Image resourceId
	 * @return BitmapDrawable  Ready to compress into image
	 */
	public static BitmapDrawable getBitmapDrawableFromResource(int reqWidth, int reqHeight, int imageId) {
		// Cached per resource id and size. It returns null for an id of 0 or below when nothing is
		// cached. A failed decode still returns a BitmapDrawable wrapping null; that drawable is
		// not cached, so the next call decodes again.
		String urlKey = getCacheKey(String.valueOf(imageId), reqWidth, reqHeight);
		BitmapDrawable imageDrawable = ImageLoader.getBitmapFromCache(urlKey);
		if (imageDrawable == null && imageId > 0) {
			Bitmap bitmapCompressed = decodeSampledBitmapFromResourceId(
					BasicConfig.getInstance().getAppContext(), imageId,
                    reqWidth, reqHeight, null);
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			imageDrawable = new BitmapDrawable(BasicConfig.getInstance()
					.getAppContext().getResources(), bitmapCompressed);
			} else {
				imageDrawable = new BitmapDrawable(BasicConfig.getInstance()
						.getAppContext().getResources(), bitmapCompressed);
			}
			if (bitmapCompressed != null) {
				ImageLoader.addBitmapToCache(urlKey, imageDrawable);
			}
		}
		return imageDrawable;
	}

    /**
     * Same as above, except the decode uses the bitmap config from imageConfig. The size-only
     * overload passes a null config, which decodes as RGB_565.
     */
    public static BitmapDrawable getBitmapDrawableFromResource(int imageId, ImageConfig imageConfig) {
        String urlKey = getCacheKey(String.valueOf(imageId),
                imageConfig.getImagePrecision().getWidth(),
                imageConfig.getImagePrecision().getHeight());
        BitmapDrawable imageDrawable = ImageLoader.getBitmapFromCache(urlKey);
        if (imageDrawable == null && imageId > 0) {
            Bitmap bitmapCompressed = decodeSampledBitmapFromResourceId(BasicConfig.getInstance().getAppContext(),
                    imageId, imageConfig);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                imageDrawable = new BitmapDrawable(BasicConfig.getInstance()
                        .getAppContext().getResources(), bitmapCompressed);
            } else {
                imageDrawable = new BitmapDrawable(BasicConfig.getInstance()
                        .getAppContext().getResources(), bitmapCompressed);
            }
            if (bitmapCompressed != null) {
                ImageLoader.addBitmapToCache(urlKey, imageDrawable);
            }
        }
        return imageDrawable;
    }

	public static Bitmap decodeSampledBitmapFile(String filename, ImageConfig imageConfig) {
	    return decodeSampledBitmapFile(filename, imageConfig, false);
    }

	/**
	 * Returns null for a null or empty name, a missing file, or an OutOfMemoryError during decode.
	 * The first decode only fills outWidth and outHeight without allocating pixels.
	 */
	public static Bitmap decodeSampledBitmapFile(String filename, ImageConfig imageConfig, boolean needRotateBitmap) {
		Bitmap result = null;
		if (filename != null && filename.length() != 0) {
			File file = new File(filename);

			if (!file.exists()) {
				if (HttpLog.isDebug()) {
					HttpLog.d("DecodeSampledBitmapFile file not exists");
				}
				return result;
			}

			// First decode with inJustDecodeBounds = true to check dimensions
			final Options options = new Options();
			options.inPreferredConfig = imageConfig.getImageTransparency()
					.getBitmapConfig();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(file.getPath(), options);

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight());

			// Decode bitmap with inSampleSize set
			options.inJustDecodeBounds = false;

      // After an OutOfMemoryError, result stays null. With rotation requested, rorateBitmap then
      // hits its catch block and also returns null.
      try {
        result = BitmapFactory.decodeFile(file.getPath(), options);
      } catch (OutOfMemoryError oom) {
          HttpLog.e(oom, "Decode file oom.");
          System.gc();
      }
      if (needRotateBitmap) {
          result = rorateBitmap(filename, result);
      }
		} else {
			if (HttpLog.isDebug()) {
				HttpLog.d("DecodeSampledBitmapFile path is empty");
			}
		}

		return result;
	}

	/**
	 * Calculate compression values, using bitwise rules decoded
	 * @param options
	 * @param reqWidth  Display maxWidth(px)
	 * @param reqHeight Display maxHeight(px)
	 * @return Calculated, use the compressed value after decoding rules
	 */
	public static int calculateInSampleSize(Options options, int reqWidth,
			int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Example with 8000x500 requested at 400x300. The ratios are 2 (height) and 20 (width), so
		// the start value is 2. The pixel cap is 240,000 and the image has 4,000,000 pixels. The
		// loop tries 2, 3 and 4, giving 1,000,000, 444,444 and 250,000, all above the cap. At 5
		// the count is 160,000, so the result is 5.
		int inSampleSize = 1;

		// An image that fits both requested sizes keeps 1, which means no downsampling.
		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// The smaller ratio can round to 0, for example height 100 against 300 gives 0.33. The
			// value is then clamped to 1.
			if (inSampleSize <= 0) {
				inSampleSize = 1;
			}

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger width
			// than height. In these cases the total pixels might still end up
			// being too large to fit into memory. So we should be more
			// aggressive
			// with sample down the image (=larger inSampleSize).

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further.
			final float totalReqPixelsCap = (reqWidth * reqHeight) * 2;

			// The sample grows by 1 each pass until both the pixel cap and the 4096 px side limit
			// hold.
			for (;
                    (totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap || isBitmapOverSize(inSampleSize, width, height);
                    inSampleSize++) {
			}
		}
		return inSampleSize;
	}

	/**
	 * Rotate a bitmap according to the EXIF orientation of its file
	 * @param path SDCard / Cache images path files
	 * @param bitmap Bitmap BITMAP
	 * @return Bitmap BITMAP
	 */
	public static Bitmap rorateBitmap(String path, Bitmap bitmap) {
		// Any exception, such as an unreadable file or a null bitmap, is logged and the input
		// bitmap is returned unchanged. An orientation not listed below gives a rotation of 0.
		try {
			ExifInterface exif = new ExifInterface(path);
      int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      int rotate = 0;
      switch (exifOrientation) {
          case ExifInterface.ORIENTATION_ROTATE_90:
              rotate = 90;
              break;
          case ExifInterface.ORIENTATION_ROTATE_180:
              rotate = 180;
              break;
          case ExifInterface.ORIENTATION_ROTATE_270:
              rotate = 270;
              break;
          case ExifInterface.ORIENTATION_TRANSPOSE:
              rotate = 90;
              break;
      }
      
      Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			if (exifOrientation == ExifInterface.ORIENTATION_TRANSPOSE) {
				matrix.postScale(-1, 1);
			}
			return Bitmap
					.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, false);

		} catch (Exception e) {
			HttpLog.e(e, "RotateBitmap error");
		}
		return bitmap;
	}

	// Checks whether the sampled bitmap still exceeds 4096 px on either side.
	public static boolean isBitmapOverSize(int sample, int width, int height) {
		// Samples above 2 are checked after rounding down to an even number, so 5 checks as 4 and
		// 3 checks as 2. For example, 8193 px with sample 2 gives 4096, which is not over the
		// limit.
		if (sample > 2) {
			sample = sample / 2 * 2;
		}
		if (width / sample > 4096 || height / sample > 4096) {
			return true;
		}
		return false;
	}

	public static Bitmap decodeSampledBitmapFromResourceId(Context context,
			int resId, ImageConfig imageConfig) {
		return decodeSampledBitmapFromResourceId(context, resId,
				imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight(),
				imageConfig);
	}

	public static Bitmap decodeSampledBitmapFromResourceId(Context context,
			int resId, int reqWidth, int reqHeight, ImageConfig imageConfig) {
		// First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        // Without a config the bitmap decodes as RGB_565, which has 2 bytes per pixel and no
        // alpha.
        options.inPreferredConfig = imageConfig != null ? imageConfig.getImageTransparency().getBitmapConfig() : Config.RGB_565;
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap bmp = null;
        try {
        // An OutOfMemoryError is logged and null is returned.
        bmp = BitmapFactory.decodeResource(context.getResources(), resId, options);
        } catch (OutOfMemoryError oom) {
            HttpLog.e(oom, "decodeSampledBitmapFromResourceId oom.");
            System.gc();
        }
        return bmp; 
	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] bytes,
			int reqWidth, int reqHeight, Object inBitmap, ImageConfig imageConfig) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = imageConfig != null ? imageConfig.getImageTransparency().getBitmapConfig() : Config.RGB_565;
        // bytes must be non-null. This method catches no OutOfMemoryError, so it reaches the
        // caller.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            addInBitmapOptions(options, inBitmap);
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static void addInBitmapOptions(Options options,
   Object inBitmap) {
        // No bitmap reuse is configured.
	}

	public static Bitmap decodeSampledBitmapFromByteArray(byte[] bytes, ImageConfig imageConfig) {

		// First decode with inJustDecodeBounds=true to check dimensions
        final Options options = new Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = imageConfig != null ? imageConfig.getImageTransparency().getBitmapConfig() : Config.RGB_565;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

		// Calculate inSampleSize
		if (imageConfig == null) {
			// Without a config, the default config supplies the size, while the bitmap config
			// falls back to RGB_565 as above.
			options.inSampleSize = calculateInSampleSize(options, ImageConfig.defaultImageConfig().getImagePrecision().getWidth(), ImageConfig.defaultImageConfig().getImagePrecision().getHeight());
		} else {
			options.inSampleSize = calculateInSampleSize(options, imageConfig.getImagePrecision().getWidth(), imageConfig.getImagePrecision().getHeight());
		}

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return  BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	}
	
	public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) return 0;
		// Both paths give the same value. For example, 100x50 in ARGB_8888 is 400 row bytes * 50 =
		// 20,000.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
