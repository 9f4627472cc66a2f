/*
 * Delivers log records to an IPrinter on a single background thread. log() may append the caller's
 * source location, echoes the record to the Android log when enabled or for errors, then fills a
 * pooled LoggerRunnable and queues it; the worker runs the queue in order and returns each
 * runnable to the pool. flush() and flushQueued() queue their work behind pending records on that
 * same thread. stop() clears the queue and detaches the executor, so later records are only echoed
 * to Android.
 */
package com.yy.mobile.util.log.logger;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinterFactory;
import com.yy.mobile.util.log.logger.printer.LocalFilePrinter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class GeneralLogger extends AbstractLogger {
    private static final String TAG = "GeneralLogger";
    private boolean mOpenAndroidLog;
    private boolean mStoped;
    private IQueueExecutor mExecutor;
    private IPrinter mPrinter;

    /**
     * Reusable carrier for one record, so that each log call need not allocate a new object.
     */
    private static class LoggerRunnable implements Runnable {
        private static final int MAX_POOL_SIZE = 500;
        /**
         * Head of a singly linked free list chained through mNext, guarded by sPoolSync and capped
         * at MAX_POOL_SIZE entries.
         */
        private static LoggerRunnable sPool;
        private static int sPoolSize = 0;
        private static final Object sPoolSync = new Object();
        public Object[] args;
        public String level;
        private LoggerRunnable mNext;
        public String msgWithFormat;
        public IPrinter printer;
        public String tag;
        public String thread;
        public Throwable throwable;
        public long time;

        /**
         * recycle runs only after printer.log returns normally; a runnable with no printer is
         * never returned to the pool.
         */
        public void run() {
            if (this.printer != null) {
                this.printer.log(this.level, this.time, this.thread, this.tag, this.throwable, this.msgWithFormat, this.args);
                recycle();
            }
        }

        private void reset() {
            this.thread = null;
            this.level = null;
            this.tag = null;
            this.msgWithFormat = null;
            this.args = null;
            this.time = 0;
            this.throwable = null;
            this.printer = null;
        }

        /**
         * Pops the list head under the lock, or allocates a new object outside the lock when the
         * pool is empty.
         */
        public static LoggerRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    LoggerRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new LoggerRunnable();
        }

        /**
         * Fields are cleared first, so a pooled entry holds no message, args or throwable; when
         * 500 entries are already pooled, this one is simply dropped.
         */
        void recycle() {
            reset();
            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    this.mNext = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    public static class Builder {
        private IQueueExecutor mExecutor;
        private int mLogLevel;
        private boolean mOpenAndroidLog;
        private IPrinter mPrinter;
        private IPrinterListener mPrinterListener;
        private String mProcessName = "";
        private String mdir;
        private String mlogName;

        private Builder(String dir, String logName, String processName) {
            this.mdir = dir;
            this.mlogName = logName;
            this.mProcessName = processName;
        }

        /**
         * Throws RuntimeException when dir or logName is empty; processName is not checked.
         */
        public static Builder obtain(String dir, String logName, String processName) {
            if (!Utils.isEmpty(dir) && !Utils.isEmpty(logName)) {
                return new Builder(dir, logName, processName);
            }
            throw new RuntimeException("GeneralLoggerlogDir and logName must be not empty!");
        }

        public Builder setOpenAndroidLogFlag(boolean openAndroidLog) {
            this.mOpenAndroidLog = openAndroidLog;
            return this;
        }

        /**
         * If this is never called, the level stays 0, which lets every record through.
         */
        public Builder setOutputLevel(int logLevel) {
            this.mLogLevel = logLevel;
            return this;
        }

        public Builder setExecutor(IQueueExecutor executor) {
            this.mExecutor = executor;
            return this;
        }

        public Builder setPrinterFactory(IPrinterFactory printerFactory) {
            if (printerFactory != null) {
                this.mPrinter = printerFactory.getPrinter();
            } else {
                this.mPrinter = null;
            }
            return this;
        }

        public Builder setPrinterListener(IPrinterListener printerListener) {
            this.mPrinterListener = printerListener;
            return this;
        }

        /**
         * Uses a LocalFilePrinter when no factory supplied a printer. The path is set before the
         * listener is attached. The logger then starts its own worker thread if no executor was
         * given.
         */
        public GeneralLogger build() {
            if (this.mPrinter == null) {
                this.mPrinter = new LocalFilePrinter();
            }
            this.mPrinter.updatePath(this.mdir, this.mlogName, this.mProcessName);
            this.mPrinter.setListener(this.mPrinterListener);
            GeneralLogger lg = new GeneralLogger(this.mPrinter, this.mExecutor);
            lg.setOutputLevel(this.mLogLevel);
            lg.setOpenAndroidLogFlag(this.mOpenAndroidLog);
            return lg;
        }
    }

    /**
     * Worker thread with an unbounded queue that runs records one at a time in the order they were
     * queued.
     */
    private static class MyExcutor extends Thread implements IQueueExecutor {
        private static final int MAX_UNKNOWN_EXCEPTION = 5;
        private Runnable mRunnableToRun;
        private final BlockingQueue<Runnable> mQueue;
        /**
         * Counts failures other than interruption and NullPointerException; the sixth one ends the
         * thread and makes execute drop records.
         */
        private int mCatchNum;
        private volatile Runnable mFlushRunable;

        public MyExcutor() {
            this.mQueue = new LinkedBlockingQueue<>();
            this.mCatchNum = 0;
            this.mFlushRunable = null;
        }

        public void start() {
            super.start();
        }

        /**
         * Discards pending records only; the thread stays alive, waiting on take().
         */
        public void doStop() {
            if (isAlive() && !isInterrupted()) {
                try {
                    this.mQueue.clear();
                } catch (Exception ex) {
                    Log.e("GeneralLogger", "doStop() error", ex);
                }
            }
        }

        /**
         * Only one flush task is held, so a second call before the thread picks up the first
         * replaces it.
         */
        public void flush(Runnable runnable) {
            this.mFlushRunable = runnable;
            // An empty task wakes the thread if it is waiting on an empty queue.
            this.mQueue.offer(new Runnable() {
                public void run() {
                }
            });
        }

        public void execute(Runnable runnable) {
            // Records are dropped silently when the thread isn't running, e.g. before start or
            // after it has exited.
            if (this.mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                Log.e("GeneralLogger", "GeneralLogger is stop working !");
            } else if (isAlive() && !isInterrupted()) {
                try {
                    this.mQueue.put(runnable);
                } catch (InterruptedException e) {
                    if (BasicConfig.getInstance().isDebuggable()) {
                        Log.e("GeneralLogger", "put log runnable error", e);
                    }
                }
            }
        }

        public void run() {
            setName("GeneralLog Thread");
            while (true) {
                // A pending flush is checked only between records. While take() is waiting on an
                // empty queue, the empty task queued by flush() wakes it.
                if (this.mFlushRunable != null) {
                    this.mFlushRunable.run();
                    this.mFlushRunable = null;
                }
                try {
                    // Blocks until a record, or the empty wake-up task from flush(), arrives.
                    this.mRunnableToRun = this.mQueue.take();
                    if (this.mRunnableToRun != null) {
                        this.mRunnableToRun.run();
                    }
                } catch (InterruptedException e) {
                    Log.e("GeneralLogger", "run error 1", e);
                } catch (NullPointerException e2) {
                    Log.e("GeneralLogger", "run error 2", e2);
                } catch (Throwable t) {
                    this.mCatchNum++;
                    // With the limit of 5, the sixth such failure returns from run and the thread
                    // ends.
                    if (this.mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                        return;
                    }
                    try {
                        Log.e("GeneralLogger", "run error 3", t);
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    /**
     * Without an executor, a worker thread is created and started at once, so records can be
     * queued as soon as the logger exists.
     */
    private GeneralLogger(IPrinter printer, IQueueExecutor executor) {
        this.mExecutor = executor;
        if (this.mExecutor == null) {
            initExecutor();
        }
        this.mPrinter = printer;
    }

    public void updatePath(String dir, String logName, String processName) {
        this.mPrinter.updatePath(dir, logName, processName);
    }

    public void setPrinterListener(IPrinterListener printerListener) {
        this.mPrinter.setListener(printerListener);
    }

    public String getCurrentLogFilePath() {
        return this.mPrinter.getCurrentLogFilePath();
    }

    /**
     * Applies only to the built-in worker; with a custom executor it does nothing. It returns at
     * once, and the worker runs at top priority until the queued flush task has finished.
     */
    public void flush() {
        if (this.mExecutor != null && (this.mExecutor instanceof MyExcutor)) {
            if (this.mExecutor instanceof Thread) {
                ((Thread) this.mExecutor).setPriority(Thread.MAX_PRIORITY);
            }
            ((MyExcutor) this.mExecutor).flush(new Runnable() {
                public void run() {
                    // The marker records go through log() and are queued, so they print after this
                    // flush task ends; they appear only when the level is below INFO.
                    if (GeneralLogger.this.mOutputLevel < 3) {
                        GeneralLogger.this.log("I/:", System.currentTimeMillis(), "", "GeneralLogger", null, "flush!");
                    }
                    GeneralLogger.this.mPrinter.flush(true);
                    if (GeneralLogger.this.mOutputLevel < 3) {
                        GeneralLogger.this.log("I/:", System.currentTimeMillis(), "", "GeneralLogger", null, "flush end!");
                    }
                    // Runs on the worker thread, so this undoes the priority raised in flush().
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
            });
        }
    }

    /**
     * Waits, at most timeoutMs, until the records queued so far are printed and written through to
     * the current file (no new file is started, unlike flush()).
     */
    public void flushQueued(long timeoutMs) {
        // Reads the field once, so a concurrent stop() that sets it to null can't strike between
        // the check and the call.
        IQueueExecutor executor = this.mExecutor;
        if (executor == null) {
            return;
        }
        final CountDownLatch written = new CountDownLatch(1);
        // On the built-in worker, this task is queued behind earlier records, so all of them are
        // printed before it runs. If the executor drops the task, the caller waits for the full
        // timeout.
        executor.execute(new Runnable() {
            public void run() {
                GeneralLogger.this.mPrinter.flush(false);
                written.countDown();
            }
        });
        try {
            written.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the method then returns without knowing whether the
            // write finished.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * After this, log() still echoes to the Android log but no longer queues records.
     */
    public void stop() {
        if (this.mExecutor instanceof MyExcutor) {
            ((MyExcutor) this.mExecutor).doStop();
        }
        this.mExecutor = null;
        this.mStoped = true;
    }

    public void setOutputLevel(int level) {
        super.setOutputLevel(level);
    }

    public void setOpenAndroidLogFlag(boolean openFlag) {
        this.mOpenAndroidLog = openFlag;
    }

    private void initExecutor() {
        this.mExecutor = new MyExcutor();
        ((Thread) this.mExecutor).start();
    }

    /**
     * In debuggable builds, the file and line of stack frame 6 are appended. That index assumes a
     * fixed call depth from the caller through MLog and AbstractLogger, so an extra wrapper layer
     * shifts which frame is reported.
     */
    public void log(String level, long time, String thread, String tag, Throwable throwable, String msgWithFormat, Object... args) {
        if (BasicConfig.getInstance().isDebuggable()) {
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            if (!FP.empty(stackTraceElements) && stackTraceElements.length > 6) {
                StackTraceElement stackTraceElement = stackTraceElements[6];
                msgWithFormat = msgWithFormat + " (" + stackTraceElement.getFileName() + " " + stackTraceElement.getLineNumber() + ")";
            }
        }
        // Errors reach the Android log whatever the flag says; the level is matched by reference
        // against the interned literal that AbstractLogger passes.
        if (this.mOpenAndroidLog || level == "E/:") {
            AndroidPrinter.log(level, tag, throwable, msgWithFormat, args);
        }
        if (!(this.mExecutor == null || this.mPrinter == null)) {
            // The args array is handed over as is and reaches the printer later, on the worker
            // thread.
            LoggerRunnable r = LoggerRunnable.obtain();
            r.throwable = throwable;
            r.level = level;
            r.time = time;
            r.thread = thread;
            r.tag = tag;
            r.msgWithFormat = msgWithFormat;
            r.args = args;
            r.printer = this.mPrinter;
            this.mExecutor.execute(r);
        }
    }
}
