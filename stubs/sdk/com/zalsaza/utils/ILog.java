// Stand-in for the closed zalsaza media SDK (com.zalsaza.utils): the logger the app plugs into YYLog.
package com.zalsaza.utils;

public interface ILog {

    void verbose(String tag, String msg);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable tr);
}
