/*
 * Reads the distribution channel stored at the end of the installed package file. getMarket finds
 * the package path by reflection on a Context. MarketCommentReader then reads the file's trailing
 * bytes: a fixed marker at the very end, a two-byte little-endian length before it, and the UTF-8
 * channel text before that. A successful result is cached in a static field behind a synchronized
 * method; failures are logged, return null, and are retried on the next call.
 */
package com.duowan.basesdk.util;

import com.yy.mobile.util.log.MLog;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class PackerNg {
    private static final String TAG = "PackerNg";

    private static String market;

    public static class MarketCommentReader {
        static final byte[] magic = {};

        private static String getApplicationPath(Object context) throws ClassNotFoundException,
                        InvocationTargetException, IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
            // Reflection lets the reader take a plain Object. The path is publicSourceDir, or else
            // sourceDir, or else getPackageCodePath, whichever is non-null first.
            Class contextClazz = Class.forName("android.content.Context");
            Class applicationInfoClazz = Class.forName("android.content.pm.ApplicationInfo");

            Object applicationInfo = contextClazz.getMethod("getApplicationInfo").invoke(context); // context.getApplicationInfo()

            String path;

            path = (String) applicationInfoClazz.getField("publicSourceDir").get(applicationInfo); // applicationInfo.publicSourceDir;

            if (path == null) {
                path = (String) applicationInfoClazz.getField("sourceDir").get(applicationInfo); // applicationInfo.sourceDir;
            }

            if (path == null) {
                path = (String) contextClazz.getMethod("getPackageCodePath").invoke(context); // context.getPackageCodePath();
            }

            return path;
        }

        private static boolean isZipCommentMagic(byte[] magicBytes) {
            boolean result = false;

            // A length mismatch fails at once. Otherwise the bytes are compared one by one, and
            // the result is true only if every position matches.
            if (magicBytes.length == magic.length) {
                int i = 0;

                for (; i < magic.length; ++i) {
                    if (magicBytes[i] != magic[i]) {
                        break;
                    }
                }

                if (i == magic.length) {
                    result = true;
                }
            }
            return result;
        }

        private static short readLittleEndianShort(DataInput raf) throws IOException {
            byte[] sizeBytes = new byte[2];
            raf.readFully(sizeBytes);
            // In little-endian order the first byte is the low one, so bytes 0x10 0x00 give 16.
            ByteBuffer byteBuffer = ByteBuffer.wrap(sizeBytes).order(ByteOrder.LITTLE_ENDIAN);
            return byteBuffer.getShort(0);
        }

        public static String readZipCommentInternal(File archive) throws IOException {
            RandomAccessFile raf = null;

            try {

                raf = new RandomAccessFile(archive, "");
                final long totalLength = raf.length();

                // find magic
                byte[] magicBytes = new byte[magic.length];
                // The marker fills the last magic.length bytes of the file. If it does not match,
                // the file carries no channel and MarketNotFoundException is thrown.
                raf.seek(totalLength - magic.length);
                raf.readFully(magicBytes);
                if (!isZipCommentMagic(magicBytes)) {
                    throw new MarketNotFoundException("Zip comment magic toBytes not found");
                }

                // read Size
                raf.seek(totalLength - magic.length - 2);
                // The short is signed, so a stored length above 32767 comes out negative. Such a
                // length, like zero, is treated as no channel.
                int commentLength = readLittleEndianShort(raf);
                if (commentLength <= 0) {
                    throw new MarketNotFoundException("Zip comment content not found");
                }

                // read market message
                raf.seek(totalLength - magic.length - 2 - commentLength);

                // For a marker of N bytes and a comment of L bytes, the comment spans offsets
                // totalLength-N-2-L through totalLength-N-3, just before the length field, and is
                // decoded as UTF-8.
                byte[] commentBytes = new byte[commentLength];
                raf.readFully(commentBytes);
                return new String(commentBytes, "UTF-8");
            } finally {
                if (raf != null) {
                    // The file is closed on success and on any exception, which still propagates
                    // to the caller.
                    raf.close();
                }
            }
        }

        public static String readZipComment(File archive) throws IOException {

            return readZipCommentInternal(archive);
        }
    }

    /**
     * Marks a missing marker or an empty comment. Being an IOException, it is caught by the same
     * handler in getMarketInfo as any other read error.
     */
    public static class MarketNotFoundException extends IOException {

        public MarketNotFoundException() {
            super();
        }

        public MarketNotFoundException(String s) {
            super(s);
        }
    }

    public static class MarketExistsException extends IOException {

        public MarketExistsException() {
            super();
        }

        public MarketExistsException(String s) {
            super(s);
        }
    }

    public static synchronized String getMarket(Object context) {
        // Only a non-null result is cached. A failed read leaves market null, so the next call
        // reads the file again.
        if (market == null) {
            market = getMarketInfo(context).market;
            
        }
        return market;
    }

    private static MarketInfo getMarketInfo(Object context) {
        String market = null;
        Exception exception = null;
        try {
            // Any exception, from reflection or from I/O, is logged and stored in the MarketInfo
            // along with a null market.
            String appPath = MarketCommentReader.getApplicationPath(context);
            market = MarketCommentReader.readZipComment(new File(appPath));
        } catch (Exception e) {
            MLog.error(TAG, "getMarketInternal error:" + e.getMessage());
            exception = e;
        }

        return new MarketInfo(market, exception);
    }

    /**
     * Holds the channel that was read, or null, together with the exception that stopped the read,
     * or null on success.
     */
    public static final class MarketInfo {
        public final String market;
        public final Exception error;

        public MarketInfo(String market, Exception error) {
            this.market = market;
            this.error = error;
        }

        @Override
		public String toString() {
            return "MarketInfo{" + "market='" + market + '\'' + ", error=" + error + '}';
        }
    }
}
