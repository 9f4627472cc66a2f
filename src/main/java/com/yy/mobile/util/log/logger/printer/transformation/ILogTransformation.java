/*
 * Describes the step that turns a log call's parts into the text written to the log file.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

/**
 * 把一条日志格式化成要写入文件的文本；返回 null 或 "" 表示不写
 */
public interface ILogTransformation {

    String log(String level, long currentTimeMillis, String thread, String tag, Throwable throwable,
               String message, Object... args);
}
