/*
 * Keeps cache entries as one file each in a root directory, plus an in-memory index of key to file
 * size kept in access order. initialize rebuilds that index by reading the key from each file and
 * deletes files it cannot read. get reads only keys that are in the index. put writes the file,
 * records its size and shrinks the cache when the total passes the limit. shrink drops entries
 * from the oldest end of the index until the total is at most limit × (1 - shrinkFactor). Every
 * public method synchronizes on the instance, so the index and the running total change together.
 */
package com.yy.mobile.http;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cache that keeps each entry in one file under a root directory. The files are indexed at
 * {@link #initialize()}; when the total size passes the limit, the least recently used entries
 * are dropped until the size is at most limit * (1 - shrinkFactor).<br>
 * 磁盘缓存
 */
public class DiskCache implements Cache {

    /** Magic number of the file format, written first in every entry file. */
    private static final int CACHE_MAGIC = 0x20150306;

    private final File mRootDirectory;
    private final long mMaxCacheSizeInBytes;
    private final float mShrinkFactor;

    /** Entry sizes by key, in access order. */
    private final Map<String, Long> mEntries = new LinkedHashMap<String, Long>(16, .75f, true);
    /**
     * Sum of the sizes in mEntries; every change to the index goes through putIndex or adjusts
     * this total in the same step.
     */
    private long mTotalSize = 0;

    /**
     * @param rootDirectory       the directory of the entry files
     * @param maxCacheSizeInBytes size limit of all entries
     * @param shrinkFactor        share of the limit freed when it is passed, 0..1
     */
    public DiskCache(File rootDirectory, long maxCacheSizeInBytes, float shrinkFactor) {
        mRootDirectory = rootDirectory;
        mMaxCacheSizeInBytes = maxCacheSizeInBytes;
        mShrinkFactor = shrinkFactor;
    }

    /**
     * The directory for a name: under the external storage root when it is mounted, otherwise
     * under the app's cache directory. Nothing is created.
     */
    public static File getCacheDir(Context context, String uniqueName) {
        return getCacheDir(context, false, uniqueName);
    }

    /**
     * @param internal true always picks the app's cache directory
     */
    public static File getCacheDir(Context context, boolean internal, String uniqueName) {
        // Any storage state other than MEDIA_MOUNTED, or internal true, falls through to the app
        // cache directory. The result is null only when that directory is unavailable too.
        if (!internal && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null) {
                return new File(external, uniqueName);
            }
        }
        if (context == null || context.getCacheDir() == null) {
            return null;
        }
        return new File(context.getCacheDir(), uniqueName);
    }

    @Override
    public synchronized void initialize() {
        // A null root disables the cache: initialize does nothing here and put always returns
        // early.
        if (mRootDirectory == null) {
            return;
        }
        // A freshly created directory has nothing in it to index, so the scan is skipped.
        if (!mRootDirectory.exists()) {
            if (!mRootDirectory.mkdirs()) {
                HttpLog.e("Unable to create cache dir %s", mRootDirectory.getAbsolutePath());
            }
            return;
        }
        File[] files = mRootDirectory.listFiles();
        if (files == null) {
            return;
        }
        // Starting from an empty index makes repeated initialize calls give the same totals. After
        // a rebuild, the index order is the listing order, which File.listFiles does not
        // guarantee.
        mEntries.clear();
        mTotalSize = 0;
        for (File file : files) {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                // Only the magic and the key are read. The size comes from the file length, so it
                // includes the header bytes, which matches what put records.
                if (in.readInt() != CACHE_MAGIC) {
                    throw new IOException("bad magic");
                }
                String key = in.readUTF();
                putIndex(key, file.length());
            } catch (IOException e) {
                // Files with a wrong magic or a truncated header are deleted so they do not stay
                // on disk unindexed.
                if (file != null && !file.delete()) {
                    HttpLog.e("Unable to delete cache file %s", file.getAbsolutePath());
                }
            } finally {
                closeQuietly(in);
            }
        }
    }

    @Override
    public synchronized Entry get(String key) {
        // A key missing from the index returns null without opening any file.
        if (!mEntries.containsKey(key)) {
            return null;
        }
        File file = getFileForKey(key);
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            if (in.readInt() != CACHE_MAGIC) {
                throw new IOException("bad magic");
            }
            String storedKey = in.readUTF();
            if (!key.equals(storedKey)) {
                // two keys with the same file name: the file belongs to the other one
                return null;
            }
            Entry entry = new Entry();
            entry.etag = readNullableString(in);
            entry.serverDate = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            // The read order must mirror put exactly: magic, key, etag flag and value, serverDate,
            // ttl, softTtl, header count and pairs, then data length and bytes.
            int headerCount = in.readInt();
            Map<String, String> headers = new HashMap<String, String>();
            for (int i = 0; i < headerCount; i++) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.responseHeaders = headers;
            int length = in.readInt();
            byte[] data = new byte[length];
            in.readFully(data);
            entry.data = data;
            return entry;
        } catch (IOException e) {
            HttpLog.e(e, "Read cache entry %s failed", key);
            // An unreadable or truncated file is removed from both disk and index, so the key
            // simply misses from now on.
            remove(key);
            return null;
        } catch (OutOfMemoryError e) {
            // Running out of memory on a large body just counts as a miss, and the file is kept.
            HttpLog.e(e, "Read cache entry %s oom", key);
            return null;
        } finally {
            closeQuietly(in);
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (mRootDirectory == null || entry == null) {
            return;
        }
        if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
            HttpLog.e("Unable to create cache dir %s", mRootDirectory.getAbsolutePath());
            return;
        }
        File file = getFileForKey(key);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            out.writeInt(CACHE_MAGIC);
            out.writeUTF(key);
            writeNullableString(out, entry.etag);
            out.writeLong(entry.serverDate);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            Map<String, String> headers = entry.responseHeaders;
            // Headers with a null key or value are skipped. They are counted first so the count
            // written before the pairs matches what get will read.
            int count = 0;
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        count++;
                    }
                }
            }
            out.writeInt(count);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        out.writeUTF(header.getKey());
                        out.writeUTF(header.getValue());
                    }
                }
            }
            // A null body is written as length 0, so get returns an empty array for it, not null.
            byte[] data = entry.data != null ? entry.data : new byte[0];
            out.writeInt(data.length);
            out.write(data);
            // Closing before measuring makes file.length() include every written byte. out is set
            // to null so finally does not close it again.
            out.close();
            out = null;
            // Overwriting an existing key replaces its old size in the total instead of adding to
            // it.
            putIndex(key, file.length());
            if (mTotalSize > mMaxCacheSizeInBytes) {
                shrink();
            }
        } catch (IOException e) {
            // A failed write deletes the partial file, so a truncated entry is never left behind
            // to read.
            HttpLog.e(e, "Write cache entry %s failed", key);
            closeQuietly(out);
            out = null;
            if (!file.delete()) {
                HttpLog.e("Unable to delete cache file %s", file.getAbsolutePath());
            }
        } finally {
            closeQuietly(out);
        }
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Rewrites the stored entry with softTtl 0, and ttl 0 too when fullExpire is set, keeping
        // its data. A missing entry is left alone. Whether zero counts as expired is decided by
        // Entry.
        Entry entry = get(key);
        if (entry != null) {
            entry.softTtl = 0;
            if (fullExpire) {
                entry.ttl = 0;
            }
            put(key, entry);
        }
    }

    @Override
    public synchronized void remove(String key) {
        // The file and the index entry are removed independently, so this also works for a key
        // that only one of them holds.
        File file = getFileForKey(key);
        if (file.exists() && !file.delete()) {
            HttpLog.e("Unable to delete cache file %s", file.getAbsolutePath());
        }
        Long size = mEntries.remove(key);
        if (size != null) {
            mTotalSize -= size;
        }
    }

    @Override
    public synchronized void clear() {
        if (mRootDirectory != null) {
            File[] files = mRootDirectory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (!file.delete()) {
                        HttpLog.e("Unable to delete cache file %s", file.getAbsolutePath());
                    }
                }
            }
        }
        // The index is cleared even if some deletions failed; those files are indexed again by the
        // next initialize if their header still reads.
        mEntries.clear();
        mTotalSize = 0;
        HttpLog.d("Cache cleared.");
    }

    @Override
    public synchronized void shrink() {
        // A limit of 10 MB and a shrinkFactor of 0.2 give a target of 8 MB, and entries are
        // removed from the oldest end until the total is at or below that.
        long target = (long) (mMaxCacheSizeInBytes * (1 - mShrinkFactor));
        if (mTotalSize <= target) {
            return;
        }
        long before = mTotalSize;
        Iterator<Map.Entry<String, Long>> iterator = mEntries.entrySet().iterator();
        while (iterator.hasNext() && mTotalSize > target) {
            Map.Entry<String, Long> entry = iterator.next();
            File file = getFileForKey(entry.getKey());
            // The size is subtracted even when the delete fails, because the index entry is
            // removed either way.
            if (!file.delete() && file.exists()) {
                HttpLog.e("Unable to delete cache file %s", file.getAbsolutePath());
            }
            mTotalSize -= entry.getValue();
            iterator.remove();
        }
        if (HttpLog.isDebug()) {
            HttpLog.d("Cache shrunk from %d to %d bytes", before, mTotalSize);
        }
    }

    private void putIndex(String key, long size) {
        Long old = mEntries.put(key, size);
        if (old != null) {
            mTotalSize -= old;
        }
        mTotalSize += size;
    }

    /**
     * The file name is the hash of the key's first half followed by the hash of its second half.
     */
    private File getFileForKey(String key) {
        // Two half-hashes give a longer name than one hashCode, but different keys can still share
        // a file; get checks the stored key for that. Key "abcd" hashes "ab" to 3105 and "cd" to
        // 3169, giving "31053169", and a negative hash adds a '-'.
        int firstHalfLength = key.length() / 2;
        String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
        localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
        return new File(mRootDirectory, localFilename);
    }

    private static void writeNullableString(DataOutputStream out, String value) throws IOException {
        // A flag before the value lets null round-trip, which writeUTF alone cannot do.
        out.writeBoolean(value != null);
        if (value != null) {
            out.writeUTF(value);
        }
    }

    private static String readNullableString(DataInputStream in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
