/*
 * Filters records by level and hands those that pass to an abstract log method, together with the
 * call time and the calling thread's name. Each level has a String-tag overload and an
 * Object-sender overload, which turns the sender into a tag first. mOutputLevel, set through
 * setOutputLevel, is the only state.
 */
package com.yy.mobile.util.log.logger;

public abstract class AbstractLogger implements ILogger {
    /**
     * Minimum level written; the default of 1 lets every record through. For example, 3 drops v
     * and d while i, w and e pass, and 6 or more drops everything.
     */
    protected int mOutputLevel = 1;

    @Override
    public void v(String callerTag, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 1) {
            log("V/:", callerTag, null, messageFormat, args);
        }
    }

    @Override
    public void d(String callerTag, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 2) {
            log("D/:", callerTag, null, messageFormat, args);
        }
    }

    @Override
    public void i(String callerTag, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 3) {
            log("I/:", callerTag, null, messageFormat, args);
        }
    }

    @Override
    public void w(String callerTag, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 4) {
            log("W/:", callerTag, null, messageFormat, args);
        }
    }

    @Override
    public void e(String callerTag, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 5) {
            log("E/:", callerTag, null, messageFormat, args);
        }
    }

    @Override
    public void e(String callerTag, Throwable t, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 5) {
            log("E/:", callerTag, t, messageFormat, args);
        }
    }

    /**
     * null gives "", a String is used as is, and anything else gives its simple class name, which
     * is "" for an anonymous class.
     */
    private static String tag(Object sender) {
        if (sender == null) {
            return "";
        }
        if (sender instanceof String) {
            return (String) sender;
        }
        return sender.getClass().getSimpleName();
    }

    @Override
    public void v(Object sender, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 1) {
            log("V/:", tag(sender), null, messageFormat, args);
        }
    }

    @Override
    public void d(Object sender, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 2) {
            log("D/:", tag(sender), null, messageFormat, args);
        }
    }

    @Override
    public void i(Object sender, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 3) {
            log("I/:", tag(sender), null, messageFormat, args);
        }
    }

    @Override
    public void w(Object sender, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 4) {
            log("W/:", tag(sender), null, messageFormat, args);
        }
    }

    @Override
    public void e(Object sender, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 5) {
            log("E/:", tag(sender), null, messageFormat, args);
        }
    }

    @Override
    public void e(Object sender, Throwable t, String messageFormat, Object... args) {
        if (this.mOutputLevel <= 5) {
            log("E/:", tag(sender), t, messageFormat, args);
        }
    }

    /**
     * Time and thread are captured here on the calling thread, so a subclass that queues the
     * record still records the moment of the call.
     */
    private void log(String level, String callerTag, Throwable t, String messageFormat, Object... args) {
        log(level, System.currentTimeMillis(), Utils.getCurrentThreadName(), callerTag, t, messageFormat, args);
    }

    public void setOutputLevel(int level) {
        this.mOutputLevel = level;
    }

    public abstract void log(String level, long time, String thread, String tag, Throwable throwable, String msgWithFormat, Object... args);
}
