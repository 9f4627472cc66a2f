/*
 * Plugs into Glide as a ByteBuffer-to-Drawable decoder that takes only animated WebP data. handles
 * checks the API level and sniffs the RIFF, WEBP and VP8X header without moving the buffer, so a
 * later decoder still sees the data from its start. decode turns the bytes into a system Drawable,
 * starts it if it is Animatable, and wraps it in a resource whose recycle stops the animation.
 */
package com.duowan.basesdk.image.decoder;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * 动图 WebP 解码：Glide 自带的解码器只取第一帧。Android P 起由系统 ImageDecoder 解成可播放的
 * Drawable（AnimatedImageDrawable，加载后开始播放）；其他图片（静态图、GIF）不处理，交回 Glide。
 */
public class ByteBufferDrawableDecoder implements ResourceDecoder<ByteBuffer, Drawable> {

    private final Context context;

    public ByteBufferDrawableDecoder(Context context) {
        // Only the application context is kept, never the activity or view context passed in.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // False below Android P, where ImageDecoder does not exist, so older devices always fall
        // back to Glide's other decoders.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && isAnimatedWebp(source);
    }

    @Override
    public Resource<Drawable> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options)
            throws IOException {
        // Returns null below P, as the system decoder is not available there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(source));
        // Starting here means the animation runs as soon as the drawable is shown.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
        return new DrawableResource<Drawable>(drawable) {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Class<Drawable> getResourceClass() {
                // Reports the runtime class of the decoded drawable rather than plain Drawable.
                return (Class<Drawable>) drawable.getClass();
            }

            // For a 200 x 100 image this gives 200 * 100 * 4 = 80000 bytes; Math.max keeps the
            // size at least 1 when the product is 0 or negative.
            @Override
            public int getSize() {
                // ARGB_8888 frame of the intrinsic size.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
                // Stopping on recycle ends the animation once Glide releases the resource.
                if (drawable instanceof Animatable) {
                    ((Animatable) drawable).stop();
                }
            }
        };
    }

    /**
     * RIFF....WEBP with a VP8X chunk whose animation flag (0x02) is set. Reads by absolute index,
     * so the buffer's position is left as it was.
     */
    private static boolean isAnimatedWebp(ByteBuffer buffer) {
        int start = buffer.position();
        // The flags byte at offset 20 is the last one read, so at least 21 bytes after the
        // position are needed.
        if (buffer.limit() - start < 21) {
            return false;
        }
        return buffer.get(start) == 'R' && buffer.get(start + 1) == 'I' && buffer.get(start + 2) == 'F'
                && buffer.get(start + 3) == 'F'
                && buffer.get(start + 8) == 'W' && buffer.get(start + 9) == 'E' && buffer.get(start + 10) == 'B'
                && buffer.get(start + 11) == 'P'
                && buffer.get(start + 12) == 'V' && buffer.get(start + 13) == 'P' && buffer.get(start + 14) == '8'
                && buffer.get(start + 15) == 'X'
                && (buffer.get(start + 20) & 0x02) != 0;
    }
}
