// Stand-in for SVGAPlayer (com.opensource.svgaplayer): reads an SVGA file from the assets or a stream but decodes nothing; a readable, non-empty file completes with an empty SVGAVideoEntity, a missing or empty one reports an error. Results arrive on the main thread.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class SVGAParser {

    public interface ParseCompletion {

        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void parse(String assetsName, ParseCompletion callback) {
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(assetsName);
        } catch (Exception e) {
            report(false, callback);
            return;
        }
        parse(inputStream, "file:///assets/" + assetsName, callback);
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public void parse(InputStream inputStream, String cacheKey, ParseCompletion callback) {
        long size = 0;
        boolean readable = inputStream != null;
        if (readable) {
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = inputStream.read(buffer)) > 0) {
                    size += n;
                }
            } catch (IOException e) {
                readable = false;
            } finally {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
        }
        // Any non-empty content completes here, whether or not it is a valid SVGA file, and the
        // read runs on the calling thread; SVGAParser decodes on a worker thread and reports
        // onError for data it cannot decode.
        report(readable && size > 0, callback);
    }

    private void report(final boolean complete, final ParseCompletion callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (complete) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }
}
