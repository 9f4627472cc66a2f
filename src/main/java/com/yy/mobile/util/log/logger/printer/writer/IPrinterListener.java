/*
 * Callback for when log output moves to another file.
 */
package com.yy.mobile.util.log.logger.printer.writer;

public interface IPrinterListener {

    /**
     * 日志开始写入新文件
     *
     * @param newFileName 新文件的绝对路径
     */
    void onLogFileNameChanged(String newFileName);
}
