/*
 * Callback that receives the path of a new log file when logging switches to it.
 */
package com.yy.mobile.util.log;

/**
 * 日志切换到新文件时得到通知
 */
public interface LogCurrentWritingPath {

    void updateCurrentLogPath(String path);
}
