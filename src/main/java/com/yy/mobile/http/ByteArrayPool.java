/*
 * Recycles byte arrays by keeping two views of the same buffers: one in order of return, used for
 * eviction, and one sorted by length, used for lookup. getBuf takes the smallest kept buffer that
 * fits out of both lists. returnBuf inserts into both lists, then trims the oldest buffers until
 * the total is back under the limit. All access goes through the instance lock.
 */
package com.yy.mobile.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of byte arrays for read buffers, so that short-lived buffers are reused instead of
 * allocated again. Buffers given back are kept while their total size stays under the limit;
 * past it the least recently used ones are dropped.<br>
 * 字节数组池
 */
public class ByteArrayPool {

    /** The buffers, least recently used first. */
    private final List<byte[]> mBuffersByLastUse = new LinkedList<byte[]>();
    /** The same buffers, smallest first. */
    private final List<byte[]> mBuffersBySize = new ArrayList<byte[]>(64);

    /**
     * Sum of the lengths of the buffers currently kept; buffers handed out by getBuf are no longer
     * counted.
     */
    private int mCurrentSize = 0;

    /** The total size limit of the kept buffers. */
    private final int mSizeLimit;

    protected static final Comparator<byte[]> BUF_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] lhs, byte[] rhs) {
            // Lengths are non-negative ints, so the subtraction cannot overflow.
            return lhs.length - rhs.length;
        }
    };

    /**
     * @param sizeLimit the total size, in bytes, of the buffers the pool keeps
     */
    public ByteArrayPool(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    /**
     * Returns a kept buffer at least len bytes long, or a new one of exactly len bytes. The
     * buffer may be longer than asked and is not cleared.
     */
    public synchronized byte[] getBuf(int len) {
        // The list is in ascending length, so the first fit is the smallest. Example: with kept
        // lengths 512 and 4096, getBuf(1000) hands out the 4096 one.
        for (int i = 0; i < mBuffersBySize.size(); i++) {
            byte[] buf = mBuffersBySize.get(i);
            if (buf.length >= len) {
                mCurrentSize -= buf.length;
                mBuffersBySize.remove(i);
                // LinkedList.remove(Object) compares with equals, which for arrays is identity, so
                // exactly this buffer is removed.
                mBuffersByLastUse.remove(buf);
                return buf;
            }
        }
        return new byte[len];
    }

    /**
     * Gives a buffer back to the pool. Null and buffers larger than the limit are ignored.
     */
    public synchronized void returnBuf(byte[] buf) {
        if (buf == null || buf.length > mSizeLimit) {
            return;
        }
        mBuffersByLastUse.add(buf);
        int pos = Collections.binarySearch(mBuffersBySize, buf, BUF_COMPARATOR);
        // A miss returns -(insertion point) - 1. Example: returning a 1024-byte buffer to kept
        // lengths 512 and 4096 gives -2, so pos becomes 1. A hit on an equal length inserts next
        // to it.
        if (pos < 0) {
            pos = -pos - 1;
        }
        mBuffersBySize.add(pos, buf);
        mCurrentSize += buf.length;
        trim();
    }

    private synchronized void trim() {
        while (mCurrentSize > mSizeLimit) {
            // Example: with a limit of 4096 and one 4096-byte buffer kept, returning a 1024-byte
            // one makes 5120, so the 4096 one, returned earlier, is dropped.
            byte[] buf = mBuffersByLastUse.remove(0);
            mBuffersBySize.remove(buf);
            mCurrentSize -= buf.length;
        }
    }
}
