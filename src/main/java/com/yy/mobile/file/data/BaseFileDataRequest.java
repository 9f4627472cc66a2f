/*
 * Resolves where keyed request data lives on external storage. getDataDir creates and caches a
 * directory, named by the request's FileDataParam, under the external storage root. getDataFile
 * maps a key to a file inside that directory through a two-hash filename. Subclasses must set
 * mDataConfig before any lookup. streamToBytes reads an exact byte count into a buffer taken from
 * one pool shared by every instance.
 */
package com.yy.mobile.file.data;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Environment;

import com.yy.mobile.file.BaseFileRequest;
import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.NoExternalStorageException;
import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * <b>基类</b>
 *
 */
public abstract class BaseFileDataRequest<T> extends BaseFileRequest<T> {
    public static final int DEFAULT_POOL_SIZE = 4096;
    protected static final ByteArrayPool sBytePool = new ByteArrayPool(DEFAULT_POOL_SIZE);

    /**
     * Guards the lazy set-up of mDataDir so concurrent callers create the directory once; if
     * creation throws, mDataDir stays null and the next call tries again.
     */
    protected final Object mSync = new Object();
    protected File mDataDir;
    protected FileDataParam mDataConfig;

    public File getDataDir() throws FileRequestException {
        synchronized (mSync) {
            if (mDataDir == null)
                mDataDir = createOrGetDataDir(mDataConfig.getDataDir());
            return mDataDir;
        }
    }

    public File getDataFile(String dataKey) throws FileRequestException {
        if (!MLog.isLogLevelAboveVerbose())
            MLog.verbose("FileRequest", "Data file key=" + dataKey);

        return makeFilename(getDataDir(), dataKey);
    }

    protected File makeFilename(File dir, String dataKey) {
        return new File(dir, getFilenameForKey(dataKey));
    }

    protected static byte[] streamToBytes(InputStream inputStream, int length) throws IOException {
        byte[] bytes = sBytePool.getBuf(length);

        int count, pos = 0;
        // Loops because read may return fewer bytes than asked; it stops at length or at end of
        // stream. A 10-byte request on a 6-byte stream ends with pos 6 and throws below.
        while (pos < length && ((count = inputStream.read(bytes, pos, length - pos)) != -1)) {
            pos += count;
        }
        if (pos != length) {
            throw new IOException("Expected " + length + " bytes, read " + pos + " bytes");
        }
        return bytes;
    }

    protected String getFilenameForKey(String key) {
        // Splits the key in half and joins the two String hash codes: "abcd" gives 3105 and 3169,
        // so "31053169". An odd length puts the extra character in the second half, and a negative
        // hash keeps its minus sign in the name.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return localFilename;
    }

    public static File createOrGetDataDir(String dir) throws NoExternalStorageException {
        // The method throws only when storage is unmounted and removable.
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!mounted) {
            if (isExternalStorageRemovable())
                throw new NoExternalStorageException();
        }

        // Places the directory under the external storage root, not an app-private cache; a failed
        // mkdirs also throws NoExternalStorageException.
        File cacheDir = new File(getExternalCacheDir().getPath() + File.separator + dir);

        if (cacheDir != null && !cacheDir.exists()) {
            if (!cacheDir.mkdirs()) {
                MLog.error("FileRequest", "Can't create data dir : %s", cacheDir.getAbsolutePath());
                throw new NoExternalStorageException();
            }
        }

        return cacheDir;
    }

    @TargetApi(9)
    protected static boolean isExternalStorageRemovable() {
        // Before API 9 storage counts as removable, so unmounted storage always throws there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Environment.isExternalStorageRemovable() : true;
    }

    protected static File getExternalCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getPath());
    }
}
