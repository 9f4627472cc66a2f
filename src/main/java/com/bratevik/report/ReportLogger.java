/*
 * Logging sink with one method per severity, each taking two strings; error also takes a
 * Throwable.
 */
package com.bratevik.report;

public interface ReportLogger {
    public abstract void verbose(String s, String s1);

    public abstract void debug(String s, String s1);

    public abstract void info(String s, String s1);

    public abstract void warn(String s, String s1);

    public abstract void error(String s, String s1,
            Throwable throwable);

    public abstract void fatal(String s, String s1);
}
