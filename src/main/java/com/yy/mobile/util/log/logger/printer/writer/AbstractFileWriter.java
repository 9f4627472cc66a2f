/*
 * Base class for log file writers that keep one current Writer. A caller opens a file with
 * createWrite and installs the Writer with update; writer and flush then act on whichever Writer
 * is installed at that moment.
 */
package com.yy.mobile.util.log.logger.printer.writer;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * 日志文件写入器：createWrite 打开文件，update 换成新 Writer，writer 写一条日志。
 */
public abstract class AbstractFileWriter {

    /**
     * The current output; null until update is first called, and replaced on each file change.
     */
    protected Writer mWriter;
    /**
     * When true, subclasses may leave data in their buffer; when false, they push each line out at
     * once.
     */
    protected boolean mBuffered = true;

    /**
     * 以追加方式打开 file
     */
    public abstract Writer createWrite(File file) throws IOException;

    /**
     * 关闭旧 Writer，之后写入新的
     */
    public synchronized void update(Writer writer) {
        Writer old = mWriter;
        mWriter = writer;
        // Passing the Writer that is already installed must not close it, or every later write
        // would fail. A failed close is ignored, because nothing more goes to the old file.
        if (old != null && old != writer) {
            try {
                old.close();
            } catch (IOException ignore) {
                // The old file is no longer written.
            }
        }
    }

    public void setBuffered(boolean buffered) {
        mBuffered = buffered;
    }

    public abstract void writer(String content, long currentTimeMillis) throws IOException;

    /**
     * @param isForce 为 true 时无论是否缓冲都把数据落盘
     */
    public abstract void flush(boolean isForce) throws IOException;
}
