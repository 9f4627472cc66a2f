/*
 * Contract for a log output target: it writes formatted entries, switches to a new log file path,
 * reports the current file, and controls buffering and flushing.
 */
package com.yy.mobile.util.log.logger.printer;

import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

/**
 * 日志输出端
 */
public interface IPrinter {

    void log(String level, long currentTimeMillis, String thread, String tag, Throwable throwable,
             String message, Object... args);

    /**
     * Gives the directory, name and process name from which the printer builds its log file path.
     */
    void updatePath(String logDir, String logName, String processName);

    String getCurrentLogFilePath();

    void setListener(IPrinterListener listener);

    void setBuffered(boolean buffered);

    void flush(boolean isForce);
}
