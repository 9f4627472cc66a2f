/*
 * Picks the file that log lines go to and hands back a new File when the target changes, or on
 * demand through createNewFileForce.
 */
package com.yy.mobile.util.log.logger.printer.filestrategy;

import java.io.File;

/**
 * 决定日志写到哪个文件
 */
public interface IFileStrategy {

    void updatePath(String logDir, String logName, String processName);

    /**
     * 当前应写入的文件；切换文件时返回新的 File 对象
     */
    File getFile();

    /**
     * 即使文件名不变也新建 File 对象
     */
    File createNewFileForce();
}
