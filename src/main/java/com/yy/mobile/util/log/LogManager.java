/*
 * Manages log files on disk in three ways. It zips finished .txt logs in place, deletes the oldest
 * logs when the total size passes a limit, and gathers selected logs into one zip in the
 * background. A collection runs a Selector over the app logs that LogProvider supplies, adds the
 * SDK logs, extra files and an optional image, and zips them into packDir. Only one collection may
 * run at a time, guarded by mCollecting under this object's lock. The file named by
 * mCurrentLogRecord is skipped by compression and by cleanup.
 */
package com.yy.mobile.util.log;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 日志文件管理：压缩写完的日志、清理超出上限的旧日志、按时间或大小收集日志并打成 zip 包。
 * <p>
 * 写完的日志 "前缀_进程_年_月_日_时_分.txt" 会被压成同名 .zip 并保留原修改时间。收集时应用日志、
 * SDK 日志和附加文件由 {@link LogProvider} 提供，结果通过 {@link LogCompressListener} 回调
 * （在后台线程）。
 */
public class LogManager {

    private static final String TAG = "LogManager";

    /** 没有设置 LogProvider */
    public static final int ERR_NO_PROVIDER = -1;
    /** 没有符合条件的日志 */
    public static final int ERR_NO_LOGS = -2;
    /** 打包失败 */
    public static final int ERR_PACK = -3;
    /** 上一次收集还没结束 */
    public static final int ERR_BUSY = -4;

    /**
     * Written as an int product, which fits; sums with it are done in long.
     */
    private static final long ONE_MB = 1024 * 1024;
    /** 打包前最多等日志写进文件的时间 */
    private static final long FLUSH_WAIT_MS = 3000;
    private static final String TXT = ".txt";
    private static final String ZIP = ".zip";

    /**
     * Holds the application context; it is read by packDir.
     */
    private static volatile Context sContext;
    private static final LogManager sInstance = new LogManager();

    private volatile LogProvider mLogProvider;
    private volatile LogCompressListener mCompressListener;
    private volatile LogCurrentWritingPath mPathListener;
    /** 当前正在写的日志文件（不含扩展名） */
    private volatile String mCurrentLogRecord;
    /**
     * Guarded by synchronized(this); it is true from the accepted request until the background
     * task finishes.
     */
    private boolean mCollecting;

    /**
     * 提供要打包的文件；返回 false 表示失败（此时由实现负责回调 listener.onCompressError）
     */
    public interface LogProvider {

        /**
         * Each fill method may return true and add nothing. Returning false stops the collection
         * without any further callback from LogManager.
         */
        boolean fillAppLogs(List<File> logsBuffer, LogCompressListener listener);

        boolean fillSdkLogs(List<File> logsBuffer, LogCompressListener listener);

        boolean fillExtraFiles(List<File> extras, LogCompressListener listener);
    }

    public static LogManager getInstance() {
        return sInstance;
    }

    public static void setContext(Context context) {
        // The application context is kept, so the stored reference doesn't tie the manager to the
        // caller's component.
        sContext = context == null ? null : context.getApplicationContext();
    }

    public void setLogProvider(LogProvider provider) {
        mLogProvider = provider;
    }

    public void setCompressListener(LogCompressListener listener) {
        mCompressListener = listener;
    }

    public void setPathListener(LogCurrentWritingPath listener) {
        mPathListener = listener;
    }

    public LogCurrentWritingPath getPathListener() {
        return mPathListener;
    }

    /**
     * 各 SDK 的日志目录：日志目录下的 "sdklog"
     */
    public String sdkLogDir() {
        File logDir = BasicConfig.getInstance().getLogDir();
        // Falls back to MLog's log path when BasicConfig has no log directory.
        File dir = logDir != null ? new File(logDir, "sdklog") : new File(MLog.getLogPath(), "sdklog");
        return dir.getAbsolutePath();
    }

    /**
     * 记下刚开始写的日志文件（绝对路径去掉 ".txt"），它不会被压缩或清理
     */
    public void addSingleLogRecord(String logPathWithoutExt) {
        mCurrentLogRecord = logPathWithoutExt;
    }

    /**
     * 把写完的 .txt 日志压成同名 .zip，删除原文件
     */
    public void checkAndCompressLog() {
        for (File file : listOwnLogs()) {
            String path = file.getAbsolutePath();
            // Skips .zip files that are already compressed and the file being written now.
            if (!path.endsWith(TXT) || isCurrent(file)) {
                continue;
            }
            // Swaps only the extension, so "app_main_x.txt" becomes "app_main_x.zip" in the same
            // directory.
            File zip = new File(path.substring(0, path.length() - TXT.length()) + ZIP);
            long modified = file.lastModified();
            try {
                List<File> one = new ArrayList<>();
                one.add(file);
                zipFiles(one, zip);
                // The original time is copied to the zip, so cleanup and time-based collection
                // still see when the log was written.
                zip.setLastModified(modified);
                // The .txt is deleted only after the zip was written. On failure the partial zip
                // is removed and the .txt is kept.
                file.delete();
            } catch (IOException e) {
                zip.delete();
                MLog.error(TAG, "compress log failed: " + path, e);
            }
        }
    }

    /**
     * 本模块的日志（含压缩后的）总量超过 LogOptions.backUpLogLimitInMB 时，从最旧的开始删除
     */
    public void deleteOldLogs() {
        MLog.LogOptions options = MLog.getOptions();
        // The default is 25 MB when MLog has no options. For example, with 30 MB of logs and a 25
        // MB limit, deleting a 4 MB file and then a 3 MB file, oldest first, leaves 23 MB and
        // stops.
        long limit = (options != null ? options.backUpLogLimitInMB : 25) * ONE_MB;
        List<File> logs = listOwnLogs();
        long total = 0;
        for (File f : logs) {
            total += f.length();
        }
        sortByTime(logs, true);
        for (File f : logs) {
            if (total <= limit) {
                break;
            }
            // The current file is never deleted, even if its size alone keeps the total over the
            // limit.
            if (isCurrent(f)) {
                continue;
            }
            long len = f.length();
            // The total drops only when the delete succeeds.
            if (f.delete()) {
                total -= len;
                MLog.info(TAG, "delete old log " + f.getName());
            }
        }
    }

    public void collectLogBySize(long time, int sizeInMB, long uid) {
        collectLogBySize(time, sizeInMB, uid, null);
    }

    /**
     * 收集截至 time 的应用日志（包括 time 时正在写的那个），从新到旧，累计到 sizeInMB 为止；
     * 再加上 SDK 日志、附加文件和 imagePath（存在时），打成一个 zip。
     */
    public void collectLogBySize(final long time, final int sizeInMB, final long uid, final String imagePath) {
        startCollect(uid, time, new Selector() {
            @Override
            public List<File> select(List<File> appLogs) {
                List<File> candidates = new ArrayList<>();
                File firstAfter = null;
                for (File f : appLogs) {
                    if (!f.isFile()) {
                        continue;
                    }
                    if (f.lastModified() <= time) {
                        candidates.add(f);
                    } else if (firstAfter == null || f.lastModified() < firstAfter.lastModified()) {
                        firstAfter = f;
                    }
                }
                if (firstAfter != null) {
                    candidates.add(firstAfter);
                }
                // Sorts newest first so the size budget goes to the logs closest to time.
                sortByTime(candidates, false);
                List<File> selected = new ArrayList<>();
                long total = 0;
                for (File f : candidates) {
                    // The first file is always taken, even if it exceeds the budget. The loop
                    // stops at the first file that doesn't fit rather than skipping it: with a 2
                    // MB budget and files of 1.5, 0.8 and 0.3 MB, only the 1.5 MB file is taken.
                    if (!selected.isEmpty() && total + f.length() > sizeInMB * ONE_MB) {
                        break;
                    }
                    selected.add(f);
                    total += f.length();
                }
                return selected;
            }
        }, imagePath);
    }

    /**
     * 收集 [start, end] 这段时间里写过的应用日志（修改时间不早于 start，且不晚于 end 后一小时，
     * 因为一个文件最多写一小时），加上 SDK 日志和附加文件，打成一个 zip。
     */
    public void collectLogByTime(final long start, final long end, final long uid) {
        // The start time is also the time used in the pack's file name.
        startCollect(uid, start, new Selector() {
            @Override
            public List<File> select(List<File> appLogs) {
                List<File> selected = new ArrayList<>();
                // With end at 10:00, files last modified up to 11:00 are kept, because a file that
                // covers 10:00 can keep being written for up to an hour.
                long upper = end + 3600 * 1000L;
                for (File f : appLogs) {
                    if (f.isFile() && f.lastModified() >= start && f.lastModified() <= upper) {
                        selected.add(f);
                    }
                }
                return selected;
            }
        }, null);
    }

    private interface Selector {
        List<File> select(List<File> appLogs);
    }

    private void startCollect(final long uid, final long time, final Selector selector, final String imagePath) {
        synchronized (this) {
            // A second request while one runs is refused at once, with ERR_BUSY delivered on the
            // caller's thread.
            if (mCollecting) {
                notifyError(ERR_BUSY);
                return;
            }
            mCollecting = true;
        }
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    collect(uid, time, selector, imagePath);
                } finally {
                    synchronized (LogManager.this) {
                        mCollecting = false;
                    }
                }
            }
        });
    }

    private void collect(long uid, long time, Selector selector, String imagePath) {
        // Read into a local once, so a provider swapped partway through doesn't mix two providers
        // in one collection.
        LogProvider provider = mLogProvider;
        if (provider == null) {
            notifyError(ERR_NO_PROVIDER);
            return;
        }
        // 先让已交给 MLog 的日志都写进文件，再列出要打包的日志
        MLog.flushQueued(FLUSH_WAIT_MS);
        List<File> appLogs = new ArrayList<>();
        if (!provider.fillAppLogs(appLogs, mCompressListener)) {
            // A false return means the provider has already reported the error, so none is sent
            // here.
            return;
        }
        List<File> files = selector.select(appLogs);
        // Checked before asking for SDK logs and extras, so an empty selection never builds a
        // pack.
        if (files.isEmpty()) {
            notifyError(ERR_NO_LOGS);
            return;
        }
        List<File> sdkLogs = new ArrayList<>();
        if (!provider.fillSdkLogs(sdkLogs, mCompressListener)) {
            return;
        }
        List<File> extras = new ArrayList<>();
        if (!provider.fillExtraFiles(extras, mCompressListener)) {
            return;
        }
        files.addAll(sdkLogs);
        files.addAll(extras);
        // The image is added only when the path names an existing regular file; null and empty
        // paths are skipped.
        if (imagePath != null && imagePath.length() > 0 && new File(imagePath).isFile()) {
            files.add(new File(imagePath));
        }
        // The name is uid, an underscore, then the time formatted as yyyyMMdd_HHmmss with
        // Locale.US, so the digits don't depend on the device locale. A second pack for the same
        // uid and second overwrites the first.
        File pack = new File(packDir(), uid + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(time)) + ZIP);
        try {
            zipFiles(files, pack);
        } catch (IOException e) {
            // Removes the partial zip so a broken pack is never left behind.
            pack.delete();
            MLog.error(TAG, "pack logs failed", e);
            notifyError(ERR_PACK);
            return;
        }
        MLog.info(TAG, "logs packed: " + pack.getAbsolutePath() + ", size=" + pack.length());
        LogCompressListener listener = mCompressListener;
        if (listener != null) {
            listener.onCompressFinished(pack.getAbsolutePath());
        }
    }

    /**
     * Every error is logged; the listener is called only when one is set, and it runs on the
     * thread that found the error.
     */
    private void notifyError(int errNo) {
        MLog.error(TAG, "collect logs error " + errNo);
        LogCompressListener listener = mCompressListener;
        if (listener != null) {
            listener.onCompressError(errNo);
        }
    }

    private File packDir() {
        Context context = sContext != null ? sContext : BasicConfig.getInstance().getAppContext();
        // Uses sContext, then BasicConfig's application context, and only when neither exists a
        // "logpack" folder under the log path.
        File dir = context != null ? new File(context.getCacheDir(), "logpack") : new File(MLog.getLogPath(), "logpack");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 日志目录里由本模块写出的文件：以 "日志前缀_" 开头的 .txt 和 .zip
     */
    private List<File> listOwnLogs() {
        List<File> result = new ArrayList<>();
        String dir = MLog.getLogPath();
        MLog.LogOptions options = MLog.getOptions();
        if (dir == null || options == null) {
            return result;
        }
        // listFiles returns null when the path is not a directory or can't be read.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        String prefix = options.logIdentifier + "_";
        for (File f : files) {
            String name = f.getName();
            // For example, with logIdentifier "app", "app_main_x.txt" and "app_main_x.zip" match,
            // but "app.txt" and "other_x.txt" don't.
            if (f.isFile() && name.startsWith(prefix) && (name.endsWith(TXT) || name.endsWith(ZIP))) {
                result.add(f);
            }
        }
        return result;
    }

    private boolean isCurrent(File file) {
        String current = mCurrentLogRecord;
        // Appending "." matches the current file as .txt or .zip but not a longer name, so
        // "a_1.txt" doesn't match a current record of "a".
        return current != null && file.getAbsolutePath().startsWith(current + ".");
    }

    private static void sortByTime(List<File> files, final boolean oldestFirst) {
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int c = Long.compare(a.lastModified(), b.lastModified());
                // Negating the comparison gives newest first; files with equal times keep their
                // order, because Collections.sort is stable.
                return oldestFirst ? c : -c;
            }
        });
    }

    /**
     * 把 files 打进 target，同名文件只放一次
     */
    private static void zipFiles(List<File> files, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Entries are unique by bare file name: the first file with a name wins. That order is the
        // selected app logs, then SDK logs, then extras, then the image.
        Set<String> names = new HashSet<>();
        byte[] buffer = new byte[8192];
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target));
        try {
            for (File f : files) {
                // Files that are missing or are not regular files are skipped, not treated as
                // errors.
                if (!f.isFile() || !names.add(f.getName())) {
                    continue;
                }
                ZipEntry entry = new ZipEntry(f.getName());
                // Keeps each log's modification time inside the archive.
                entry.setTime(f.lastModified());
                zos.putNextEntry(entry);
                InputStream in = new BufferedInputStream(new FileInputStream(f));
                try {
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        zos.write(buffer, 0, len);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
            }
        } finally {
            // Closing the stream writes the zip's central directory; without it the archive can't
            // be read.
            zos.close();
        }
    }
}
