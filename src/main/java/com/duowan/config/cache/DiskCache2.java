/*
 * Wraps a root directory for cached config files. prepare creates the directory when it is absent,
 * and logs any failure instead of throwing, so callers must not assume the directory exists
 * afterwards.
 */
package com.duowan.config.cache;

import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.log.MLog;

import java.io.File;

/**
 * 配置文件缓存的封装
 */
public class DiskCache2 implements Preparable {

    private static final ByteArrayPool BYTE_ARRAY_POOL = new ByteArrayPool(5 * 1024);

    private File rootDir;

    public DiskCache2(File rootDir) {
        // Null is rejected here, and rootDir is private and set only in this constructor, so
        // prepare never needs a null check.
        if (rootDir == null) {
            throw new IllegalArgumentException("Root dir is not allow null.");
        }
        this.rootDir = rootDir;
    }

    @Override
    public synchronized void prepare() {
        try {
            if (!rootDir.exists() && !rootDir.mkdirs()) {
                MLog.error("DiskCache", "Can't create root dir : %s", rootDir.getAbsolutePath());
            }
        } catch (Exception e) {
            MLog.error(e, "Initialize error");
        }
    }
}
