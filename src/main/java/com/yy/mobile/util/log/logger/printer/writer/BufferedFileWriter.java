/*
 * Log file writer that appends UTF-8 text through a 32 KB buffer. With buffering off, each line is
 * flushed as soon as it is written; with it on, data reaches the file when the buffer fills or
 * flush is called. Both methods lock the object, so they cannot interleave with update swapping
 * the Writer.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 带 32KB 缓冲的 UTF-8 文件写入；不缓冲时每条写完立即 flush。
 */
public class BufferedFileWriter extends AbstractFileWriter {

    private static final int BUFFER_SIZE = 32 * 1024;

    @Override
    public Writer createWrite(File file) throws IOException {
        // Opened in append mode, so reopening an existing log file keeps its earlier lines.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"), BUFFER_SIZE);
    }

    @Override
    public synchronized void writer(String content, long currentTimeMillis) throws IOException {
        // Lines written before update has installed a Writer are dropped without an error.
        if (mWriter == null) {
            return;
        }
        mWriter.write(content);
        if (!mBuffered) {
            mWriter.flush();
        }
    }

    @Override
    public synchronized void flush(boolean isForce) throws IOException {
        if (mWriter != null) {
            mWriter.flush();
        }
    }
}
