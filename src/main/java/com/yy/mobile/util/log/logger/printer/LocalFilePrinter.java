/*
 * Writes formatted log records to a local file. Each log call turns the record into text through
 * the transformation, asks the file strategy for the current file and, when that File object
 * differs from the last one used, opens a new writer for it before appending. The file in use is
 * kept in mCurruntLogFile, and the listener is told whenever it changes. updatePath must be called
 * before the first log, since the default strategy throws when no directory or name is set. A
 * forced flush also moves writing to a freshly created file.
 */
package com.yy.mobile.util.log.logger.printer;

import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.filestrategy.IFileStrategy;
import com.yy.mobile.util.log.logger.printer.filestrategy.SectionFileStrategy;
import com.yy.mobile.util.log.logger.printer.transformation.GeneralTransformation;
import com.yy.mobile.util.log.logger.printer.transformation.ILogTransformation;
import com.yy.mobile.util.log.logger.printer.writer.AbstractFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.BufferedFileWriter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

/**
 * 本地log打印类
 */
public class LocalFilePrinter implements IPrinter {
    private static final String TAG = "LocalFilePrinter";
    private IFileStrategy mFileStrategy;
    private AbstractFileWriter mWiter;
    private ILogTransformation mLogTransformer;
    /**
     * The file the writer was last opened for. It is null before the first write, or after both
     * open attempts in updateNewFile have failed.
     */
    private File mCurruntLogFile;
    private IPrinterListener mListener;

    public LocalFilePrinter() {
        // Defaults are the section-based file strategy, the buffered writer and the general
        // transformation.
        this(null, null, null);
    }

    private LocalFilePrinter(IFileStrategy strategy, AbstractFileWriter wirter,
                            ILogTransformation logTransformer) {
        if (strategy == null) {
            mFileStrategy = new SectionFileStrategy();
        } else {
            mFileStrategy = strategy;
        }

        if (wirter == null) {
            mWiter = new BufferedFileWriter();
        } else {
            mWiter = wirter;
        }

        if (logTransformer == null) {
            mLogTransformer = new GeneralTransformation();
        } else {
            mLogTransformer = logTransformer;
        }
    }

    @Override
    public void log(String level, long currentTimeMillis, String pid, String tag, Throwable throwable, String message, Object... args) {
        String content = mLogTransformer.log(level, currentTimeMillis, pid, tag, throwable, message, args);
        if (content != null && content.length() > 0) {
            File logFile = mFileStrategy.getFile();
            if (logFile != null) {
                // Compared by identity: the strategy returns the same File object until it rolls
                // over, so a different object means the writer must be reopened.
                if (logFile != mCurruntLogFile) {
                    updateNewFile(logFile);
                    if(mListener != null && mCurruntLogFile != null) {
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                    }
                }
                try {
                    mWiter.writer(content, currentTimeMillis);
                } catch (IOException e) {
                    // On a write failure the same file is reopened. If that fails too,
                    // updateNewFile falls back to a file the strategy creates by force, and the
                    // listener hears only of a real change of object.
                    AndroidPrinter.log("E/:", TAG, e, " writer error %s", logFile.getAbsolutePath());
                    File oldFile = mCurruntLogFile;
                    updateNewFile(mCurruntLogFile);
                    if(mListener != null && mCurruntLogFile != null && oldFile != mCurruntLogFile) {
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    public void updatePath(String logDir, String logName, String processName) {
        if (Utils.isEmpty(logDir) || Utils.isEmpty(logName)) {
            // Empty directory or name is rejected here, because the strategy needs both to build
            // file paths.
            throw new RuntimeException(TAG + "logDir and logName must be not empty!");
        }
        mFileStrategy.updatePath(logDir, logName, processName);
    }

    @Override
    public String getCurrentLogFilePath() {
        // Returns an empty string rather than null when no file is open.
        return mCurruntLogFile != null ? mCurruntLogFile.getAbsolutePath() : "";
    }

    @Override
    public void setListener(IPrinterListener listener) {
        mListener = listener;
    }

    @Override
    public void setBuffered(boolean buffered) {
        if (mWiter != null) {
            mWiter.setBuffered(buffered);
        }
    }

    @Override
    public void flush(boolean isForce) {
        if (mWiter != null) {
            try {
                mWiter.flush(isForce);
                // Forcing asks the strategy for a fresh File object, which may carry the same name
                // if the minute has not changed. Because the listener check compares by identity,
                // the listener is notified whenever such a file was opened.
                if (isForce) {
                    File oldFile = mCurruntLogFile;
                    updateNewFile(createNewFile());
                    if(mListener != null && mCurruntLogFile != null && mCurruntLogFile != oldFile) {
                        mListener.onLogFileNameChanged(mCurruntLogFile.getAbsolutePath());
                    }
                }
            } catch (IOException e) {
                // Besides the Android output, the error is also written through this printer
                // itself, with a zero timestamp.
                log("E/:", 0L, "", TAG, e, " flush error" + (isForce ? "true" : "false"));
                AndroidPrinter.log("E/:", TAG, e, " flush error" + (isForce ? "true" : "false"));
            }
        }
    }

    /**
     * Makes file current and gives the writer a new Writer for it. If opening fails, it retries
     * once with a file the strategy creates by force. If the retry fails too, mCurruntLogFile
     * stays null and the writer keeps its previous Writer, since update is skipped.
     */
    private void updateNewFile(File file) {
        if (file != null) {
            Writer w = null;
            try {
                // The result is ignored here. Only a failure in createWrite triggers the retry.
                ensureFileExist(file);
                mCurruntLogFile = file;
                w = mWiter.createWrite(mCurruntLogFile);
            } catch (IOException e) {
                AndroidPrinter.log("E/:", TAG, e, " updateNewFile error %s", file.getAbsolutePath());
                mCurruntLogFile = null;
                if (file != null) {
                    try {
                        mCurruntLogFile = file = createNewFile();
                        w = mWiter.createWrite(mCurruntLogFile);
                    } catch (IOException e1) {
                        mCurruntLogFile = null;
                        AndroidPrinter.log("E/:", TAG, e1, " updateNewFile error retry %s", file.getAbsolutePath());
                    }
                }
            }
            if (w != null) {
                mWiter.update(w);
            }
        }
    }

    private boolean ensureFileExist(File file) {
        return Utils.ensureFileExist(file);
    }

    private File createNewFile() {
        return mFileStrategy.createNewFileForce();
    }

    /**
     * Builds printers from the given components, and any null component falls back to the
     * printer's default. The constructor is private, so only code inside LocalFilePrinter can
     * create a factory.
     */
    public static class LocalFilePrinterFactory implements IPrinterFactory {
        private IFileStrategy mFileStrategy;
        private AbstractFileWriter mWiter;
        private ILogTransformation mLogTransformer;

        private LocalFilePrinterFactory(IFileStrategy strategy, AbstractFileWriter wirter,
                                        ILogTransformation logTransformer) {
            mFileStrategy = strategy;
            mWiter = wirter;
            mLogTransformer = logTransformer;
        }

        @Override
        public IPrinter getPrinter() {
            return new LocalFilePrinter(mFileStrategy, mWiter, mLogTransformer);
        }
    }
}
