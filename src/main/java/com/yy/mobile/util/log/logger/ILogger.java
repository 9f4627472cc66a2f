/*
 * Contract for a levelled logger with verbose, debug, info, warn and error methods, each taking a
 * format string and arguments. Every level has two forms: one with an explicit tag string, and one
 * that takes the sending object.
 */
package com.yy.mobile.util.log.logger;

/**
 * 分级日志接口：tag 可以是字符串，或由发送者对象得出。
 */
public interface ILogger {

    void v(String callerTag, String messageFormat, Object... args);

    void d(String callerTag, String messageFormat, Object... args);

    void i(String callerTag, String messageFormat, Object... args);

    void w(String callerTag, String messageFormat, Object... args);

    void e(String callerTag, String messageFormat, Object... args);

    /**
     * Error overload that also carries a Throwable along with the formatted message.
     */
    void e(String callerTag, Throwable t, String messageFormat, Object... args);

    void v(Object sender, String messageFormat, Object... args);

    void d(Object sender, String messageFormat, Object... args);

    void i(Object sender, String messageFormat, Object... args);

    void w(Object sender, String messageFormat, Object... args);

    void e(Object sender, String messageFormat, Object... args);

    void e(Object sender, Throwable t, String messageFormat, Object... args);
}
