// Stand-in for the closed transvod player SDK (com.yy.transvod.utils): the logger the app plugs into TLog.
package com.yy.transvod.utils;

public interface ILog {

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
